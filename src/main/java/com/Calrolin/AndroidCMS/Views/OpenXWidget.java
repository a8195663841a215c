/*
 * Shows a banner ad image fetched over HTTP from an ad server, and opens a click-through page in a
 * browser when the image is tapped. Callers set the server with setServer, then set a zone either
 * directly or by section name; a section name is resolved through a zone list that is loaded from
 * XML and cached on the application object. Setting a zone starts a background thread that builds
 * a request with a fresh callback identifier, downloads and decodes the image, and posts it to the
 * UI thread. The UI thread then swaps in the bitmap together with the parameters that fetched it,
 * and a tap reuses those parameters.
 */
package com.Calrolin.AndroidCMS.Views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.Calrolin.AndroidCMS.AndroidCMSApp;
import com.Calrolin.AndroidCMS.Classes.AdZone;
import com.Calrolin.AndroidCMS.R;
import com.Calrolin.AndroidCMS.XML.XmlHandler;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class OpenXWidget extends ImageView {
   

	private static final String AD_FETCH_SCRIPT = "avw.php?";
   private static final String CALLBACK_SCRIPT = "ck.php?";
   private static final String LOG_PREFIX = "OpenXWidget";
   
   /**
    * Assigned inside getAdZoneTask before the lookup runs; while it is null, getAdZoneByName
    * returns 0.
    */
   private ArrayList<AdZone> mAdZoneList;   
   
   /**
    * Query string of the ad currently shown; it stays null until the first ad reaches the UI
    * thread, so taps do nothing before then. It is written only in MyAdDisplayer.run on the UI
    * thread, where onClick also reads it.
    */
   private String openXParameters;
   private String phoneID;
   private String serverPrefix;
   
   /**
    * Used to start the browser activity on a tap; setContext can replace it.
    */
   private Context context;
   private AndroidCMSApp appState;
   
   private String adZoneXMLURL;
   
   public OpenXWidget(final Context context) {
      super(context);
      this.context = context;
      appState = (AndroidCMSApp)context.getApplicationContext();
      
      // Field initializers, including the Handler, have already run at this point, but zoneId is
      // still null, so the startAdUpdate call inside setupAd starts no fetch.
      setupAd(context);
   }
   
   public OpenXWidget(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      appState = (AndroidCMSApp)context.getApplicationContext();
      
      setupAd(context);
   }
   
   public void setContext(final Context context){
	   this.context = context;
	   appState = (AndroidCMSApp)context.getApplicationContext();
   }
   
   
   
   public void setupAd(final Context context) {
      
      /* Initializing this onClickListener goes to the advertiser's                 
       * web site each time an ad is clicked.                                      
       */                                                                           
      super.setOnClickListener( new android.view.View.OnClickListener() {           
         public void onClick(View v) {                                              
            if ( openXParameters != null ) {                                        
               StringBuilder callbackURL = new StringBuilder(128);                  
               callbackURL.append(serverPrefix);                                    
               callbackURL.append(CALLBACK_SCRIPT);                                 
               callbackURL.append(openXParameters);                                 
                                                                                    
               /* Set up a browser intent for the user's click. */                   
               Intent adPassthrough = new Intent(Intent.ACTION_VIEW);               
               adPassthrough.setData(Uri.parse(callbackURL.toString()));            
               appState.AppLog("ad url", callbackURL.toString());
                                                                                    
               /* Launch the browser intent to display the ad page. */               
               context.startActivity(adPassthrough);                                
            }                                                                       
         }                                                                          
      });                                                                           
      
      startAdUpdate();
   }
   
    // Getters and Setters
    
   public String getZoneId() {
	   // Returns null until a zone has been set.
	   return zoneId;
   }
   
   /* Set the zone you are using to distinguish advertisements.                           
    *          
    * Calling setZoneId will trigger code that fetches an ad from the given zone.                                                      
    */                                                                                   
   public void setZoneId(String zoneId) {                                               
      // The zone is stored before the update starts so the new thread reads it. While an earlier
      // fetch thread is alive, startAdUpdate starts nothing, so a zone change made during a fetch
      // only takes effect on a later call.
      this.zoneId = zoneId;                                                             
      startAdUpdate();                                                                  
   }                                                                                    
   
   /**
    * Resolves a section to a zone, blocking until the lookup task ends, and applies it. It returns
    * false and leaves the zone unchanged when the lookup yields 0, which happens when there is no
    * match, no default entry or a failed load.
    */
   public Boolean setAdSection(String section){
	   Boolean result = false;
	   
	   int zoneid = getAdZoneBySection(section);
	   	if(zoneid != 0){
	   		setZoneId(zoneid);
	   		result = true;
	   	}
	   
	   	return result;
   }
   
   /**
    * Converts the number to its decimal text, so 12 becomes "12".
    */
   public void setZoneId(int zoneId){
	   setZoneId(Integer.toString(zoneId));
   }
                                                                                     
   /*                                                                                  
    * Set the name of the OpenX server that serves advertisements.                     
    */                                                                                 
   public void setServer(String server) {                                              
      StringBuilder server_URL = new StringBuilder(server.length()+8);                  
      server_URL.append("http://");                                                     
      server_URL.append(server);                                                        
      server_URL.append('/');                                                           
      serverPrefix = server_URL.toString();                                             
   }
   
   /**
    * Zone as text; while it is null, startAdUpdate starts no fetch.
    */
   private String zoneId;                                                           
   /**
    * Created during construction, so it posts to the Looper of the constructing thread;
    * MyAdDisplayer touches the view through it, which needs that thread to be the UI thread.
    */
   private Handler handler = new Handler();   
   /**
    * Most recent fetch thread; startAdUpdate checks whether it is alive so that only one fetch
    * runs at a time.
    */
   private Thread updaterThread;  
   
   /**
    * One Runnable instance is shared by every fetch thread; it has no fields, so runs keep no
    * state between them.
    */
   private final MyUpdater UPDATER  = new MyUpdater();
    
   /**
    * Performs one fetch per thread start: it builds the parameters, downloads and decodes the
    * image, and hands the result to the UI thread.
    */
   private class MyUpdater implements Runnable {                                      
      public void run()  {     
        	  
    	 // The current time in milliseconds, written in base 16, serves as the per-request
    	 // callback identifier.
    	 String newCallbackId = Long.toString(System.currentTimeMillis(), 16);
         
         /* Limit the callback identifier to only the last six characters. */
         
         if (newCallbackId.length() > 6) {                                    
            // For example, the 11-character hex "1234abcdef0" is cut from index 5 to "bcdef0".
            newCallbackId = newCallbackId.substring(newCallbackId.length()-6);
         }                                                                    
         /* Assemble the callback identifier into an OpenX parameter list.*/                                                                           
         
         StringBuilder callbackParametersBuilder = new StringBuilder(128);                   
         // This yields e.g. "zoneid=12&cb=bcdef0&n=adbcdef0". The same string later builds the
         // click URL, so the fetch and the click share the zone and identifier.
         callbackParametersBuilder.append("zoneid=");                                        
         callbackParametersBuilder.append(zoneId);                                           
         callbackParametersBuilder.append("&cb=");                                           
         callbackParametersBuilder.append(newCallbackId);                                    
         callbackParametersBuilder.append("&n=ad");                                          
         callbackParametersBuilder.append(newCallbackId);                                    
         String newOpenXParameters = callbackParametersBuilder.toString();                   
                                                                            
         /* Assemble the ad image URL with OpenX parameters. */                              
         StringBuilder adURLBuilder = new StringBuilder(128);                                
         adURLBuilder.append(serverPrefix) ;                                                 
         adURLBuilder.append(AD_FETCH_SCRIPT);                                               
         adURLBuilder.append(newOpenXParameters);                                            
         String adURLString = adURLBuilder.toString();                                       
         try {                                                                               
            URL adURL = new URL(adURLString);                                                
            HttpURLConnection conn = (HttpURLConnection) adURL.openConnection();             
            conn.setDoInput(true);                                                           
            conn.connect();                                                                  
            InputStream is = null;                                                           
                                                                                             
            try {                                                                         
               is = conn.getInputStream();
               Log.v("ad image url",adURLString);
               // The stream is wrapped in PatchInputStream so that skips requested by the decoder
               // are carried out in full rather than stopping after one short skip.
               Bitmap bm = BitmapFactory.decodeStream(new PatchInputStream(is));          
               // The bitmap and the parameters that fetched it travel to the UI thread as one
               // unit, which keeps the shown image and the click parameters in step.
               handler.post( new MyAdDisplayer(newOpenXParameters, bm));
            } finally {                                                                      
               // Runs even when reading or decoding throws, so the stream and connection are always released.
               if (is != null) is.close();
               conn.disconnect();                                                            
            }                                                                                                                                                                
         } catch (Exception ex) {                                                            
            // Any URL, network or decode failure ends this fetch with a log entry only; nothing is
            // posted, so the previous image and parameters stay.
            appState.AppLog("OpenXWidget", "Problem fetching ad image from " + adURLString,ex);   
         }                                                                                   
      }                                                                                      
   }   
   
   /* The MyAdDisplayer class assigns a Bitmap as well as the OpenX  
    * parameters for that image to fields in the current activity.   
    */
   
   private class MyAdDisplayer implements Runnable {                               
      private final transient Bitmap adImage;                                      
      private final transient String newOpenXParameters;                           
                                                                    
      /**
       * Runs on the fetch thread. An image with width or height of 1 pixel or less is replaced by
       * null and logged, so 320x50 is kept and 1x1 is dropped; the parameters are kept in both
       * cases.
       */
      public MyAdDisplayer(String newOpenXParameters, Bitmap adImage) {         
         this.newOpenXParameters = newOpenXParameters; 
         
         if(adImage.getHeight() > 1 && adImage.getWidth() > 1){
        	this.adImage = adImage;
         }
         else{
        	 this.adImage = null;
        	 appState.AppLog("adImage","failed");
         }
      }                                                            
      
      /**
       * Runs on the UI thread through the handler; the image and the parameters change in the same
       * step.
       */
      public void run()  {                                                     
         setImageBitmap(adImage);                                            
         openXParameters = newOpenXParameters;   
         appState.AppLog("in ad loop","true");
      }                                                                        
   
   }   
   
   /**
    * Synchronized so that two callers cannot both see no live thread and start two fetches. Calls
    * made while zoneId is null or a fetch is still running are dropped, not queued.
    */
   synchronized public void startAdUpdate() {
	   
	     
	   if ( zoneId != null && 
	         ( updaterThread == null || ! updaterThread.isAlive() ) ) {    
	      try {                                                                  
	         updaterThread = new Thread(UPDATER);                                
	         updaterThread.start();                                              
	      
	      } catch (Exception ex) {                                               
	         Log.e("OpenXWidget", "Exception starting ad update", ex);                
	      }                                                                      
	   }                  
	}
	
   
   
   
   // This class forces skipping forward to work
   
   public class PatchInputStream extends FilterInputStream{                  
	      
	   public PatchInputStream(InputStream in) {                            
	      super(in);                                                       
	   }                                                                    
     /**
      * Repeats the inner skip until n bytes are skipped or it returns 0. For skip(100), inner
      * results of 40 then 60 return 100, while 40 then 0 return 40; a non-positive n returns 0
      * without touching the stream.
      */
     public long skip(long n) throws IOException {                        
        long m = 0L;                                                      
											      
        while (m < n) {                                                   
           long _m = this.in.skip(n-m);                                   
           if (_m == 0L) break;                                           
           m += _m;                                                       
        }                                                                 
        return m;                                                         
     } 
   }  
   
/**
 * Runs the lookup task on a worker and blocks the caller in get() until it ends. It returns 0 if
 * the wait is interrupted or the task throws.
 */
public Integer getAdZoneBySection(String section){
	   
	  
	   //Starts the task to get the xml of the ad zones
	   getAdZoneTask adZones = (getAdZoneTask) new getAdZoneTask().execute(section);


	   try {
		   return adZones.get();
	   } catch (InterruptedException e) {
		   Log.e("getAdZoneBySection","interrupted exception",e);
	   } catch (ExecutionException e) {
		   Log.e("getAdZoneBySection","ExecutionException",e);
	   }
	   
	   return 0;
   }
   
/**
 * Makes two passes over the cached list: first a case-insensitive match on the section, then the
 * entry named "default"; within a pass, the first hit in list order wins. With home=12 and
 * default=3, "HOME" gives 12 and "sports" gives 3. It returns 0 when neither is found, and also
 * when the list is null, because the catch swallows the error.
 */
public Integer getAdZoneByName(String name){
	   
	   int zoneid = 0;
	   
	   try{
		   
		   for (int i = 0; i < mAdZoneList.size(); i++) {
			   if(mAdZoneList.get(i).getmSection().compareToIgnoreCase(name) == 0){
				   zoneid = mAdZoneList.get(i).getmAdZoneID();
				   return zoneid;
			   }
		   }
		   
		   for (int i = 0; i < mAdZoneList.size(); i++) {
			   if(mAdZoneList.get(i).getmSection().compareToIgnoreCase("default") == 0){
				   zoneid = mAdZoneList.get(i).getmAdZoneID();
				   return zoneid;
			   }
		   }
	   }catch(Exception e){}
	   
	   return zoneid;
	   
   }

/**
 * Reuses the zone list cached on the application object and downloads it only when that cache is
 * null, then resolves the section passed as the first argument.
 */
public class getAdZoneTask extends AsyncTask<String, Void, Integer>{

	   private Integer adZoneResult = -1;
	   
	   @Override
	   protected Integer doInBackground(String... args) {
		   
		   mAdZoneList = appState.getAdZoneList();
		   if(mAdZoneList == null){
			    
			    try{
			    	// A pool thread may already have its Looper from an earlier failed load.
			    	if (Looper.myLooper() == null) Looper.prepare();
			    	// Get the XML data as a String 
			    	
		   		 	XmlHandler xmlAdZones = new XmlHandler(1,appState.getString(R.string.adzones_xml_url) + "&uid=" + appState.getPhoneID());
				 	
				 	// The list comes from the configured URL with "&uid=" and the phone ID
				 	// appended. It is stored on the application object so later lookups skip the
				 	// download; a failure is logged, leaves the list null, and the lookup below
				 	// then returns 0.
				 	mAdZoneList = xmlAdZones.getAdZones();
				 	appState.setAdZoneList(mAdZoneList);
			    }catch(Exception e){
			    	Log.e("aderror","ad error async",e);
			    }
			    
		   }
		   
		   
		   adZoneResult = getAdZoneByName(args[0]);
		   return adZoneResult;
	   }
	   
	   


	}

}
