/*
 * Shows a full-screen portrait splash, as a video or a still image depending on the splash_type
 * string resource, then opens the tabbed main screen. In video mode the splash ends when playback
 * completes. In image mode a background thread waits up to _splashTime milliseconds in 100 ms
 * steps, and a touch ends the wait early. Both paths end in loadMainScreen, which starts TabLoader
 * and finishes this activity.
 */
package com.Calrolin.AndroidCMS.Views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.Calrolin.AndroidCMS.AndroidCMSApp;
import com.Calrolin.AndroidCMS.R;

public class SplashActivity extends Activity {
	
	private ImageView mImageView;
	private VideoView mVideoView;
	private AndroidCMSApp appStatus;
	
	/**
	 * Volatile because the touch handler on the UI thread clears it while the splash thread polls
	 * it.
	 */
	protected volatile boolean _active = true;
	protected int _splashTime = 2000; //time to display the splash screen in ms
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
        // Window features must be requested before setContentView, so this call comes ahead of the
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	               WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_splash);
        
        //Gets a reference to video and image view
        mVideoView = (VideoView)findViewById(R.id.video_splash_view);
        mImageView = (ImageView)findViewById(R.id.image_splash_view);
        
        Log.v("splashactivity","this shouldnt log");
        
        //If using video intro
        if(getString(R.string.splash_type).equalsIgnoreCase("video")){
        	
        	// Hides image and shows video
            hideImageView();
        	
        	
        	// Video splash screen
        	mVideoView.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					mVideoView.start();
				}
			});
	         
	        // Determine the video file
	       Uri path = Uri.parse(getString(R.string.app_url)+ R.raw.intro);
	        
	        mVideoView.setVideoURI(path);
	         
	        mVideoView.requestFocus();

	       mVideoView.setOnCompletionListener(new OnCompletionListener() {
	        	public void onCompletion(MediaPlayer mp) {
	        	                 
	        	     // Playback completion is the only exit from the video splash; touches do not
	        	     // shorten it, because only the image thread reads _active.
	        	     loadMainScreen();
	        	   }
	        	});
	       
        }
        //If not using video then it will just use the splash image
        else if(getString(R.string.splash_type).equalsIgnoreCase("image")){
        	
        	
        	Thread splashTread = new Thread() {
                @Override
                public void run() {
                    int waited = 0;
                    try {        
                        // Time counts only while _active is true, and a touch stops the loop at
                        // the next check; a touch at 700 ms ends the wait near 800 ms rather than
                        // 2000.
                        while (_active && (waited < _splashTime)) {
                            sleep(100);
                            if (_active) {
                                waited += 100;
                            }
                        } 
                    }catch (InterruptedException e) {
                    	
                    } finally {
                        // The finally block runs on normal exit and on interruption, so the main
                        // screen opens in both cases.
                        finish();
                        loadMainScreen();
                    }
                }   
            };
            splashTread.start();

        }

    
        
    }
    
   /**
    * Finishing after the start keeps the splash off the back stack.
    */
   public void loadMainScreen(){
	   Intent mainScreen = new Intent(this, TabLoader.class );
       startActivity(mainScreen);
       finish();
   }
   
    /**
     * Hides the video view and shows the image view
     */
    public void hideVideoView(){
    	mVideoView.setVisibility(View.GONE);
    	mImageView.setVisibility(View.VISIBLE);
    	
    }
    
    /**
     * Hides the image view and shows the video view
     */
    public void hideImageView(){
    	mVideoView.setVisibility(View.VISIBLE);
    	mImageView.setVisibility(View.GONE);
    	
    }
    
    @Override 
    public boolean onTouchEvent(MotionEvent evt) 
    {
        // Only the initial press counts; returning true consumes every touch event.
        if(evt.getAction() == MotionEvent.ACTION_DOWN)
        {
           _active = false;
        }
        return true;
    } 
    
    @Override
	public void onPause() {
	   super.onPause();
	   // Leaving the splash ends it, so Back does not return to it.
	   finish();
	}
}
