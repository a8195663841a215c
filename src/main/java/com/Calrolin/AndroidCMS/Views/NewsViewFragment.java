/*
 * Shows a news item's link in a WebView with a banner from one configured ad network. It turns
 * in-page "appaction" links into share, Facebook, email, poll and comment actions. setNewsItem
 * must be called before the view is created, since onCreateView reads newsItem at once.
 * onCreateView gathers strings and runs the setup steps; onStart then loads the page unless
 * onPageFinished has already set isLoaded. The progress dialog shown at creation is dismissed by
 * WebChrome when loading reaches 100%.
 */
package com.Calrolin.AndroidCMS.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.Calrolin.AndroidCMS.AndroidCMSApp;
import com.Calrolin.AndroidCMS.Classes.NewsItem;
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

public class NewsViewFragment extends Fragment {

  // Placement of the web view zoom controls
  private static final FrameLayout.LayoutParams ZOOM_PARAMS =
    new FrameLayout.LayoutParams(
      FrameLayout.LayoutParams.MATCH_PARENT,
      FrameLayout.LayoutParams.WRAP_CONTENT,
      Gravity.BOTTOM);

  // Facebook
  private Facebook facebook;
  /**
   * Requested by facebook.authorize in faceBookAction when no valid session exists.
   */
  private static String[] PERMISSIONS = {"offline_access", "publish_stream"};
  private SharedPreferences mPrefs;

  // Fragment Variables
  private ViewGroup rootView;
  private Activity mActivity;
  private LinearLayout openxad;
  private OpenxAdView openxadview;
  private String baseURL;
  private String appDisplayName;
  private String androidURL;
  private String mPermalink;
  private String mStoryTitle;
  private String mStoryImage;
  private String mSectionName;
  private String mAdApi;
  private Integer mAdZoneId;
  private GoogleAdView doubleClickAd;
  private String mUrl;
  private String shareLink;
  private AndroidCMSApp appState;
  private ProgressDialog m_ProgressDialog;
  private WebView adzerkBanner;
  private WebView mWebView;
  /**
   * Set false by the DoubleClick failure callback and read when a fetch finishes; nothing in this
   * class sets it back to true.
   */
  private boolean isDoubleclickAdLoadSuccessful = true;
  private AdBanner oxmAdBanner;
  /**
   * Reset on every onCreateView and set by onPageFinished, so a recreated view loads the page
   * again.
   */
  private Boolean isLoaded;
  private NewsItem newsItem;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

    mActivity = getActivity();
    rootView = (ViewGroup) inflater.inflate(R.layout.news_fragment_view, container, false);
    setHasOptionsMenu(true);

    isLoaded = false;

    // Applications class
    appState = ((AndroidCMSApp) mActivity.getApplication());

    // WebView objects
    mWebView = (WebView) rootView.findViewById(R.id.webview);
    adzerkBanner = (WebView) rootView.findViewById(R.id.webAdBanner);

    // Get data from activity
    mAdZoneId = getActivity().getIntent().getExtras().getInt("mAdZoneId");
    // newsItem comes from setNewsItem; calling this before it is set throws a
    // NullPointerException.
    mUrl = newsItem.getmLink();
    cleanmUrl();

    // Global variables for share menu
    mStoryTitle = newsItem.getmTitle();
    baseURL  = getString(R.string.base_url);
    mPermalink = newsItem.getmPermalink();
    // androidURL is the base for poll pages; shareLink is the public story address used by every
    // share action.
    androidURL = baseURL+"android/";
    shareLink = baseURL+mPermalink;
    appDisplayName = getString(R.string.app_display_name);

    // Setup ad config
    mAdApi = getString(R.string.ad_api);

    // Set story image
    mStoryImage = newsItem.getmImgSrc();

    // setupAdBanner depends on mAdApi, which is set just above; the page itself is loaded later in
    // onStart.
    setupFacebook();
    setupProgressDialog();
    setupAdBanner();
    setupZoomControls();
    setupWebView();

