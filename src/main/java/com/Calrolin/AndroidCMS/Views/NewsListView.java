package com.Calrolin.AndroidCMS.Views;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Calrolin.AndroidCMS.AndroidCMSApp;
import com.Calrolin.AndroidCMS.Classes.NewsItem;
import com.Calrolin.AndroidCMS.R;
import com.Calrolin.AndroidCMS.XML.XmlHandler;
import com.google.ads.AdViewListener;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.openx.view.AdBanner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import ru.denivip.android.widgets.OpenxAdView;

/* 
 * This class displays a list of items of news.
 * It can display stories of different types.
 * It can display images with the list, either by downloading the image and setting it to the view
 * of each image as the download is finished or by including them in a resources directory
 * and calling them based on their name in the XML
 */
public class NewsListView extends ListActivity {

	/* Private member variables + GUI items */
	private AndroidCMSApp appState;					//global app state

	private static final String TAG = "NewsListView";
	
	private ImageButton mRefreshButton;				//refresh button
	private ImageButton mBackButton;				//back button
	private ImageButton mContributeButton;			//allows user to contribute content
	
	private GoogleAdView doubleClickAd;
	private WebView adzerkBanner;
	private OpenxAdView openxadview;
	private LinearLayout openxad;
	private AdBanner oxmAdBanner;
	
	
	private Integer mAdZoneId;
	private String mAdApi;
	
	private NewsItemAdapter mNewsAdapter;			//adapter for news items

	private ArrayList<NewsItem> mNewsList;			//list of news items
	
	private ArrayList<String> mHistoryList;			//history of where the user has gone within the app (its different from the phone's history)
	
	private ProgressDialog m_ProgressDialog = null; //this is set to null
	private String mNewsUrl;
	private String mXmlUrl; 						//the url of the XML document that contains the news. 
	private String mSectionName;					//the name of the section for the current list of news
	private String sectionName;						//the section name passed in by the previous screen, used for tracking
	
	private Runnable viewAd;
	private Runnable viewNews;						//background task that loads the news
	
	private XmlHandler xmlHandler;					//XML Handler, used to get the external XML document

	private boolean isDoubleclickAdLoadSuccessful = true; // used by the doubleclick ad banner
	private boolean isRefreshing = false;			//set while a refresh is loading
	private boolean useShakeRefresh = false;		//should we use the shake to refresh feature?
	
	
	public AdBanner getBanner() 
	{
		// The banner is looked up and given its ids only once, on the first call.
		if(oxmAdBanner == null) {				
			oxmAdBanner = (AdBanner)findViewById(R.id.openx_enterprise_adview);
			Integer openXID = getResources().getInteger(R.integer.openxid); // openx id
			oxmAdBanner.setPuid(openXID.toString());
			oxmAdBanner.setLuid(openXID.toString());
		}
		return oxmAdBanner;
	}
	
	@Override
	protected void onDestroy() 
	{
		if (mAdApi.equals("openx_enterprise")) {
	    }
		super.onDestroy();
	}

