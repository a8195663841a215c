/*
 * Turns a news list XML stream into NewsItem objects as a SAX content handler. Each ListItem start
 * tag creates a new current item and fills it from attributes. The text of child elements such as
 * title, date, url or rating is stored into that item when each child closes. The item is appended
 * to the list when ListItem closes, unless it was marked hidden. Text accumulates in a shared
 * builder that is cleared at every end tag, and the list exists only after startDocument has run.
 */
package com.Calrolin.AndroidCMS.XML;

import com.Calrolin.AndroidCMS.Classes.NewsItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsParser extends DefaultHandler {
	

	private StringBuilder builder;
	private NewsItem parsedNewsItem = new NewsItem();
	private  ArrayList<NewsItem> itemList = null;
	

	
	public ArrayList<NewsItem> getParsedData(){
		
		return itemList;
	}
	
	@Override
	public void startDocument() throws SAXException {
		 itemList = new ArrayList<NewsItem>();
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
		
		if (localName.equals("Section")){
			
		}
		/*Check if we have started ListItem Element */
		else if (localName.equals("ListItem")) {			 
			
				parsedNewsItem = new NewsItem();
				String attrValue;
				
				/*Visibility*/
				attrValue = atts.getValue("visible");
				// Only the exact uppercase value "NO" hides an item; "no" or a missing attribute
				// leaves it visible.
				if (attrValue!=null &&  attrValue.contentEquals("NO")){
					parsedNewsItem.setmVisible(false);
				}
				else{
					parsedNewsItem.setmVisible(true);
				}
				
				/*Loop*/
				attrValue = atts.getValue("loop");
				// Loop is reduced to "yes" or "no": "YES" or "Yes" give "yes", and any other value
				// or no attribute gives "no".
				if (attrValue!=null &&  attrValue.toLowerCase().contentEquals("yes")){
					parsedNewsItem.setmLoop("yes");
				}
				else{
					parsedNewsItem.setmLoop("no");
				}
				
				 attrValue = atts.getValue("videoID");
				// videoID and the two colour attributes are set only when present, leaving the
				// NewsItem's own value otherwise, while permalink and type are set even when null.
				if (attrValue!=null){
					parsedNewsItem.setmVideoId(attrValue);
				}
				
				/*Permalink*/
				attrValue = atts.getValue("permalink");
				parsedNewsItem.setmPermalink(attrValue);
				
				/*Type*/
				attrValue = atts.getValue("type");
				 parsedNewsItem.setmType(attrValue);
				 
				 /*backgroundColor*/
				attrValue = atts.getValue("backgroundColor");
				if (attrValue!=null){
					parsedNewsItem.setmBgColor(attrValue);
				}
				
				 /*textColor*/
				attrValue = atts.getValue("textColor");
				if (attrValue!=null){
					parsedNewsItem.setmTextColor(attrValue);
				}
				
			}	
				
			if (localName.equals("title")) {				
					
				}
			else if (localName.equals("date")) {				
					
				}
			else if (localName.equals("time")) {				
					
				}
			else if (localName.equals("url")) {				
					
				}
			else if (localName.equals("imgURL")) {				
					
				}
			else if (localName.equals("page")) {				
					
			
				}
			
			else if (localName.equals("rating")) {		 
					
				}
	}
	
	@Override
	 public void endElement(String namespaceURI, String localName, String qName)
	 throws SAXException {
		 
		 if (localName.equals("Section")){
		
		}
		/* ListItem */
		else if ( localName.equals("ListItem") ) {
			
			// Hidden items are built fully but never reach the list.
			if (parsedNewsItem.getmVisible()){
				itemList.add(parsedNewsItem);
			}
		}
		else if ( localName.equals("title") ) {
			// Text elements that close before any ListItem has started go into the item created
			// along with the parser.
			parsedNewsItem.setmTitle(builder.toString().trim());
			
		}
		else if ( localName.equals("date") ) {
			parsedNewsItem.setmDate(builder.toString().trim());
			
		}
		else if ( localName.equals("time") ) {
			parsedNewsItem.setmTime(builder.toString().trim());
			
		}
		else if ( localName.equals("url") ) {
			parsedNewsItem.setmLink(builder.toString().trim());
			
		}
		else if ( localName.equals("imgURL") ) {
			parsedNewsItem.setmImgSrc(builder.toString().trim());
			
		}
		else if ( localName.equals("page") ) {
			// Both url and page write the link, so whichever of them closes later in the item
			// wins.
			parsedNewsItem.setmLink(builder.toString().trim());
			
		}
		else if ( localName.equals("rating") ) {
			parsedNewsItem.setmRating(builder.toString().trim());
			
		}

		builder.setLength(0);	 
	 }
	
	 /** Called on the following structure: 

	 * <tag>characters</tag>
	 * @throws SAXException */

	 @Override

	 public void characters(char[] ch, int start, int length) throws SAXException {
		 super.characters(ch, start, length);
		 builder.append(ch, start, length);
	 }
}
