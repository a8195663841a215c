package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for the Google Analytics SDK's dispatcher: it logs the period it is given.
 */
public class GAServiceManager {

    private static final GAServiceManager INSTANCE = new GAServiceManager();

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs; the real one reschedules dispatching.
     */
    public void setLocalDispatchPeriod(int seconds) {
        Log.i("GAServiceManager", "dispatch period " + seconds);
    }
}