	//this just checks to see if the app state has changed (orientation change for example)
	//we haven't implemented any orientation changes though...
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	    if (mAdApi.equals("openx_enterprise")) {
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		//locks orientation to portrait
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 

		setContentView(R.layout.news_list_view);

		//gets the global application state
		appState = ((AndroidCMSApp) getApplication());

		mNewsList = new ArrayList<NewsItem>();

		//receive extra bundle info from the previous class
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras. "section" is read for tracking even when saved
		// state is restored.
		sectionName = extras.getString("section");
		
		//log to localytics a new session
		appState.openLocalyticsSession();

		//onSaveInstanceState means we returned to this page from a previous save state
		//onCreate calls this method when resetting (when the app state changes like an orientation change)
		//otherwise we would start from scratch
		if (savedInstanceState != null) 
		{
			mXmlUrl = savedInstanceState.getString("mXmlUrl");
			mSectionName = savedInstanceState.getString("mSectionName");
			// Only the url, section and history survive recreation. The news list itself is
			// fetched again by the refresh below.
			mHistoryList = savedInstanceState.getStringArrayList("mHistoryList");
			appState.AppLog("Saved State", "Found Saved State");
		} else 
		{
			mXmlUrl = extras.getString("newsUrl");
			mSectionName = extras.getString("section");
			mHistoryList = new ArrayList<String>();
			appState.AppLog("Saved State", "Could not find Saved State");
		}
		
		//this is used for shake to refresh
		useShakeRefresh = getString(R.string.shake_refresh).contentEquals("YES");
			
		// Registered here and again in onResume. onStop unregisters it, so shake detection is
		// active only while the screen is visible.
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	    mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	    mAccel = 0.00f;
	    mAccelCurrent = SensorManager.GRAVITY_EARTH;
	    mAccelLast = SensorManager.GRAVITY_EARTH;
		
		mNewsUrl = mXmlUrl;

		mAdApi = extras.getString("adApi");
		String adZoneString = extras.getString("adZone");
		if (adZoneString != null && adZoneString.isEmpty() == false) {
			// adZone must be numeric, because Integer.valueOf throws NumberFormatException
			// otherwise. If it is missing or empty, mAdZoneId stays null.
			mAdZoneId = Integer.valueOf(extras.getString("adZone"));
		}
		
		// After this point mAdApi is never null, which onPause, onDestroy and
		// onConfigurationChanged depend on when they call equals.
		if (mAdApi == null) {
			mAdApi = "openx";
		}
		
		appState.AppLog("adAPI", mAdApi);

		
		if (mAdApi.equals("openx")) {
			openxad = (LinearLayout)findViewById(R.id.openxad);
			OpenxAdView openxadview = (OpenxAdView)findViewById(R.id.openxadview);
			System.out.println(mAdZoneId);
			openxadview.setZoneID(mAdZoneId);
			openxadview.load(mAdZoneId);
			openxad.setVisibility(View.VISIBLE);
		} else if (mAdApi.equals("openx_enterprise")) {
			getBanner().setVisibility(View.VISIBLE);
		} else
		////////////////////////////// ADD Doubleclick AD VIEW ////////////////////////////  
		if (mAdApi.equals("doubleclick")) {
			doubleClickAd = (GoogleAdView) findViewById(R.id.doubleclick_ad);
			doubleClickAd.setVisibility(View.VISIBLE);
			DoubleClickSpec doubleClickSpec = new DoubleClickSpec(getString(R.string.doubleclick_server));
			doubleClickAd.showAds(doubleClickSpec);
			doubleClickAd.setAdViewListener(new AdViewListener() {
				@Override
				public void onStartFetchAd() {
					appState.AppLog("onStartFetchAd", "Ad started fetching");
				}
				
				@Override
				public void onFinishFetchAd() {
					if (isDoubleclickAdLoadSuccessful) {
						doubleClickAd.setVisibility(View.VISIBLE);		
					} else {
						doubleClickAd.setVisibility(View.GONE);
					}
					appState.AppLog("onFinishFetchAd", "Finish fetching ad");
				}
				
				@Override
				public void onClickAd() {
					appState.AppLog("onClickAd", "Ad was just clicked");
				}
				
				@Override
				public void onAdFetchFailure() {
					isDoubleclickAdLoadSuccessful = false;
					appState.AppLog("adFetchFailure", "Ad did not load successfully");
				}
			});
		} else if (mAdApi.equals("adzerk"))
		{	setupAdzerkWebview();  //call function
		}		
			
		
		mRefreshButton = (ImageButton) findViewById(R.id.refresh_button);
		
		//set the refresh button so that it either shows or doesn't show based on the Android.xml file
		if (getString(R.string.show_refresh).contentEquals("YES")) 
		{
			mRefreshButton.setVisibility(View.VISIBLE);
		}

		//this entire section just creates an onclick event for the refresh button
		if (mRefreshButton != null) {
			mRefreshButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					refresh(mXmlUrl);
				}
			});
			//this prevents the refresh button from being focused when another window comes to the front
			mRefreshButton.setFocusable(false); 
		}
		
		//this makes the back button make the app go history from the applications sideways history (not the phone's history)
		mBackButton = (ImageButton) findViewById(R.id.back_button);
		if (mBackButton != null) {
			mBackButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					historyBack();
				}
			});
			//same as above, prevents the button from focusing on another view
			mBackButton.setFocusable(false);
		}

		//this allows the user to contribute content
		mContributeButton = (ImageButton) findViewById(R.id.contribute_button);
		
		if (getString(R.string.show_contribute).contentEquals("YES")) 
		{
			mContributeButton.setVisibility(View.VISIBLE);
		}
		
		
		if (mContributeButton != null) 
		{	//when the button is clicked, call the show share option
			mContributeButton.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					showContribute();
				}
			});			
		}
		//shows the back button if there is history to go back to
		if (mHistoryList.size() != 0)
		{
			mBackButton.setVisibility(View.VISIBLE);
		}
		
		// Items are added to mNewsList through the adapter in returnRes, not directly.
		mNewsAdapter = new NewsItemAdapter(this, R.layout.row, mNewsList, new ImageActivity());
		
		setListAdapter(mNewsAdapter);
		refresh(mXmlUrl);
		
		//if we set showUpgradeScreen to Yes, then the app checks whether there is an upgrade available
		if (getString(R.string.show_upgrade_screen).contentEquals("YES")) 
		{
			//if there is an upgrade, open the news webview with the update url
			if (appState.detectUpgrade()) 
			{
				Intent newsWebView = new Intent(this, NewsWebView.class);
				// The update link is the updateURL resource with the app_version resource
				// appended.
				newsWebView.putExtra("newsLink", getString(R.string.updateURL) + getString(R.string.app_version)); 
				newsWebView.putExtra("adApi", mAdApi);
				newsWebView.putExtra("sectionName", mSectionName);
				newsWebView.putExtra("permalink", "");
				newsWebView.putExtra("storyTitle", "");
				newsWebView.putExtra("storyImage", "");
				newsWebView.putExtra("useExtras", false);
				startActivity(newsWebView);
			}
		}

		openPush();
	}
	
	public void setupAdzerkWebview ()
	{
		String htmlAdView = getResources().getString(R.string.html_ad_view);
			if (htmlAdView.length() > 0)
			{
				adzerkBanner = (WebView)findViewById(R.id.webAdBanner);
				adzerkBanner.getSettings().setJavaScriptEnabled(true);
				adzerkBanner.getSettings().setPluginsEnabled(true);
				adzerkBanner.setVisibility(View.VISIBLE);
				adzerkBanner.loadUrl(htmlAdView);
			}
	}
	
	// method to open a web window within the app if we opened the app from a push notification URL
	public void openPush() 
	{
		// The flag is cleared before the url is checked, so each push is handled once. This
		// matters because openPush runs in both onCreate and onResume.
		if(appState.getOpenFromPush() == true) 
		{
			appState.setOpenFromPush(false);
			if(appState.getPushURL().length() > 0) 
			{
				Intent newsWebView = new Intent(this, NewsWebView.class);
				newsWebView.putExtra("newsLink", appState.getPushURL());
				newsWebView.putExtra("adApi", mAdApi);
				newsWebView.putExtra("adZoneID", mAdZoneId);
				newsWebView.putExtra("sectionName", "home");
				newsWebView.putExtra("permalink", appState.getPushPermalink());
				newsWebView.putExtra("storyTitle", "");
				newsWebView.putExtra("storyImage", "");
				newsWebView.putExtra("useExtras", true);
				startActivity(newsWebView);
			}
		}	
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	    
	   mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL);
		
		appState.openLocalyticsSession();
		//Google Analytics
		appState.gaTrackView(sectionName);
		
		if (mAdApi.equals("openx_enterprise")) {
		}

		openPush();
	}

	@Override
	protected void onPause() {
		super.onPause();
		appState.closeLocalyticsSession();
		if (mAdApi.equals("openx_enterprise")) {
		}
	}

	
	/**
	 * onResume registers the listener again when the screen returns.
	 */
	@Override
	protected void onStop() {
		//Unregister at onStop() to make sure that unregisterListener is called (onDestroy()isn't always called)
		mSensorManager.unregisterListener(mSensorListener);
		super.onStop();
	}

	/////////// SAVE INSTANCE STATE ////////////
   //this saves the state info above of where we are
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putString("mXmlUrl", mXmlUrl);
		outState.putString("mSectionName", mSectionName);
		outState.putStringArrayList("mHistoryList", mHistoryList);
	}

	
	//this is called if the user presses a key on the device
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// getRepeatCount() == 0 means holding back pops only one history entry. With empty
		// history, the default back handling runs.
		boolean handled;
		
		//if the pressed key is the "back" button and if there is more history left in the application
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && mHistoryList.size() != 0) 
		{
			historyBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	//this method handles the back button
	//it just removes the links that were previously added to the arraylist based on the last link added
	public void historyBack() 
	{
		//this entire section pretty much just grabs the last link from the arraylist and refreshes the current view 
		//to contain the content of the url thats at the end of that array list
		int i = mHistoryList.size() - 1;
		// Pops the newest entry, so history works as a stack. The caller must make sure the list
		// is not empty: onKeyDown checks the size, and the back button is visible only while
		// history exists.
		String mUrl = mHistoryList.remove(i);
		refresh(mUrl);
		mXmlUrl = mUrl;
		
		//ones array list is empty, that means there is no more history on the back button
		if (mHistoryList.size() == 0) 
		{
			//back button disappears
			mBackButton.setVisibility(View.INVISIBLE);
		} else 
		{
			//otherwise back button stays visible
			mBackButton.setVisibility(View.VISIBLE);
		}
	}

	public void refresh(String newsUrl) 
	{
		isRefreshing = true;
		//removes all the news items from the adapter
		mNewsAdapter.clear();
		//this tells the adapter (for the items) that the data set they were using has changed
		mNewsAdapter.notifyDataSetChanged();
		mNewsUrl = newsUrl;
		
		//getNews is the method we call to load the items from the xml
		viewNews = new Runnable() {
			public void run() 
			{
				// Each refresh runs on a new thread, so prepare is called once per thread. Calling
				// it twice on the same thread would throw.
				Looper.prepare();
				getNews();
			}
		};
		//this creates a background thread and gives it the Runnable
		Thread newsThread = new Thread(null, viewNews, "MagentoBackground");
		newsThread.start();
		// The thread is started before the dialog is shown. getNews posts its result to the UI
		// thread, which is still busy in this method when refresh runs there, so m_ProgressDialog
		// is assigned before returnRes can dismiss it.
		m_ProgressDialog = ProgressDialog.show(NewsListView.this,getResources().getString(R.string.loading_news_title),
				getResources().getString(R.string.loading_news_msg), true);
	}
	
	//this is the method that is called when the user presses any item on the list
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) 
	{
		//gets the news item at the clicked position
		NewsItem item = mNewsList.get(position);

		if (item.getmType() != null) 
		{
			//these blocks handle what happens when the news view is clicked. 
			
			//if the item is a story, open it in the newsviewpager class
			if (item.getmType().contentEquals("item")) 
			{
				Intent newsViewPager = new Intent(v.getContext(), NewsViewPagerActivity.class);
				newsViewPager.putExtra("newsList", mNewsList);
				newsViewPager.putExtra("storyPosition", position);
				newsViewPager.putExtra("mAdZoneId", mAdZoneId);
				startActivity(newsViewPager);
				
			} else if (item.getmType().contentEquals("video")) 
			{
				Intent newsVideoView = new Intent(v.getContext(), NewsVideoView.class);
				newsVideoView.putExtra("newsLink", item.getmLink());
				newsVideoView.putExtra("newsTitle", item.getmTitle());
				newsVideoView.putExtra("loop", item.getmLoop());
				newsVideoView.putExtra("videoid", item.getmVideoId());
				startActivity(newsVideoView);
				
			} else if (item.getmType().contentEquals("more") ||
					
					item.getmType().contentEquals("folder")) {
				// Pushes the current list url before refresh overwrites mNewsUrl with the folder
				// link. The back button pops it later.
				mHistoryList.add(mNewsUrl);

				appState.logLocalyticsEvent(AndroidCMSApp.EVENT_SECTION_VIEW);
				refresh(item.getmLink());
				mBackButton.setVisibility(View.VISIBLE);
				// By now refresh has set mNewsUrl to the folder link, so the refresh button and
				// shake reload the new list.
				mXmlUrl = mNewsUrl;
			}
			else if (item.getmType().contentEquals("livestream")) { 
				//added livestream ability
				Intent videoWebView = new Intent(this, VideoWebView.class);				
				startActivity(videoWebView);
			}			
		}
	}
	
	//reloads the current news list
	public void drawableStateChanged() 
	{
		refresh(mNewsUrl);
	}

	/* Getter and setter methods */
	public String getmXmlUrl() 
	{
		return mXmlUrl;
	}

   /*this is the method thats called to get the news, its called by refresh() (the method that append news)
    * it re-initializes the array list of news Items, and passes the url/link to the xml document to a new instance of
    * XmlHandler 
    * 
    */
	private void getNews() 
	{
		try {
			mNewsList = new ArrayList<NewsItem>();

			// The url may come from XML with escaped ampersands. For example "a=1&amp;b=2" becomes
			// "a=1&b=2".
			String xmlURL = mNewsUrl.replace("&amp;", "&");
			
			// Appends with "&", so mNewsUrl is expected to already carry a query string.
			xmlURL += "&sdk=";
			// Only the major version of the release string is sent. "4.0.3" sends "4", and "10"
			// sends "10".
			xmlURL += String.valueOf(Build.VERSION.RELEASE).split("\\.")[0];

			xmlHandler = new XmlHandler(1, xmlURL);
			appState.AppLog("xml url", xmlURL);
			mNewsList = xmlHandler.getNewsItems(); // this should give us the file of xml news items.
			
		} catch (Exception e) {
			appState.AppLog("BACKGROUND_PROC", e.getMessage());
		}
		// This is outside the try block, so the UI thread always gets returnRes, even when the
		// download or parse throws.
		runOnUiThread(returnRes);
	}

	
	/**
	 * The adapter keeps the list it was built with. getNews replaces mNewsList with a new list, so
	 * rows reach the adapter only through add() here. If loading failed or returned nothing, no
	 * rows are added, but the dialog is still dismissed.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() 
		{
			if (mNewsList != null && mNewsList.size() > 0) 
			{
				mNewsAdapter.notifyDataSetChanged();
				for (int i = 0; i < mNewsList.size(); i++)
					mNewsAdapter.add(mNewsList.get(i));
			}
			try 
			{
				if (m_ProgressDialog.isShowing()) 
				{
					m_ProgressDialog.dismiss();
				}
			} catch (Exception e) 
			{
				m_ProgressDialog = null; 
			}
			
			mNewsAdapter.notifyDataSetChanged();
			isRefreshing = false;
		}
	};

	// ###### INTENTS ######
	// Sets the intent when clicking contribute image button
	public void showContribute() 
	{
		Intent contributeView = new Intent(this, ContributeFormActivity.class);
		startActivity(contributeView);
	}
	
	////////////////////////////// MENU ////////////////////////////
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.listview_options, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		
		appState.AppLog("menu item pressed", String.valueOf(item.getTitle()));
		if (item.getItemId() == R.id.contribute_option)
			showContribute();
		else if (item.getItemId() == R.id.refresh_option)
			refresh(mXmlUrl);

		return super.onOptionsItemSelected(item);
	}

	// Used to make the call back on main thread to render the image
	public class ImageDisplayer implements Runnable 
	{
		public ImageView view;
		public Bitmap bmp;

		/**
		 * Pairs a view with its bitmap so that the bitmap can be applied later on the UI thread.
		 */
		public ImageDisplayer(ImageView imageView, Bitmap bmp) {
			this.view = imageView;
			this.bmp = bmp;
		}

		public void run() 
		{
			try 
			{
				view.setImageBitmap(bmp);
				view.refreshDrawableState();
			} catch (Exception e) 
			{
				appState.AppLog("img error", "R", e);
			}

		}
		
	}

	public interface ImageReceivedCallback {
		void onImageReceived(ImageDisplayer displayer);
	}

	/**
	 * ImageReceiver calls back from its download thread. Setting the bitmap is therefore handed on
	 * as a Runnable for the UI thread.
	 */
	public class ImageActivity extends Activity implements
			ImageReceivedCallback {
		/**
		 * runOnUiThread runs the displayer right away when called on the UI thread, and otherwise
		 * queues it.
		 */
		public void onImageReceived(ImageDisplayer displayer) {
			runOnUiThread(displayer);
		}
	}

	//this is where the sensor listener is set
	private SensorManager mSensorManager;
	private float mAccel;
	private float mAccelCurrent;
	private float mAccelLast;
	private final SensorEventListener mSensorListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent se) 
		{
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			
			mAccelLast = mAccelCurrent;
			mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
			float delta = mAccelCurrent - mAccelLast;
			// Low-pass shake filter: the old value decays by 10% per event and the change in
			// acceleration magnitude is added. At rest the magnitude stays near GRAVITY_EARTH
			// (about 9.81), so delta is about 0 and mAccel fades toward 0. A jump from 9.81 to 17
			// gives delta 7.19, which lifts mAccel past the threshold of 6.
			mAccel = mAccel * 0.9f + delta;
			
			// A refresh starts only when shake refresh is switched on in resources and the
			// filtered value is above 6; smaller jolts only add to mAccel and then decay.
			if (mAccel > 6 && isRefreshing==false && useShakeRefresh == true) 
			{  
				refresh(mXmlUrl);
			}
		}
		
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};


