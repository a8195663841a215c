/*
 * Builds the main screen as five tabs. Each tab hosts a NewsListView started with its own feed
 * URL, section name, ad API name and ad zone from string resources, and a radio group of icon
 * buttons switches between the tabs. Analytics sessions open and close with the lifecycle, and an
 * ad SDK is prepared and disposed when the ad_api resource selects it. When push is enabled, the
 * push manager is started and story data from push intents is copied into application state.
 */
package com.Calrolin.AndroidCMS.Views;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.Calrolin.AndroidCMS.AndroidCMSApp;
import com.Calrolin.AndroidCMS.Classes.AdZone;
import com.Calrolin.AndroidCMS.R;
import com.arellomobile.android.push.PushManager;
import com.arellomobile.android.push.preference.SoundType;
import com.arellomobile.android.push.preference.VibrateType;
import com.openx.ad.mobile.sdk.managers.OXMManagersResolver;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabLoader extends TabActivity implements  TabHost.TabContentFactory{

	private TabHost mTabHost;
	
	private JSONObject pushJSON;
	private JSONArray pushArray;
	
	private  String adApi;
  
	private ArrayList<AdZone> mAdZoneList;
	private AndroidCMSApp appState;

  @SuppressWarnings("deprecation")
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    
    // Display the layout
    setContentView(R.layout.tabs);
    
    appState = (AndroidCMSApp)getApplication();
    // Prepared here and disposed in onDestroy under the same resource check, so the two calls stay
    // paired.
    if(getString(R.string.ad_api).equals("openx_enterprise")) OXMManagersResolver.getInstance().prepare(this);
    
    // The session is opened in both onCreate and onResume and closed in onPause; it is uploaded
    // only in onDestroy.
    appState.openLocalyticsSession();
    
    // tabs options
    
    adApi = getString(R.string.ad_api);
    
	    // All five tabs run the same list activity and differ only in their extras.
	    Intent tab1 = new Intent(this,NewsListView.class);
	    tab1.putExtra("newsUrl", getString(R.string.tab1_xml_url));
	    tab1.putExtra("section", "home");
	    tab1.putExtra("adApi", adApi);
	    tab1.putExtra("adZone", getString(R.string.tab1_openx_zoneid));
	    
	    Intent tab2 = new Intent(this,NewsListView.class);
	    tab2.putExtra("newsUrl", getString(R.string.tab2_xml_url));
	    tab2.putExtra("section", "video");
	    tab2.putExtra("adApi", adApi);
	    tab2.putExtra("adZone", getString(R.string.tab2_openx_zoneid));
	    
	    Intent tab3 = new Intent(this,NewsListView.class);
	    tab3.putExtra("newsUrl", getString(R.string.tab3_xml_url));
	    tab3.putExtra("section", "sports");
	    tab3.putExtra("adApi", adApi);
	    tab3.putExtra("adZone", getString(R.string.tab3_openx_zoneid));
	    
	    Intent tab4 = new Intent(this,NewsListView.class);
	    tab4.putExtra("newsUrl", getString(R.string.tab4_xml_url));
	    tab4.putExtra("section", "weather");
	    tab4.putExtra("adApi", adApi);
	    tab4.putExtra("adZone", getString(R.string.tab4_openx_zoneid));
	    
	    Intent tab5 = new Intent(this,NewsListView.class);
	    tab5.putExtra("newsUrl", getString(R.string.tab5_xml_url));
	    tab5.putExtra("section", "more");
	    tab5.putExtra("adApi", adApi);
	    tab5.putExtra("adZone", getString(R.string.tab5_openx_zoneid));
    
    
    // Tabs are added in index order 0 to 4, which must match the indexes that setupUI's listener
    // passes to setCurrentTab.
    mTabHost = getTabHost();
    mTabHost.addTab(mTabHost.newTabSpec("tab_1").setIndicator("TAB1")
        .setContent(tab1));
    
    mTabHost.addTab(mTabHost.newTabSpec("tab_2").setIndicator("TAB2")
            .setContent(tab2));
    
    mTabHost.addTab(mTabHost.newTabSpec("tab_3").setIndicator("TAB3")
            .setContent(tab3));
    
    mTabHost.addTab(mTabHost.newTabSpec("tab_4").setIndicator("TAB4")
            .setContent(tab4));
    
    mTabHost.addTab(mTabHost.newTabSpec("tab_5").setIndicator("TAB5")
            .setContent(tab5));
    
    // Runs after the tabs exist, because the listener switches tabs by index.
    setupUI();
    
    
    // Push setup runs only when use_push is exactly "YES", case included.
    if(getString(R.string.use_push).contentEquals("YES")){
    	    
    	    appState.AppLog("PushManager", "Initializing with (" + getString(R.string.APP_ID) + ", " + getString(R.string.SENDER_ID) + ")");
    	    PushManager manager = new PushManager(this, getString(R.string.APP_ID), getString(R.string.SENDER_ID));
    	    manager.setMultiNotificationMode();
    	    manager.setSoundNotificationType(SoundType.ALWAYS);
    	    manager.setVibrateNotificationType(VibrateType.ALWAYS);
    	    
    	    manager.onStartup(this);
    	    
    	    String pushData = manager.getCustomData();
    	    
    	    appState.AppLog("PushManager", "pushData:" + pushData);
    	    
    	    // Handles the push data of the launching intent; pushes that arrive while the activity
    	    // already exists come through onNewIntent.
    	    checkMessage(getIntent());
    }
    
    
   
  } // *** End of onCreate
  
  @Override
  protected void onResume()
  {
    super.onResume();
    appState.openLocalyticsSession();
  }

  /**
   * Tab content here comes from intents, not from this factory.
   */
  @Override
  public View createTabContent(String tag) {
    return null;
  }

  
  /**
   * Gives each radio button its icon and switches tabs when the checked button changes; an ID that
   * matches none of the five leaves the current tab unchanged.
   */
  private void setupUI(){
	    final RadioButton rb1 = (RadioButton)findViewById(R.id.first);
	    RadioButton rb2 = (RadioButton)findViewById(R.id.second);
	    RadioButton rb3 =(RadioButton)findViewById(R.id.third);
	    RadioButton rb4 = (RadioButton)findViewById(R.id.fourth);
	    RadioButton rb5 = (RadioButton)findViewById(R.id.fifth);
	    
	    rb1.setButtonDrawable(R.drawable.icon_tab1);
	    rb2.setButtonDrawable(R.drawable.icon_tab2);
	    rb3.setButtonDrawable(R.drawable.icon_tab3);
	    rb4.setButtonDrawable(R.drawable.icon_tab4);
	    rb5.setButtonDrawable(R.drawable.icon_tab5);
		
	    //Set a listener to get a ping when the user changes the tab.
	    RadioGroup rg = (RadioGroup) findViewById(R.id.states);
	    rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	       public void onCheckedChanged(RadioGroup group, int checkedId) {
	          
	    	   if (checkedId == R.id.first) {
		           getTabHost().setCurrentTab(0);
		       }else if (checkedId == R.id.second) {
		           getTabHost().setCurrentTab(1);
		       }else if (checkedId == R.id.third) {
		           getTabHost().setCurrentTab(2);
		       }else if (checkedId == R.id.fourth) {
		           getTabHost().setCurrentTab(3);
		       }else if (checkedId == R.id.fifth) {
		           getTabHost().setCurrentTab(4);
		       }
	          
	       } 
	    });
  }
  
  @Override
  protected void onStop() {
      super.onStop();
      
      
  }
  @Override
  protected void onPause() {
	  super.onPause();
	  appState.closeLocalyticsSession();
	  
  }
  
  @Override 
  protected void onDestroy()
  {    
	  appState.uploadLocalyticsSession();
      if(getString(R.string.ad_api).equals("openx_enterprise")) OXMManagersResolver.getInstance().dispose();
      super.onDestroy();
  }
  
  /**
   * Erases the applications cache folder
   */
  public static void trimCache(Context context) {
     // Deletes the whole cache directory, the directory itself included; any exception is ignored,
     // so callers get no signal of failure.
     try {
        File dir = context.getCacheDir();
        if (dir != null && dir.isDirectory()) {
           deleteDir(dir);
        }
     } catch (Exception e) {
     }
  }
  
  /**
   * Recursively removes files and folders from the given directory
   */
  public static boolean deleteDir(File dir) {
     // Works depth-first, deleting children before their directory, because a non-empty directory
     // cannot be deleted. The first failure stops the walk and returns false, leaving the
     // remaining entries in place; a plain file skips the loop and is deleted directly.
     if (dir != null && dir.isDirectory()) {
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
           boolean success = deleteDir(new File(dir, children[i]));
           if (!success) {
              return false;
           }
        }
     }
     return dir.delete();
  }
  
  /**
   * Tests for network connectivity
   */
  public boolean isNetworkAvailable() {
      // Returns true at the first network reporting CONNECTED; a missing service, a null array or
      // no connected network all give false.
      ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      if(cm == null){
    	  Log.e("net","dead");
      } else {
          NetworkInfo[] info = cm.getAllNetworkInfo();
          if (info != null) {
              for (int i = 0; i < info.length; i++) {
                  if (info[i].getState() == NetworkInfo.State.CONNECTED)
                  {
                	  Log.e("net","good");
                      return true;
                  }

              }
          }
      }
      Log.e("net","dead");
      return false;
  }
  
  // This method checks for and sets the custom data
  // The custom data is the url to be opened
  private void checkMessage(Intent intent) {
  	
  	// Only a push-receive intent is acted on; registration events are recognised but do nothing.
  	if (null != intent) {
  		if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
  			appState.AppLog("Pushwoosh", "push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
  			try {
  					
				// The flag is set before parsing, so it stays true even when the custom data is
				// missing or malformed.
				appState.setOpenFromPush(true);
				String data = intent.getExtras().getString("u");
				// A push without custom data opens no story.
				if (data == null) return;
				// The custom data must be JSON with "id" and "p" keys; a missing key throws
				// JSONException, which is printed and skips the remaining steps.
				JSONObject pushJSON = new JSONObject(data);
				
				String storyid = pushJSON.getString("id");
				
				
				// An id of "0" or an empty id stores no story, so id "0" saves only the permalink,
				// while id "42" saves both the id and the permalink.
				if(!storyid.contentEquals("0") && storyid.length() > 0){
					appState.setPushURL(pushJSON.getString("id"));
				}
				appState.setPushPermalink(pushJSON.getString("p"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
  		} else if (intent.hasExtra("REGISTER_EVENT")) {
  		} else if (intent.hasExtra("UNREGISTER_EVENT")) {
  		} else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
  		}
  	}
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
  	super.onNewIntent(intent);
  
  	setIntent(intent);
  	checkMessage(intent);
  	// Replacing the intent after processing means later getIntent calls no longer return the push
  	// extras.
  	setIntent(new Intent());
  }
}