    return rootView;
  }

  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The menu is inflated with the activity's inflater from a resource in the layout folder.
    mActivity.getMenuInflater().inflate(R.layout.detailview_options, menu);
     }

  @Override
  public void onStart() {
    super.onStart();
    // Skips reloading when the page has already finished, for example when returning from the
    // email chooser.
    if(!isLoaded) {
      mWebView.loadUrl(mUrl);
    }
  }

  public void setNewsItem(NewsItem newsItem){
    this.newsItem =  newsItem;
  }

  private void cleanmUrl(){
    if (mUrl != null){
        if(!mUrl.contains("?")){
            mUrl = mUrl + "?fix=yes";
            mUrl = mUrl + "&version=" + getString(R.string.app_version);
        }
    }
  }

    /**
     * Restores the token and expiry saved by the authorize callback in faceBookAction; an expiry
     * of 0 means none was stored.
     */
    private void setupFacebook(){

        // Setup facebook
          facebook = new Facebook(getString(R.string.fb_app_id));
          mPrefs = mActivity.getPreferences(Activity.MODE_PRIVATE);
          String access_token = mPrefs.getString("access_token", null);
          long expires = mPrefs.getLong("access_expires", 0);
          if(access_token != null) {
              facebook.setAccessToken(access_token);
           }
          if(expires != 0) {
              facebook.setAccessExpires(expires);
          }
    }

    /**
     * Creates and shows the indeterminate dialog only when none exists yet.
     */
    private void setupProgressDialog(){
          // Setup progress dialog
          if (m_ProgressDialog == null) {
    	      m_ProgressDialog = ProgressDialog.show(mActivity,
    	      		  getResources().getString(R.string.loading_news_title),
    	    		  getResources().getString(R.string.loading_story_msg), true);
    	    }
    }

    private void setupZoomControls(){

        // Setup web view zoom controls
        if (getString(R.string.show_web_zoom).contentEquals("YES")){
            // The zoom controls go into the activity's content frame, not the fragment layout.
            // They sit at the bottom through ZOOM_PARAMS with 80 pixels of bottom padding and
            // start hidden.
            FrameLayout mContentView = (FrameLayout)
              mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
            View zoom = mWebView.getZoomControls();
            mContentView.addView(zoom, ZOOM_PARAMS);
            zoom.setPadding(0, 0, 0, 80);
            zoom.setVisibility(View.GONE);
         }
    }

    private void setupAdBanner(){

        // The ad_api string picks one network: openx, openx_enterprise, doubleclick or adzerk. Any
        // other value shows no banner.
        if (mAdApi.equals("openx")){

            // openx ad
            openxad = (LinearLayout) rootView.findViewById(R.id.openxad);
            openxadview =
            (OpenxAdView) rootView.findViewById(R.id.openxadview);
            openxadview.setZoneID(mAdZoneId);
            openxadview.load(mAdZoneId);
            openxadview.setVisibility(View.VISIBLE);
            openxad.setVisibility(View.VISIBLE);

          } else if (mAdApi.equals("openx_enterprise")){

            // openx enterprise ad view
      	    getBanner().setVisibility(View.VISIBLE);

      	} else if (mAdApi.equals("doubleclick")) {

      		// DoubleClick/DFP ad
      		doubleClickAd =
      		  (GoogleAdView) rootView.findViewById(R.id.doubleclick_ad);
      		doubleClickAd.setVisibility(View.VISIBLE);
      		DoubleClickSpec doubleClickSpec =
      		  new DoubleClickSpec(getString(R.string.doubleclick_server));
      		doubleClickAd.showAds(doubleClickSpec);
      		// A failure sets the flag and the next finished fetch hides the view. Because the flag
      		// is never reset, the ad stays hidden after any failure.
      		doubleClickAd.setAdViewListener(new AdViewListener() {
      			public void onStartFetchAd() {
      				appState.AppLog("onStartFetchAd","Ad started fetching");
      				}

      			public void onFinishFetchAd() {
      				if (isDoubleclickAdLoadSuccessful) {
      					doubleClickAd.setVisibility(View.VISIBLE);
      				    }
      					else {
      						doubleClickAd.setVisibility(View.GONE);
      					}
      				appState.AppLog("onFinishFetchAd","Finish fetching ad");
      			}

      			public void onClickAd() {
      				appState.AppLog("onClickAd","Ad was just clicked");
      			}

      			public void onAdFetchFailure() {
      				isDoubleclickAdLoadSuccessful = false;
      				appState.AppLog("adFetchFailure",
      				"Ad did not load successfully");
      			}
      		});
          } else if (mAdApi.equals("adzerk")) {
       	      setupAdzerkWebview();
          }
    }
   private void setupAdzerkWebview(){
      	String htmlAdView = getResources().getString(R.string.html_ad_view);
      	// The Adzerk banner is used only when html_ad_view is non-empty; that string is loaded as
      	// a URL with JavaScript and plugins enabled.
      	if (htmlAdView.length() > 0){
      		adzerkBanner.getSettings().setJavaScriptEnabled(true);
      		adzerkBanner.getSettings().setPluginsEnabled(true);
      		adzerkBanner.setVisibility(View.VISIBLE);
      		adzerkBanner.loadUrl(htmlAdView);
      		}
      	}

   /**
    * The view is looked up and its Puid and Luid are set from the openxid integer resource only on
    * the first call.
    */
   private AdBanner getBanner() {
       if (oxmAdBanner == null) {
           oxmAdBanner = (AdBanner) rootView.findViewById(R.id.openx_enterprise_adview);
           Integer openXID = getResources().getInteger(R.integer.openxid);
           oxmAdBanner.setPuid(openXID.toString());
           oxmAdBanner.setLuid(openXID.toString());
           }
       return oxmAdBanner;
       }

   private void setupWebView(){

       // Setup web view
       mWebView.getSettings().setJavaScriptEnabled(true);
       // Clearing the cache on setup means each story view fetches fresh content. The custom
       // client takes over link handling, and WebChrome ends the loading dialog.
       mWebView.clearCache(true);
       mWebView.setWebViewClient(new restrictedWebViewClient());
       mWebView.setWebChromeClient(new WebChrome());
       mWebView.getSettings().setSupportZoom(true);
       mWebView.getSettings().setNeedInitialFocus(false);
       mWebView.getSettings().setPluginsEnabled(true);
       mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }


    /**
     * When the session is invalid, authorization starts and stores the token if it succeeds. The
     * feed dialog is opened right after, without waiting for that result. Errors and cancels from
     * both dialogs are ignored.
     */
    public void faceBookAction(Bundle params){

      // Authorize and show sharing campaign dialog
      if(!facebook.isSessionValid()) {
    	  facebook.authorize(mActivity, PERMISSIONS, new Facebook.DialogListener() {
    		    public void onComplete(Bundle values) {
    		      SharedPreferences.Editor editor = mPrefs.edit();
    		      editor.putString("access_token", facebook.getAccessToken());
    		      editor.putLong("access_expires", facebook.getAccessExpires());
    		      editor.commit();
    		    }

    		    public void onFacebookError(FacebookError error) {}

    		    public void onError(DialogError e) {}

    		    public void onCancel() {}
    	  });
      }

      facebook.dialog(mActivity, "feed", params, new Facebook.DialogListener() {
  		public void onComplete(Bundle values) {}

  			public void onFacebookError(FacebookError error) {}

  			public void onError(DialogError e) {}

  			public void onCancel() {}
  		});
      }

    public void sendEmail(
      String[] toEmail,
      String emailSubject,
      String emailBody) {

      // Build and start the email intent
      Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
      // The body is converted from HTML with Html.fromHtml, so links in it reach the mail app as
      // styled text.
      emailIntent.setType("text/html");
      emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, toEmail);
      emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);
      emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
        Html.fromHtml(emailBody));
      startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));
      }

    public void showCommentForm() {
      // Built with the activity and the story permalink, then given the comment_form layout and
      // shown.
      final CommentFormActivity d =
        new CommentFormActivity(mActivity, mPermalink);
        d.setContentView(R.layout.comment_form);
        d.setTitle("Comment");
        d.show();
      }

    class WebChrome extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
    	    // Only the final progress value dismisses the dialog and reveals the WebView.
    	    if (newProgress == 100) {
    	    	if (m_ProgressDialog.isShowing()) {
    	    		m_ProgressDialog.dismiss();
    	    		}

    	    	mWebView.setVisibility(View.VISIBLE);
    	    	}
    	    }
    	}

    private class restrictedWebViewClient extends WebViewClient {

        /**
         * Returning true on every path means the WebView never loads a URL by itself. Other links
         * are loaded in the same view by the last branch. "appaction" is checked before mailto and
         * tel. For an action, the URL is split on ":", so "appaction:poll:42" gives action "poll"
         * and poll id "42". Unknown actions do nothing.
         */
        @Override
            public boolean shouldOverrideUrlLoading(
              WebView view,
              String url) {

              // Parse URL actions.
              if (url.contains("appaction")) {
                String[] urlArray = url.split(":");
                String action = urlArray[1];

                // Execute actions based on the passed action.
                if (action.equals("share")) {

                  AddThis.presentAddThisMenu(mActivity, shareLink, mStoryTitle, shareLink);

                } else if (action.equals("facebook")) {

                  Bundle params = new Bundle();
                  params.putString("link", shareLink);
                  faceBookAction(params);

                } else if (action.equals("email")) {

                  String subjectString =
                    "Check this out at " + appDisplayName;
                  String bodyString =
                    "<p>Check this out at <a href=\"" +
                     baseURL +
                    "\" target=\"_blank\">" +
                    appDisplayName +
                    "</a></p> <p><a href=\"" +
                    shareLink +
                    "\">" +  mStoryTitle + "</a></p>";
                  // A single empty recipient leaves the To field for the user to fill.
                  String[] toEmail = { "" };
                  sendEmail(toEmail, subjectString, bodyString);

                } else if (action.equals("poll")) {
                  String pollID = urlArray[2];
                  // For poll id 42 this gives androidURL + "getPoll.cfm?pollID=42", opened in
                  // NewsWebView with the story's share details.
                  String pollURL =
                    androidURL + "getPoll.cfm?pollID=" + pollID;

                  Intent newsWebView = new Intent(
                    mActivity.getBaseContext(),
                    NewsWebView.class);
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

              } else if (url.contains("mailto:")){

            // Handle email links.
                String subjectString =
                "Email from " + appDisplayName + " Android user";
                String bodyString = "";
                String[] toEmail = {url.split("mailto:")[1]};
                sendEmail(toEmail, subjectString, bodyString);

            // Handle phone links.
            } else if (url.contains("tel:")){
                // Phone links open the dialer with the number filled in instead of calling
                // directly.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);

          } else {
                // Handle all other links.
                view.loadUrl(url);
              }
              return true;
          }

    /**
     * This matches WebViewClient's callback, so it runs when a page finishes. Setting isLoaded
     * then stops onStart from reloading the story.
     */
    public void onPageFinished(WebView view, String url) {
        isLoaded = true;
    }
   }
}
