/*
 * Shows one story URL in a WebView with an ad banner chosen by the "adApi" extra, and turns
 * special links in the page into native actions. onCreate reads the extras, appends a version
 * parameter to the URL, restores any saved WebView state and loads a saved Facebook token; onStart
 * then shows a progress dialog, loads the ad and loads the URL. restrictedWebViewClient intercepts
 * navigation: appaction links dispatch to share, Facebook, email, poll or comment; mailto and tel
 * links go to system intents; other links load in the same view. WebChrome dismisses the dialog
 * when progress reaches 100. isLoaded is shared across lifecycle calls so that onStart reloads the
 * story only when no page is loaded yet.
 */
package com.Calrolin.AndroidCMS.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.Calrolin.AndroidCMS.AndroidCMSApp;
import com.Calrolin.AndroidCMS.R;
import com.garrovio.core.AddThis;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.ads.AdViewListener;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.openx.view.AdBanner;

import ru.denivip.android.widgets.OpenxAdView;

public class NewsWebView extends Activity {

	private String mUrl;
	private WebView mWebView;
	private String mAdApi;
	/**
	 * Set true by a restored state, a configuration change or onPageFinished; onStart loads mUrl
	 * only while it is false.
	 */
	private Boolean isLoaded;
	private Integer mAdZoneId;
	private String mSectionName;
	private String mPermalink;
	private String mStoryTitle;
	private String mStoryImage;
	/**
	 * Overwritten from the extras, where a missing value reads as false; onCreateOptionsMenu
	 * inflates the menu only when it is true.
	 */
	private Boolean useExtras = true;
	private ImageButton mCloseButton;
	private ImageButton mContributeButton;

	// Ads
	private boolean adClicked;
	private LinearLayout openxad;
	private OpenxAdView openxadview;
	private AdBanner oxmAdBanner;
	private GoogleAdView doubleClickAd;
	private WebView adzerkBanner;

	//Dialogs
	private ProgressDialog m_ProgressDialog;
	private Runnable viewAd;

	// Facebook
	private Facebook facebook;
	/**
	 * Permissions requested when faceBookAction has to authorize.
	 */
	private static String[] PERMISSIONS = new String[] {"offline_access", "publish_stream"};
	private SharedPreferences mPrefs;

	// Addthis
	private String appDisplayName;
	private String baseURL;
	private String androidURL;
	private String shareLink;

	private String fbAppID;
	private Context context;

	/**
	 * Starts true and is set false only by onAdFetchFailure; nothing resets it, so every later
	 * onFinishFetchAd hides the ad.
	 */
	private boolean isDoubleclickAdLoadSuccessful = true;

	private AndroidCMSApp appState;

