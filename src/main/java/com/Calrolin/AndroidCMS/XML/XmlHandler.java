/*
 * Downloads an XML document from a configured URL and parses it with one of the two SAX handlers
 * in this package, keeping the results in fields. getNewsItems fetches with an HTTP client and
 * runs NewsParser. getAdZones opens the URL stream directly and runs AdZoneParser, also storing
 * the api string read by getAdApi. The URL must be set, through the two-argument constructor or
 * setmUrl, before either fetch is called. Checked failures are logged and swallowed, so each
 * method then returns whatever its field held before, which is null if no earlier call succeeded.
 */
package com.Calrolin.AndroidCMS.XML;

import android.app.Activity;
import android.util.Log;

import com.Calrolin.AndroidCMS.Classes.AdZone;
import com.Calrolin.AndroidCMS.Classes.NewsItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XmlHandler extends Activity {

	//Constants
	private static final String TAG = "MyActivity";
		
	//Member variables
	private int  mType;
	/**
	 * Read by both fetch methods; mType is only stored and returned in this class.
	 */
	private String mUrl;
	private ArrayList<AdZone> adZoneList;
	private ArrayList<NewsItem> newsList;
	private String 	adApi;

	public XmlHandler(int type, String url){
		mType=type;
		mUrl=url;
		
	}
	
	public XmlHandler(){
		
	}
	
	public int getmType() {
		return mType;
	}
	public void setmType(int m_Type) {
		this.mType = m_Type;
	}
	public String getmUrl() {
		return mUrl;
	}
	public void setmUrl(String m_Url) {
		this.mUrl = m_Url;
	}
	
	public String getAdApi(){
		return adApi;
	}
	
	public ArrayList<NewsItem> getNewsItems(){
		
		HttpClient httpclient = new DefaultHttpClient();
		try{
    		
			// Validates the URL before the request is made
			new URL(mUrl);
			
			// Setup http client request
		    HttpGet httpget = new HttpGet(mUrl);
		    // The request carries a desktop browser user agent string instead of the client
		    // library's default one.
		    httpget.setHeader("User-Agent", "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)");
		    // Execute HTTP Request
		    HttpResponse httpresponse = httpclient.execute(httpget);
		    // Get hold of the response entity
		    HttpEntity entity = httpresponse.getEntity();
		    
		    // Factory for creating SAX parsers
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader(); //XMLReader interface specifies a SAX2 driver 
			// Do not resolve external entities in the downloaded document
			try{
				// If the reader rejects either feature, the SAXException is ignored and parsing
				// goes on with the reader's defaults.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}catch (SAXException e){
				// Reader does not support these features
			}
			NewsParser newsParser = new NewsParser();
			xr.setContentHandler(newsParser);
			xr.parse(new InputSource(entity.getContent()));
			// Assigned only after parse returns normally, so a failed parse leaves the previous
			// list in place.
			newsList = newsParser.getParsedData();
			
		}catch (MalformedURLException e){
			e.printStackTrace();
			Log.e(TAG,"Malformed URL");
			
		}catch (ParserConfigurationException e){
			e.printStackTrace();
			Log.e(TAG,"Parser Config");
			
		}catch (SAXException e){
			e.printStackTrace();
			Log.e(TAG,"SAX");
			
		}catch (IOException e){
			e.printStackTrace();
			Log.e(TAG,"IO");
			
		}finally{
			// Closes the response's connection too
			httpclient.getConnectionManager().shutdown();
		}
		
		return newsList;
	}
	
	public ArrayList<AdZone> getAdZones(){
		
			try{
        		
				URL xmlURL = new URL(mUrl);
				// Factory for creating SAX parsers
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader(); //XMLReader interface specifies a SAX2 driver 
				// Do not resolve external entities in the downloaded document
				try{
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}catch (SAXException e){
					// Reader does not support these features
				}
				AdZoneParser adZoneParser = new AdZoneParser();
				xr.setContentHandler(adZoneParser);
				// Unlike getNewsItems, this reads through URL.openStream, so no custom request
				// headers are sent.
				InputStream in = xmlURL.openStream();
				try{
					xr.parse(new InputSource(in));
				}finally{
					// The stream is closed even if parse throws, before the exception reaches the
					// catches below.
					in.close();
				}
				adZoneList = adZoneParser.getParsedData();
				// adApi becomes null if the document had no api element.
				adApi=adZoneParser.getAdApi();
				
			}catch (MalformedURLException e){
				e.printStackTrace();
				Log.e(TAG,"Malformed URL");
				
			}catch (ParserConfigurationException e){
				e.printStackTrace();
				Log.e(TAG,"Parser Config");
				
			}catch (SAXException e){
				e.printStackTrace();
				Log.e(TAG,"SAX");
				
			}catch (IOException e){
				e.printStackTrace();
				Log.e(TAG,"IO");
				
			}
	
		return  adZoneList;

	}
	
	

}
