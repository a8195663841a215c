package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Google Analytics SDK: one instance that hands out trackers which log their hits.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private Tracker defaultTracker;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * Only logs; the real SDK's trackers send their hits to Google Analytics.
     */
    public Tracker getTracker(String trackingId) {
        Log.i("GoogleAnalytics", "tracker " + trackingId);
        return new Tracker(trackingId);
    }

    public void setDefaultTracker(Tracker tracker) {
        defaultTracker = tracker;
    }

    public Tracker getDefaultTracker() {
        return defaultTracker;
    }
}
