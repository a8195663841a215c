/*
 * Plays a news video full screen in landscape, optionally wrapped with preroll ads fetched as JSON
 * for the given video id. onCreate builds videoAdList: fetched ads first, then the requested video
 * inserted at index 1, or alone if there are no ads. playVideo loads the entry at
 * playListPosition, and the completion listener reports a view, advances the position and finishes
 * the activity after the last entry. The progress dialog is created by the first playVideo call
 * and reused for later entries; the prepared and completion listeners rely on that.
 */
package com.Calrolin.AndroidCMS.Views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.Calrolin.AndroidCMS.AndroidCMSApp;
import com.Calrolin.AndroidCMS.Classes.VideoAd;
import com.Calrolin.AndroidCMS.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsVideoView extends Activity {

	private String path = "";
	private String loop = "no";
	private String videoID = "";

	private VideoView mVideoView;
	private ProgressDialog m_ProgressDialog;
	private ArrayList<VideoAd> videoAdList = new ArrayList<VideoAd>();
	private VideoAd currentVideo;
	private int playListPosition = 0;
	private AndroidCMSApp appState;

	// For video ads

	private JSONArray videoAdsArray;
	private JSONObject videoAdsJSON;
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// Landscape is forced here, so the video layout is only ever shown sideways.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.news_video_view);

		appState = (AndroidCMSApp) this.getApplication();
		appState.openLocalyticsSession();
		appState.logLocalyticsEvent(AndroidCMSApp.EVENT_VIDEO_VIEW);

		Bundle extras = getIntent().getExtras();
		path = extras.getString("newsLink");
		loop = extras.getString("loop");
		videoID = extras.getString("videoid");
		
		// Track news detail view in Google Analytics
		String storyTitle = extras.getString("newsTitle");
		appState.gaTrackView("video/"+storyTitle);

		mVideoView = (VideoView) findViewById(R.id.surface_view);

		mVideoView.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				// The dialog already exists here, because playVideo creates it before setting the
				// URI that triggers preparation.
				if (m_ProgressDialog.isShowing()) {
					m_ProgressDialog.dismiss();
				}
				// Only the exact extra value "yes" turns on looping; any other value plays each
				// entry once.
				if (loop.contentEquals("yes")) {
					mp.setLooping(true);
				}
				mVideoView.start();
			}
		});

		mVideoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player is reset and the entry tracked before advancing. With two ads the
				// list is [ad0, video, ad1]; after position 2 the check 2 < 2 fails and the
				// activity finishes.
				mp.reset();
				m_ProgressDialog.cancel();
				trackVideoAd(currentVideo);
				if (playListPosition < videoAdList.size() - 1) {
					playListPosition += 1;
					playVideo();
				} else {
					finish();
				}
			}
		});

		// The major version comes from the release string, so "4.0.3" gives 4 and "2.3.6" gives 2,
		// which skips prerolls.
		int sdkVersion = Integer.parseInt(Build.VERSION.RELEASE.split("\\.")[0]);
		appState.AppLog("sdk version", String.valueOf(sdkVersion));

		if (sdkVersion >= 4) {
			if (getString(R.string.use_prerolls).contentEquals("YES")) {
				// getVideoAds returns only after its request completes, so any ads are already in
				// videoAdList before the requested video is inserted below.
				getVideoAds();
			}
		}

		VideoAd actualVideo = new VideoAd();
		actualVideo.setmVideoURL(extras.getString("newsLink"));
		// The requested video goes after the first ad only, so [a0, a1] becomes [a0, video, a1]
		// and later ads play after it.
		if (videoAdList.size() >= 1) {
			videoAdList.add(1, actualVideo);
		} else {
			videoAdList.add(actualVideo);
		}

		// With no link nothing is played and the activity stays open behind the toast.
		if (path == null || path.equals("")) {
			Toast.makeText(NewsVideoView.this,
					"The specified video could not be found. Please try again.",
					Toast.LENGTH_LONG).show();
		} else {
			playVideo();
		}
	}

	protected void onResume() {
		super.onResume();
		// Localytics
		appState.openLocalyticsSession();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onPause() {
		appState.closeLocalyticsSession();
		super.onPause();
		if (m_ProgressDialog != null) {
			m_ProgressDialog.dismiss();
		}

	}

	public void playVideo() {

		if (m_ProgressDialog == null) {
			m_ProgressDialog = ProgressDialog.show(NewsVideoView.this,
					getResources().getString(R.string.loading_news_title),
					getResources().getString(R.string.loading_video_msg), true);
		} else {
			m_ProgressDialog.show();
		}

		// Each call shows the entry at the current playListPosition; completion changes the
		// position before calling again.
		currentVideo = videoAdList.get(playListPosition);

		mVideoView.setVideoURI(Uri.parse(currentVideo.getmVideoURL()));

		// Fetched ads always have controls hidden, so they cannot be skipped with the media
		// controller.
		if (currentVideo.isHidesControls()) {
			mVideoView.setMediaController(null);
		} else {
			MediaController controller = new MediaController(this);
			mVideoView.setMediaController(controller);
		}

		mVideoView.requestFocus();
	}
	
	/**
	 * Lines are joined with no separators, then parsed as an object holding a "videoads" array.
	 * Each entry needs "videoTrackURL" and "videoURL". A missing key throws JSONException, which
	 * stops the loop but keeps the ads already added. A non-200 status or a network error leaves
	 * the list unchanged.
	 */
	public void getVideoAds() {

		StringBuilder data = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(
				getString(R.string.prerolls_json_url) + videoID);
		try {
			HttpResponse response = client.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == 200) {

				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						data.append(line);
					}
				} finally {
					reader.close();
				}

				try {
					videoAdsJSON = new JSONObject(data.toString());

					videoAdsArray = videoAdsJSON.optJSONArray("videoads");
					JSONObject tempJSON;
					VideoAd videoAd;

					// An absent "videoads" array gives null from optJSONArray, and this check then
					// adds no ads.
					for (int i = 0; videoAdsArray != null && i < videoAdsArray.length(); i++) {
						tempJSON = videoAdsArray.getJSONObject(i);
						videoAd = new VideoAd();
						videoAd.setmVideoTrackURL(tempJSON
								.getString("videoTrackURL"));
						videoAd.setmVideoURL(tempJSON.getString("videoURL"));
						videoAd.setHidesControls(true);
						videoAdList.add(videoAd);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				appState.AppLog("JSON Error", "Failed to download file");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called for every finished entry. An empty tracking URL sends no request.
	 */
	public void trackVideoAd(VideoAd videoAd) {
		if (!videoAd.getmVideoTrackURL().contentEquals("")) {
			HttpClient httpclient = new DefaultHttpClient();
			try {
				HttpResponse response = httpclient.execute(new HttpGet(videoAd
						.getmVideoTrackURL()));
				StatusLine statusLine = response.getStatusLine();
				// The content stream is closed on both branches. A non-200 status is turned into
				// an IOException that the catch below only prints, so a failed ping never stops
				// playback.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					// GET Succeeded, close stream
					response.getEntity().getContent().close();
					appState.AppLog("Preroll", "View logged to server");
				} else {
					// Closes the connection.
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while a controls-hidden entry such as an ad plays; before any entry
		// starts it closes the activity.
		if (currentVideo == null || !currentVideo.isHidesControls()) {
			this.finish();
		}
	}
}