//class that loads the image, either from the url provided in the XML or from a local drawable resource,
//saves the bitmap to the news items object
//and hands it to the callback if the row still shows this item
	
	public class ImageReceiver extends Thread {
		NewsItem ni;
		ImageReceivedCallback callback;
		int position;
		String url;
		ViewHolder holder;

		public ImageReceiver(int position, NewsItem ni,
				ImageReceivedCallback callback, ViewHolder holder) 
		{
			this.ni = ni;
			this.url = ni.getmImgSrc();
			this.callback = callback;
			this.holder = holder;
			this.position = position;
			this.start();
		}

		
		/**
		 * This runs on its own thread, started by the constructor, so the view is only touched
		 * through the callback.
		 */
		public void run()	//this is the actual method doing the downloading
		{
			Bitmap bm;
			//First checks to see if the image file is remote or local
			if (url.contains("http")) 
			{
				//download the image using its stream (this is for remote images only)
				try 
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.connect();
						bm = BitmapFactory.decodeStream(conn.getInputStream());
					} finally {
						conn.disconnect();
					}
					
					//set the bitmap to the object, and then do some modifying to the view
					ni.setmImgBM(bm);
					// holder.position records the item the row was built for. The bitmap is stored
					// on the NewsItem either way, so a later getView shows it without downloading
					// again.
					if (position == holder.position) 
					{
						ImageDisplayer displayer = new ImageDisplayer(holder.img, bm);
						callback.onImageReceived(displayer);
					}
				} catch (Exception e) //if it fails, it just logs "Error getting bitmap"
				{
					appState.AppLog("NewsListView", "Error getting bitmap");
				}
			} 
			
			
			else //if url does not contain "http" it means we are getting the file from the project folder
			{
                 try 
				{	//get the url
					// The XML names a drawable by file name. For example "Flag.png" becomes the
					// drawable name "flag".
					String localResourcePng = url.toLowerCase().replace(".png", "");
					//this part sets the resource id from the url (which should just be the name of the image) 
					int resID = getResources().getIdentifier(localResourcePng, "drawable", getPackageName());
					//this builds the bitmap using the resource
					bm = BitmapFactory.decodeResource(getResources(), resID);
					if (bm == null) throw new Resources.NotFoundException(localResourcePng);
					//this sets the bitmap we got to the news item object
					ni.setmImgBM(bm);
					//same as above, essentially this lets the app know and change the view
					if (position == holder.position) 
					{
						ImageDisplayer displayer = new ImageDisplayer(holder.img, bm);
						callback.onImageReceived(displayer);
					}
				} catch (Resources.NotFoundException e) //same as for remote images, only display error if the image is not found
				{
					//fall back to the default icon
					appState.AppLog("NewsListView", "Resource Not Found");
					// When the named drawable cannot be found, the row gets the default icon
					// instead, and it is stored on the item so the lookup is not repeated.
					bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default);
					//sets the default bitmap	
					ni.setmImgBM(bm);
					//same as above, essentially this lets the app know and change the view
					if (position == holder.position) 
					{
						ImageDisplayer displayer = new ImageDisplayer(holder.img, bm);
						callback.onImageReceived(displayer);
					}
				}
			}
		}
	}

	
	//class that actually deals with creating the view and manipulating how it looks
	private class NewsItemAdapter extends ArrayAdapter<NewsItem> 
	{ //we have to implement callback scheme here in order to properly do the source images
		private ArrayList<NewsItem> items;
		private ImageReceivedCallback imageRenderCallback;
		private TextView tt;
		private TextView bt;
		private ImageView ri;
		
		public NewsItemAdapter(Context context, int textViewResourceId,ArrayList<NewsItem> items,ImageReceivedCallback imageRenderCallback) 
		{
			super(context, textViewResourceId, items);
			this.items = items;
			this.imageRenderCallback = imageRenderCallback;
		}

		
		
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			//rows are always inflated fresh, convertView is not reused
			View v = null;
			// A row is inflated for every call, so the else branch that reads convertView's tag is
			// not reached.
			NewsItem ni = items.get(position); //sets the news item
			ViewHolder holder;

			if (v == null) 
			{//inflates the view, which is wrapping it with xml code meaning it creates a view object from the row xml
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row, null);

				holder = new ViewHolder();
				holder.tt = (TextView) v.findViewById(R.id.toptext);
				holder.bt = (TextView) v.findViewById(R.id.bottomtext);
				holder.ri = (ImageView) v.findViewById(R.id.ratingimg);
				holder.img = (ImageView) v.findViewById(R.id.icon);
				holder.position = position;
				
				if (ni.getmBgColor() != null && ni.getmBgColor().isEmpty() == false) 
				{
					String bgColor = ni.getmBgColor();
					if (bgColor.startsWith("#") == false) {
						// Colors may come from XML without "#". For example "ff0000" becomes
						// "#ff0000", which parseColor accepts as #RRGGBB.
						bgColor = "#" + bgColor;
					}
					//set the bg color
					v.setBackgroundColor(Color.parseColor(bgColor));
				}
				
				
				if (ni.getmTextColor() != null && ni.getmTextColor().isEmpty() == false) 
						{
							String textColor = ni.getmTextColor();
					//this adds the leading "#" if it is missing
					if (textColor.startsWith("#") == false) 
					{
						textColor = "#" + textColor;
					}
					//this sets the text color
					holder.tt.setTextColor(Color.parseColor(textColor));
					holder.bt.setTextColor(Color.parseColor(textColor));
				}
				v.setTag(holder);
			} else 
			{
				holder = (ViewHolder) convertView.getTag();
			}

			//everything else handled above is basically just setting the vars above to their proper values
			
			//this is what actually changes values of various items/objects based on the values of each view
			if (ni != null) 
			{
				//if the data was downloaded and used to create the view, then this value will be true
				ni.setmDrawn(true);

				//this sets the top and bottom text based on what it finds in the news items object
				if (ni.getmTitle() != null) {
					holder.tt.setText(ni.getmTitle());
				} else {
					holder.tt.setText("");
				}
				
				//this just displays the top text as a difference size depending on if its the home page
				if (mSectionName.compareToIgnoreCase("more") == 0 && mHistoryList.size() == 0) 
				{
					// The larger title size is used only for the top-level "more" section, when
					// there is no history.
					holder.tt.setTextSize(20);
				} else 
				{
					holder.tt.setTextSize(15);
				}
				
				//this should be the bottom text that display either time or the day when it was posted
				String dateString = "";
				if (getString(R.string.show_date).contentEquals("YES") == true) 
				{
					if(ni.getmDate() != null) 
					{
						dateString += ni.getmDate(); 
					}
				}
				if (getString(R.string.show_time).contentEquals("YES") == true) 
				{
					if(ni.getmTime() != null) 
					{
						// With both date and time shown this gives "date time". With only the time
						// shown the text starts with a space.
						dateString += " " + ni.getmTime(); 
					}
				}
				holder.bt.setText(dateString);
				
				
				//This sets the image style based on the name thats in the XML file
				if (getString(R.string.show_rating).contentEquals("YES")) 
				{
					// The drawable is looked up by name. For example a rating of "3" uses the
					// drawable "rating3". If decoding throws, the rating image is hidden.
					if (ni.getmRating().compareTo("") != 0) 
					{
						try 
						{
							String ratingString = "rating" + ni.getmRating(); //this part just adds in the rating string
							//this sets the id value of the local resource
							int resID = getResources().getIdentifier(ratingString, "drawable", getPackageName());
							//decode the actual image and set the holder to containt it
							Bitmap ratingImg = BitmapFactory.decodeResource(getResources(), resID);
							holder.ri.setImageBitmap(ratingImg);
						} catch (Exception e) 
						{
							appState.AppLog("Rating Img", "error", e);
							holder.ri.setVisibility(View.INVISIBLE);
						}
					}
				} else 
				{
					holder.ri.setVisibility(View.INVISIBLE);
				}

				if (ni.getmLink() == null || ni.getmLink().compareTo("") == 0) 
				{
					// Items without a link are marked not clickable.
					ni.setmClickable(false);
				}

				if (ni.getmImgSrc() != null) 
				{
					//if we have not downloaded the bitmap, try and download it
					if (ni.getmImgBM() == null) 
					{
						try 
						{
							// The default icon shows until the download finishes. An empty image
							// source keeps the default icon and starts no download.
							Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_default);
							holder.img.setImageBitmap(bm);
						} catch (Exception e) 
						{
							appState.AppLog("img error", "R", e);
						}
						
						if (!ni.getmImgSrc().contentEquals("")) 
						{
							new ImageReceiver(position, ni, imageRenderCallback,
									holder);
						}
					} else 
					{
						holder.img.setImageBitmap(ni.getmImgBM());
					}
				}

			}
			return v;
		}
	}

	static class ViewHolder 
	{
		TextView tt;
		TextView bt;
		ImageView ri;
		ImageView img;
		private ImageReceivedCallback imageRenderCallback;
		/**
		 * The index of the item this row was built for. ImageReceiver compares it against its own
		 * position.
		 */
		int position;
	}
	
	class WebChrome extends WebChromeClient
	{
        // called as the page loads
        public void onProgressChanged(WebView view, int progress)
        {
              //loading is finished
              if (progress == 100 && m_ProgressDialog.isShowing())
              {
                    // m_ProgressDialog must already exist when the page reaches 100%.
                    m_ProgressDialog.dismiss();
              }
        }
	}
}
