/*
 * Displays a fixed web page in a full-screen landscape WebView with JavaScript, database storage,
 * zoom and plugins enabled. The URL is set in onCreate and loaded in onStart only until a page has
 * finished loading, so returning to the activity does not reload it. Links open inside the same
 * view, and Back steps through the page history before leaving the activity.
 */
package com.Calrolin.AndroidCMS.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Calrolin.AndroidCMS.R;

public class VideoWebView extends Activity {
    
	private WebView mWebView;
	private ProgressDialog m_ProgressDialog;
	private String mUrl;
	
	private boolean isLoaded;
	
	
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//makes the screen full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	               WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		//sets the xml layout file
		setContentView(R.layout.video_web_view);
		
		mWebView = (WebView)findViewById(R.id.videowebview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		
		
				//clears the cache
		mWebView.clearCache(true);
		
		// Keeps link navigation inside this WebView instead of handing it to a browser.
		mWebView.setWebViewClient(new restrictedWebViewClient());
		mWebView.setWebChromeClient(new WebChrome());
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setNeedInitialFocus(false);
					
		mWebView.getSettings().setPluginsEnabled(true);
		
		mUrl = "http://beta.example/android_flash/example/index.html";
		
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
        // Until onPageFinished has set isLoaded, every onStart loads mUrl again; after that,
        // onStart skips the load.
        if ( !isLoaded ) {
        	mWebView.loadUrl(mUrl);
        }
	}
	
    //Key/button override
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    // Back moves through page history while there is any; otherwise the default handling
	    // applies.
	    if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
	        mWebView.goBack();
	        return true;
	    }else{
	        return super.onKeyDown(keyCode, event);
	    }
	    
	}
	
	public void showOkAlert(String title, String message) {
	    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	    alertDialog.setTitle(title);
	    alertDialog.setMessage(message);
	    alertDialog.setOwnerActivity(this);
	    alertDialog
	    .setButton("OK", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            // OK closes the whole activity, not only the dialog.
	            finish();
	            return;
	        } }); 
	
	    alertDialog.show();
	}
	
	
    private class restrictedWebViewClient extends WebViewClient {
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
           // Loading the URL here and returning true keeps every link in this view.
           view.loadUrl(url);
           return true;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            // Any finished page, including pages reached through links, marks the activity as
            // loaded.
            isLoaded = true;
        }
     }
    
    class WebChrome extends WebChromeClient
    {
         public void onProgressChanged (WebView view, int newProgress) {
             // Sets the view visible once progress reaches 100; this has an effect only when the
             // layout starts the view hidden.
             if (newProgress == 100){
                 mWebView.setVisibility(View.VISIBLE);
             }
     }
    }
}