	//Zoom Control sizing and gravity
	private static final FrameLayout.LayoutParams ZOOM_PARAMS =
		new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM
		);

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so these calls stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		setContentView(R.layout.news_web_view);

		appState = ((AndroidCMSApp) this.getApplication());
		appState.openLocalyticsSession();
		appState.logLocalyticsEvent(AndroidCMSApp.EVENT_STORY_VIEW);

		isLoaded = false; // Flag to keep track if the story was loaded

		mWebView = (WebView) findViewById(R.id.webview);
		// Restoring state puts the old page back, so isLoaded stops onStart from reloading the
		// URL.
		if (savedInstanceState != null) {
			mWebView.restoreState(savedInstanceState);
			isLoaded = true;
		}
		
		/* Add the zoom control as a floating window on the main window. */
		if (this.getString(R.string.show_web_zoom).contentEquals("YES")) {
		    FrameLayout mContentView = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);
		    View zoom = mWebView.getZoomControls();
		    mContentView.addView(zoom, ZOOM_PARAMS);
		    zoom.setPadding(0, 0, 0, 80);
		    zoom.setVisibility(View.GONE);
		}

		mCloseButton = (ImageButton) findViewById(R.id.back_button);
		facebook = new Facebook(this.getString(R.string.fb_app_id));

		// Facebook Definitions
		mPrefs = getPreferences(MODE_PRIVATE);
		// The token and expiry are written by faceBookAction after a successful authorize; null
		// and 0 mean nothing was stored.
		String access_token = mPrefs.getString("access_token", null);
		long expires = mPrefs.getLong("access_expires", 0);

		if(access_token != null) {
			facebook.setAccessToken(access_token);
		}
		if(expires != 0) {
			facebook.setAccessExpires(expires);
		}

		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}            
		});

		Bundle extras = getIntent().getExtras();
		mUrl = extras.getString("newsLink");
		
		// Adds a query string so the "&version=" parameter below is valid; e.g. "/story" becomes
		// "/story?fix=yes&version=V", where V is the app_version string.
		if (!mUrl.contains("?")) {
			mUrl = mUrl + "?fix=yes";
		}
		
		mUrl = mUrl + "&version=" + this.getString(R.string.app_version);
		// getInt gives 0 when "adZoneID" is absent, and the value is boxed into mAdZoneId.
		mAdZoneId = extras.getInt("adZoneID");
		mAdApi = extras.getString("adApi");
		mSectionName = extras.getString("sectionName");
		mPermalink = extras.getString("permalink");
		mStoryTitle = extras.getString("storyTitle");
		mStoryImage = extras.getString("storyImage");
		useExtras = extras.getBoolean("useExtras");
       
		appState.gaTrackView(mPermalink);
		
		try {
			// getBoolean gives false when the extra is absent, so the button is hidden only when
			// the caller passes true.
			Boolean hideButton = extras.getBoolean("hideBackButton");
			if(hideButton){
				mCloseButton.setVisibility(View.INVISIBLE);
			}
		} catch(Exception e) {

		}

		if(mStoryImage.compareTo("") == 0) {
			mStoryImage = this.getString(R.string.default_img_url);
		}

		baseURL = this.getString(R.string.base_url);
		androidURL = baseURL + "android/";
		appDisplayName = this.getString(R.string.app_display_name);
		// Used as the link for the share, Facebook, email and menu actions.
		shareLink = baseURL + mPermalink;

		mWebView.getSettings().setJavaScriptEnabled(true);
		// Passing true clears the disk cache as well, so the story is fetched fresh.
		mWebView.clearCache(true);
		// Every link the page follows goes through restrictedWebViewClient and is never handed to
		// another app by default.
		mWebView.setWebViewClient(new restrictedWebViewClient());
		mWebView.setWebChromeClient(new WebChrome());
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setNeedInitialFocus(false);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		fbAppID = this.getString(R.string.fb_app_id);
		context = this;
		
		mContributeButton = (ImageButton) findViewById(R.id.contribute_button);
		if (this.getString(R.string.show_contribute).contentEquals("YES")) {
			mContributeButton.setVisibility(View.VISIBLE);
		}
		
		if (mContributeButton != null) {
			mContributeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showContribute();
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Marks the page as loaded so a later onStart does not reload it; the ad is hidden in
		// landscape and shown in portrait.
		isLoaded = true;

		int displayOption = 0;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayOption = View.GONE;
		} else {
			displayOption = View.VISIBLE;
		}

		// openxad and doubleClickAd are assigned only in onStart, in the branch for the same ad
		// API.
		if(mAdApi.equals("openx")) {
			openxad.setVisibility(displayOption);
		} else if(mAdApi.equals("doubleclick")) {
			doubleClickAd.setVisibility(displayOption);
		} else if(mAdApi.equals("openx_enterprise")) {
			AdBanner openxAdView = getBanner();
			openxAdView.setVisibility(displayOption);
		}
	}

	class WebChrome extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			// At 100 the dialog opened in onStart is dismissed and the WebView shown; lower values
			// change nothing.
			if(progress == 100) {
				if(m_ProgressDialog.isShowing()) {
					m_ProgressDialog.dismiss();
				}
				mWebView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The null check makes the dialog only once, so a repeated onStart does not stack dialogs.
		if(m_ProgressDialog == null) {
			m_ProgressDialog = ProgressDialog.show(this,  
					getResources().getString(R.string.loading_news_title),  
					getResources().getString(R.string.loading_story_msg), true);
		}

		// Exactly one ad SDK is set up, chosen by the adApi string; an unknown value shows no ad.
		if (mAdApi.equals("openx")) {

			openxad = (LinearLayout)findViewById(R.id.openxad);
			openxadview = (OpenxAdView) findViewById(R.id.openxadview);

			openxadview.setZoneID(mAdZoneId);
			openxadview.load(mAdZoneId.intValue());
			openxadview.setVisibility(View.VISIBLE);
			openxad.setVisibility(View.VISIBLE);

		} else if (mAdApi.equals("openx_enterprise")) {

			AdBanner openxAdView = getBanner();
			openxAdView.startLoading();
			openxAdView.setVisibility(View.VISIBLE);

		} else if (mAdApi.equals("doubleclick")) {

			doubleClickAd = (GoogleAdView) findViewById(R.id.doubleclick_ad);
			doubleClickAd.setVisibility(View.VISIBLE);

			DoubleClickSpec doubleClickSpec = new DoubleClickSpec(this.getString(R.string.doubleclick_server));
			doubleClickAd.showAds(doubleClickSpec);
			// The failure callback clears isDoubleclickAdLoadSuccessful, and the finish callback
			// uses it to show or hide the ad.
			doubleClickAd.setAdViewListener(new AdViewListener() {
				public void onStartFetchAd() {
					appState.AppLog("onStartFetchAd", "Ad started fetching");
				}

				public void onFinishFetchAd() {
					if (isDoubleclickAdLoadSuccessful) {
						doubleClickAd.setVisibility(View.VISIBLE);
					} else {
						doubleClickAd.setVisibility(View.GONE);
					}

					appState.AppLog("onFinishFetchAd", "Finish fetching ad");
				}

				public void onClickAd() {
					appState.AppLog("onClickAd", "Ad was just clicked");
				}
				
				public void onAdFetchFailure() {
					isDoubleclickAdLoadSuccessful = false;
					
					appState.AppLog("adFetchFailure", "Ad did not load successfully");
				}
			});
		} else if (mAdApi.equals("adzerk")) {
			setupAdzerkWebview();
		}

		// Only the first start, with no restored or finished page, loads the story URL.
		if(!isLoaded) {
			mWebView.loadUrl(mUrl);
		}
	}
	
	public void setupAdzerkWebview() {
		String htmlAdView = this.getResources().getString(R.string.html_ad_view);
		adClicked = false;
		// An empty html_ad_view resource leaves the banner view hidden and unloaded.
		if (htmlAdView.length() > 0) {
			adzerkBanner = (WebView) findViewById(R.id.webAdBanner);
			adzerkBanner.getSettings().setJavaScriptEnabled(true);
			adzerkBanner.getSettings().setPluginsEnabled(true);
			adzerkBanner.setVisibility(View.VISIBLE);
			adzerkBanner.loadUrl(htmlAdView); 
		}
	}

	/**
	 * Finds the banner view on first use and caches it for onStart and onConfigurationChanged.
	 */
	public AdBanner getBanner(){
		if (oxmAdBanner == null)
			oxmAdBanner = (AdBanner) findViewById(R.id.openx_enterprise_adview);
		return oxmAdBanner;
	}

	private class restrictedWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Links of the form appaction:<action>[:<argument>] trigger native actions
			if (url.contains("appaction")) {
				// Splits on colons; e.g. "appaction:poll:42" gives the action "poll" at index 1
				// and the poll id "42" at index 2, and unknown actions are consumed with no
				// effect.
				String[] urlArray = url.split(":");
				String action = urlArray[1];
				if (action.equals("share")) {
					AddThis.presentAddThisMenu(context, shareLink, mStoryTitle, shareLink);
				} else if (action.equals("facebook")) {
					Bundle params = new Bundle();
					params.putString("link", shareLink);
					faceBookAction(params);
				} else if (action.equals("email")) {

					String subjectString = "Check this out at " + appDisplayName;
					String bodyString = "<p>Check this out at <a href=\"" + baseURL + "\" target=\"_blank\">" + appDisplayName + "</a></p> <p><a href=\"" + shareLink + "\">" + mStoryTitle + "</a></p>";
					String[] toEmail = {""};
					sendEmail(toEmail, subjectString, bodyString);
				} else if(action.equals("poll")) {
					String pollID = urlArray[2];
					String pollURL = androidURL + "getPoll.cfm?pollID=" + pollID;
					
					// Opens the poll in a new instance of this activity with the same story
					// extras; adZoneID, useExtras and hideBackButton are not passed, so they read
					// as 0, false and false.
					Intent newsWebView = new Intent(getBaseContext(), NewsWebView.class);
					newsWebView.putExtra("newsLink", pollURL);
					newsWebView.putExtra("adApi", mAdApi);
					newsWebView.putExtra("sectionName", mSectionName);
					newsWebView.putExtra("permalink", mPermalink);
					newsWebView.putExtra("storyTitle", mStoryTitle);
					newsWebView.putExtra("storyImage", mStoryImage);

					startActivity(newsWebView);
				} else if (action.equals("comment")) {
					showCommentForm();
				}	
			} else if (url.contains("mailto:")) {
				String subjectString = "Email from " + appDisplayName + " Android user";
				String bodyString = "";
				// The text after "mailto:" becomes the only recipient.
				String[] toEmail = {url.split("mailto:")[1]};
				sendEmail(toEmail, subjectString, bodyString);
			} else if (url.contains("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url)); 
				startActivity(intent);
			} else { 
				// Other links load in this same WebView; returning true tells the WebView that the
				// navigation was handled here.
				view.loadUrl(url); 
			} 
			return true; 
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			isLoaded = true;
		}
	}

	public void showCommentForm() {
		CommentFormActivity dialog = new CommentFormActivity(this, mPermalink);
		dialog.setContentView(R.layout.comment_form);
		dialog.setTitle("Comment");
		dialog.show();
	}

	public void faceBookAction(Bundle params) {
		// With no valid session an authorize dialog starts and saves the token on completion; the
		// feed dialog below is opened right after, not from that callback.
		if(!facebook.isSessionValid()) {
			facebook.authorize(this, PERMISSIONS, new Facebook.DialogListener() {
				@Override
				public void onComplete(Bundle values) {
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("access_token", facebook.getAccessToken());
					editor.putLong("access_expires", facebook.getAccessExpires());
					editor.commit();
				}

				@Override
				public void onFacebookError(FacebookError e) {}

				@Override
				public void onError(DialogError e) {}

				@Override
				public void onCancel() {}
			}); 
		}

		facebook.dialog(this, "feed", params, new Facebook.DialogListener() {
			@Override
			public void onComplete(Bundle values) {}

			@Override
			public void onFacebookError(FacebookError e) {}

			@Override
			public void onError(DialogError e) {}

			@Override
			public void onCancel() {}       
		});
	}

	public void sendEmail(String[] toEmail, String emailSubject, String emailBody) {
		// Html.fromHtml turns the HTML body into styled text, and the chooser lets the user pick
		// an email app.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);   
		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, toEmail);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody));

		startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
	}

	@Override 
	protected void onResume() { 
		super.onResume(); 

		adClicked = false;
		appState.openLocalyticsSession();
	} 

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The saved state is restored in onCreate, where it also marks the story as loaded.
		mWebView.saveState(outState);
	}

	@Override 
	protected void onStop() { 
		super.onStop();

		// Stops any page still loading once the activity is no longer visible.
		mWebView.stopLoading();
	} 

	@Override 
	protected void onDestroy() { 
		if (mAdApi.equals("openx_enterprise")) {
		}
		mWebView.destroy();
		super.onDestroy();
	} 
	
	@Override 
	protected void onPause() { 
		// Closes the analytics session opened in onCreate and onResume.
		appState.closeLocalyticsSession();
		if (mAdApi.equals("openx_enterprise")) {
		}
		super.onPause();
	} 

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the Facebook SDK so that an authorize started in faceBookAction
		// can finish.
		facebook.authorizeCallback(requestCode, resultCode, data);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (useExtras) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.layout.detailview_options, menu);
		}
		return true;
	}
	
	public void showContribute() {
		Intent contributeView = new Intent(this, ContributeFormActivity.class);		
		startActivity(contributeView);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		appState.AppLog("menu item pressed", String.valueOf(item.getTitle()));

		if (item.getItemId() == R.id.contribute_option) { 
			this.showContribute();
		} else if(item.getItemId() == R.id.addthis_option) { 
			// Shares the story's shareLink with an empty description.
			AddThis.presentAddThisMenu(this, shareLink, mStoryTitle, ""); 
		}
		return super.onOptionsItemSelected(item);
	}
}
