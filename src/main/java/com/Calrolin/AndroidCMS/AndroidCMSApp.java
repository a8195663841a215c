package com.Calrolin.AndroidCMS;

import android.app.Application;
import android.app.TabActivity;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.Calrolin.AndroidCMS.Classes.AdZone;
import com.Calrolin.AndroidCMS.Views.TabLoader;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Application dependency for AndroidCMS.  You will need to add this to your android manifest like so:
 * <application android:name=".AndroidCMSApp" android:label="@string/app_name">
 */
public class AndroidCMSApp extends Application {

    public final static String EVENT_SECTION_VIEW = "Section View";
    public final static String EVENT_STORY_VIEW = "Story View";
    public final static String EVENT_VIDEO_VIEW = "Video View";
    public final static String EVENT_STORY_SHARE = "Story Share";
    /**
     * Push state starts as not-from-push with empty URL and permalink until the setters are
     * called.
     */
    private Boolean openFromPush = false;
    private String pushURL = "";
    private String pushPermalink = "";
    private Tracker tracker;
    private LocalyticsSession localyticsSession;

    private SharedPreferences settings;
    public TabActivity tabActivity;
    public TabLoader tabLoader;
    private SharedPreferences.Editor editor;
    private String phoneID = "";
    /**
     * Null until setAdZoneList is called, so getAdZoneList can return null.
     */
    private ArrayList<AdZone> mAdZoneList;
    private String adApi = "";
    private Boolean debugMode = false;
	private Boolean useLocalytics = true;

    /**
     * onCreate - called when the application launches
     */
    public void onCreate() {
        super.onCreate();

        // The preference file is named after the package and is private to this app. Every get/set
        // preference helper reads this field.
        settings = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        phoneID = Settings.Secure.getString(getBaseContext().getContentResolver(), "android_id");
        // Debug logging is on when the debug_mode string contains "YES" anywhere, so "YES" and
        // "YES_LOGS" both enable it. The check is case-sensitive, so "yes" leaves it off.
        debugMode = getString(R.string.debug_mode).contains("YES");
		// An empty localytics_key disables Localytics. localyticsSession then stays null, which is
		// why every Localytics wrapper below checks this flag first.
		useLocalytics = getString(R.string.localytics_key).length() > 0;

        //LocalyticsSesssion's object is tied to this object so we need to load it here so its event, open and close
        //can be raised in other classes when this session is active
		if (useLocalytics)
		{
			// The session is opened and uploaded once at launch. Other classes reopen, close and
			// upload it through the wrappers below.
			localyticsSession = new LocalyticsSession(getApplicationContext(), getString(R.string.localytics_key));
			localyticsSession.open();
			localyticsSession.upload();
		}

        tracker = GoogleAnalytics.getInstance(this).getTracker(getString(R.string.google_ua));
        //assign/send from this
        GoogleAnalytics.getInstance(this).setDefaultTracker(tracker);
        // Queued hits are dispatched every 60 seconds.
        GAServiceManager.getInstance().setLocalDispatchPeriod(60);


        // The sharing config is set once here from string resources, before any activity can
        // share.
        com.garrovio.core.Config.configObject().setFacebookAppId(getString(R.string.fb_app_id));
        com.garrovio.core.Config.configObject().setAddThisAppId(getString(R.string.addthis_app_id));
        com.garrovio.core.Config.configObject().setAddThisPubId(getString(R.string.addthis_profile_id));
        com.garrovio.core.Config.configObject().setTwitterConsumerKey(getString(R.string.twitter_consumer_key));
        com.garrovio.core.Config.configObject().setTwitterConsumerSecret(getString(R.string.twitter_consumer_secret));
        com.garrovio.core.Config.configObject().setTwitterCallbackUrl(getString(R.string.twitter_callback_url));
    }

    /**
     * onTerminate - called when the application shuts down, this is really only in testing.
     */
    public void onTerminate() {
        // Logged before super so the message goes out while the application is still intact.
        AppLog("application", "closing");
        super.onTerminate();
    }

    public void closeLocalyticsSession()
    {
		if (useLocalytics)
		{
			localyticsSession.close();
			AppLog("localytics", "Closed Localytics Session");
		}
    }

    public void openLocalyticsSession()
    {
		if (useLocalytics)
		{
			localyticsSession.open();
			AppLog("localytics", "Opened Localytics Session");
		}
    }

    public void uploadLocalyticsSession()
    {
		if (useLocalytics)
		{
			localyticsSession.upload();
			AppLog("localytics", "Uploaded Localytics Session");
		}
    }

    public void logLocalyticsEvent(String eventName, HashMap<String, String> values)
    {
		if (useLocalytics)
			localyticsSession.tagEvent(eventName, values);
    }

    public void logLocalyticsEvent(String eventName)
    {
		if (useLocalytics)
			localyticsSession.tagEvent(eventName);
    }

    public ArrayList<AdZone> getAdZoneList() {
        return mAdZoneList;
    }

    public void setAdZoneList(ArrayList<AdZone> adZoneList) {
        mAdZoneList = adZoneList;
    }

    public String getPhoneID()
    {
        return phoneID;
    }

    public String getAdApi()
    {
        return adApi;
    }

    /**
     * Writes a message to logcat if debug mode is set to true
     * @param tag - the tag to apply to the message
     * @param msg - the log message
     */
    public void AppLog(String tag, String msg)
    {
        // Verbose output only; when debugMode is false nothing is written.
        if (debugMode)
            Log.v(tag,msg);
    }

