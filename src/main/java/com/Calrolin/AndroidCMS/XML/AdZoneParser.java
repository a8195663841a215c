/*
 * Collects ad zone settings from an XML stream as a SAX content handler: each section element
 * becomes one AdZone built from its name and zoneid attributes, and the trimmed text of an api
 * element is kept as a single string. Results are read through getParsedData and getAdApi once
 * parsing has finished, and both stay null until a document has been parsed.
 */
package com.Calrolin.AndroidCMS.XML;

import com.Calrolin.AndroidCMS.Classes.AdZone;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdZoneParser  extends DefaultHandler{
	
	private boolean in_api=false,in_adZones=false,in_section=false;
	

	private StringBuilder builder;
	private AdZone parsedAdZone = new AdZone();
	private  ArrayList<AdZone> adZoneList = null;
	private String adApi;
	

	
	public ArrayList<AdZone> getParsedData(){
		return adZoneList;
	}
	
	public String getAdApi(){
		return adApi;
	}
	
	@Override
	public void startDocument() throws SAXException {
		 adZoneList = new ArrayList<AdZone>();
		 builder=new StringBuilder();
	}
	
	@Override
	public void endDocument() throws SAXException {
		 // Nothing to do
	}
	
	/** Gets be called on opening tags like: 

	 * <tag>  */

	 @Override

	 public void startElement(String namespaceURI, String localName,String qName,Attributes atts) throws SAXException {
		 
		 
		 /*Check if we have started adzones element*/
		 if (localName.equals("adzones")) {			 
				in_adZones = true;	
				
			}
		 /*Check if we have started section element*/
			if (localName.equals("section")) {
				
				in_section = true;
				
				parsedAdZone = new AdZone();
				String attrValue;
				attrValue = atts.getValue("name");
				
				parsedAdZone.setmSection(attrValue);
				
				 attrValue = atts.getValue("zoneid");
				try{
					// Integer.decode also accepts hex and octal forms, so zoneid="0x10" gives 16
					// and "010" gives 8; a missing or non-numeric value throws and is stored as 0.
					parsedAdZone.setmAdZoneID(Integer.decode(attrValue));
				}catch (Exception e){
					parsedAdZone.setmAdZoneID(0);
				}
				
			}		
			
			/*Check if we have started api element*/
			if (localName.equals("api")) {
				in_api = true;
			}
	}
	
	@Override
	 public void endElement(String namespaceURI, String localName, String qName)
	 throws SAXException {
		/* adzones*/
		if ( localName.equals("adzones") ) {
			in_adZones = false;
		}
		/* section */
		if ( localName.equals("section") ) {
			in_section = false;
			// The zone joins the list only when its section closes, after its attributes have all
			// been set.
			adZoneList.add(parsedAdZone);
		}
		/* api */
		if ( localName.equals("api") ) {
			in_api = false;
			// builder was cleared at the previous end tag, so this holds only the text since then;
			// a later api element replaces the earlier value.
			adApi=builder.toString().trim();
		}
		// Clearing on every end tag keeps the text of one element from running into the next.
		builder.setLength(0);	 
	 }
	
	 /** Called on the following structure: 

	 * <tag>characters</tag> */

	 @Override

	 public void characters(char[] ch, int start, int length) {
		 builder.append(ch, start, length);
	 }
}
