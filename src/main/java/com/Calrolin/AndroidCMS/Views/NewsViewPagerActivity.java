/*
 * Shows the stories passed in the launching intent as a swipeable pager and opens it at the chosen
 * story. onCreate reads the list and start position, purgeList then removes every entry whose type
 * is not "item" and shifts currentPage to match, and only after that is the adapter attached. The
 * adapter builds a NewsViewFragment for each position straight from mNewsList. currentPage is
 * shared state: the page listener updates it and logs each viewed story, and the share menu uses
 * it to pick the story to share.
 */
package com.Calrolin.AndroidCMS.Views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.Calrolin.AndroidCMS.AndroidCMSApp;
import com.Calrolin.AndroidCMS.Classes.NewsItem;
import com.Calrolin.AndroidCMS.R;
import com.garrovio.core.AddThis;

import java.util.ArrayList;

public class NewsViewPagerActivity extends FragmentActivity {

	private ImageButton mCloseButton;
	private ImageButton mContributeButton;
	/**
	 * Filtered in place by purgeList; the adapter and the share menu read it by index, so its
	 * order is the page order.
	 */
	private ArrayList<NewsItem> mNewsList;
	/**
	 * Index into the filtered mNewsList: set from the intent, shifted by purgeList, then kept in
	 * step with the visible page by the page listener.
	 */
	private int currentPage;
	private ViewPager mPager; 
	private PagerAdapter mPagerAdapter;
	private AndroidCMSApp appState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_slider);

		appState = ((AndroidCMSApp) this.getApplication());

		Bundle extras = getIntent().getExtras();                             
		// The extras must hold a "newsList" list of NewsItem and an Integer "storyPosition"; if
		// the position is missing, unboxing null throws NullPointerException.
		mNewsList = (ArrayList<NewsItem>) extras.get("newsList");  
		currentPage = (Integer) extras.get("storyPosition");
		// Must run before the adapter is attached, because getCount and getItem read the filtered
		// list.
		purgeList();
		
		mPager = (ViewPager) findViewById(R.id.news_pager);
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(currentPage);
		// Set after the opening page, so that page is not tracked twice.
		setOnPageChangeListener();

		// The opening page is logged here once, because the page listener fires only on later
		// swipes.
		trackGaView(mNewsList.get(currentPage));
	
		mContributeButton = (ImageButton) findViewById(R.id.contribute_button);
		setupContributeButton();
		
		mCloseButton = (ImageButton) findViewById(R.id.back_button);
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}            
		});
	}
	
	// Drops every entry that is not a story and keeps currentPage pointing at the same story
	public void purgeList(){
		// After a removal the next entry slides into index i, so i-- makes the loop check it
		// again; e.g. [item, ad, item] with currentPage 2: the ad at i=1 is removed, currentPage
		// becomes 1, and i returns to 1 for the old third entry.
		for(int i=0; i < this.mNewsList.size(); i++){
			NewsItem story = this.mNewsList.get(i);
			// The type match ignores case; an entry with a null type throws NullPointerException
			// here.
			if(!story.getmType().equalsIgnoreCase("item")){
				this.mNewsList.remove(i);
				
				if(currentPage > i)
					this.currentPage = this.currentPage - 1;
				i--;
			}
		}
	}
	/**
	 * The state adapter may drop off-screen fragments and call getItem again, so each call builds
	 * a fresh fragment from the list.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
		public ScreenSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			NewsItem newsStory = mNewsList.get(position);
			NewsViewFragment newsFragment = new NewsViewFragment();
			newsFragment.setNewsItem(newsStory);
			return newsFragment;
		}

		@Override
		public int getCount() {
			return mNewsList.size();
		}
	}

	@Override 
	public void onBackPressed() {    
		super.onBackPressed(); 
	} 

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		appState.AppLog("menu item pressed", String.valueOf(item.getTitle()));

		if (item.getItemId() == R.id.contribute_option) { 
			this.showContribute();
		} else if(item.getItemId() == R.id.addthis_option){ 
			// currentPage is the visible page because the page listener updates it on every swipe.
			NewsItem currentStory = mNewsList.get(currentPage);
			String baseURL = getString(R.string.base_url);
			String shareLink = baseURL + currentStory.getmPermalink(); 
			AddThis.presentAddThisMenu(this, shareLink, currentStory.getmTitle(), ""); 
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void setupContributeButton(){
		// Only the exact string "YES" shows the button; any other value leaves the visibility set
		// in the layout.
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
	
	public void showContribute() {
		Intent contributeView = new Intent(this, ContributeFormActivity.class);		
		startActivity(contributeView);
	}
	
	private void setOnPageChangeListener() {
		if (mPager != null) {
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {}
				@Override
				public void onPageSelected(int pos) {
					// Each swipe opens the analytics session and logs a story view before updating
					// currentPage and tracking the page.
					appState.openLocalyticsSession();
					appState.logLocalyticsEvent(AndroidCMSApp.EVENT_STORY_VIEW);
					
					currentPage = pos;
					trackGaView(mNewsList.get(currentPage));
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {}
			});
		}
	}
	
	private void trackGaView(NewsItem item){
		String trackingString = item.getmPermalink();
		// Falls back to the title when the story has no permalink, so a view is still tracked.
		if (trackingString == null) {
			trackingString = item.getmTitle();
		}
		
		appState.gaTrackView(trackingString);
	}

}