    /**
     * Writes a message to logcat if debug mode is set to true
     * @param tag - the tag to apply to the message
     * @param msg - the log message
     * @param e - the Exception object
     */
    public void AppLog(String tag, String msg, Exception e)
    {
        // Exceptions passed here are dropped entirely when debugMode is false.
        if (debugMode)
            Log.e(tag,msg,e);
    }

    /**
     * Retrieves a boolean value from the preference store (private)
     * @param preferenceName - the key we're looking for
     */
    public boolean getPreferenceBool(String preferenceName)
    {
        // Missing keys return false.
        return settings.getBoolean(preferenceName,false);
    }

    /**
     * Retrieves a String value from the preference store (private)
     * @param preferenceName - the key we're looking for
     */
    public String getPreferenceString(String preferenceName)
    {
        // Missing keys return an empty string, not null.
        return settings.getString(preferenceName,"");
    }

    /**
     * Retrieves a int value from the preference store (private)
     * @param preferenceName - the key we're looking for
     */
    public int getPreferenceInt(String preferenceName)
    {
        // Missing keys return 0. detectUpgrade treats 0 as never stored.
        return settings.getInt(preferenceName,0);
    }


    /**
     * Writes a boolean value to the preference store (private)
     * @param preferenceName - the key we're looking for
     * @param preferenceValue - the value we want to save
     */
    public void setPreferenceBool(String preferenceName, boolean preferenceValue)
    {
        // Each write takes a fresh editor and commits synchronously, so the disk write happens on
        // the calling thread.
        this.editor = settings.edit();
        this.editor.putBoolean(preferenceName,preferenceValue);
        this.editor.commit();
    }

    /**
     * Writes a String value to the preference store (private)
     * @param preferenceName - the key we're looking for
     * @param preferenceValue - the value we want to save
     */
    public void setPreferenceString(String preferenceName, String preferenceValue)
    {
        this.editor = settings.edit();
        this.editor.putString(preferenceName,preferenceValue);
        this.editor.commit();
    }

    /**
     * Writes a int value to the preference store (private)
     * @param preferenceName - the key we're looking for
     * @param preferenceValue - the value we want to save
     */
    public void setPreferenceInt(String preferenceName, int preferenceValue)
    {
        this.editor = settings.edit();
        this.editor.putInt(preferenceName,preferenceValue);
        this.editor.commit();
    }

    /**
     * Detects if the application version stored in sharedprefs is missing or older than the app_version string,
     * then stores the current version
     */
    public boolean detectUpgrade()
    {
        // Returns true on first run (stored 0) or when the stored version is lower than
        // app_version. The current version is always written back, so a second call returns false.
        // Example: stored 3 with app_version "4" returns true and stores 4. Stored 5 with "4"
        // returns false but still stores 4. A non-integer app_version throws
        // NumberFormatException.
        boolean isUpgrade = false;

        AppLog("App Version Detected",String.valueOf(getPreferenceInt("appversion")));

        if ( getPreferenceInt("appversion") == 0 )
            isUpgrade = true;
        else if ( getPreferenceInt("appversion") < Integer.valueOf(getString(R.string.app_version)) )
            isUpgrade = true;

        setPreferenceInt("appversion", Integer.valueOf(getString(R.string.app_version)));

        return isUpgrade;
    }

    /**
     * Sends an app view hit to Google Analytics
     * @param view - the name of the screen we want to track
     */
    public void gaTrackView(String view)
    {
       Tracker myTracker = GoogleAnalytics.getInstance(this).getDefaultTracker();
                // "&cd" is the screen name parameter of the app view hit.
                myTracker.send(MapBuilder
                                .createAppView()
                                .set("&cd", view)
                                .build()
                );

    }

    /**
     * getOpenFromPush returns a boolean indicating whether the app was launched from a push notification
     */
    public Boolean getOpenFromPush() {
        return openFromPush;
    }

    /**
     * setOpenFromPush sets a boolean indicating we've been opened from a push notification
     */
    public void setOpenFromPush(Boolean openFromPush) {
        this.openFromPush = openFromPush;
    }

    /**
     * getPushURL returns the URL to the article that was received from a push notification.
     */
    public String getPushURL() {
        return pushURL;
    }

    /**
     * setPushURL sets the URL to the article that was received from a push notification,
     * prefixed with the storyURL string.
     */
    public void setPushURL(String pushURL) {
        // No separator is added: passing "123" stores storyURL followed directly by "123". A null
        // argument appends the text "null".
        this.pushURL = getString(R.string.storyURL) + pushURL;
    }

    /**
     * getPushPermalink returns a Permalink to the article that was received from a push notification.
     */
    public String getPushPermalink() {
        return pushPermalink;
    }

    /**
     * setPushPermalink sets a Permalink to the article that was received from a push notification.
     */
    public void setPushPermalink(String pushPermalink) {
        this.pushPermalink = pushPermalink;
    }

    /**
     * getTabActivity returns TabActivity object for TabLoader
     */
    public TabActivity getTabActivity() {
        return tabActivity;
    }

    /**
     * setTabActivity sets the TabActivity object for TabLoader.
     */
    public void setTabActivity(TabActivity tabActivity) {
        this.tabActivity = tabActivity;
    }

    /**
     * getTabLoader returns TabLoader object for TabLoader
     */
    public TabLoader getTabLoader() {
        return tabLoader;
    }

    /**
     * setTabLoader sets the TabLoader object for TabLoader.
     */
    public void setTabLoader(TabLoader tabLoader) {
        this.tabLoader = tabLoader;
    }
}
