package com.localytics.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Localytics SDK's session: it logs what it is given.
 */
public class LocalyticsSession {

    private static final String TAG = "Localytics";

    public LocalyticsSession(Context context, String key) {
        Log.i(TAG, "session " + key);
    }

    public void open() {
        Log.i(TAG, "open");
    }

    public void close() {
        Log.i(TAG, "close");
    }

    /**
     * Only logs; the real upload sends stored sessions and events to Localytics.
     */
    public void upload() {
        Log.i(TAG, "upload");
    }

    public void tagEvent(String event) {
        Log.i(TAG, "event " + event);
    }

    public void tagEvent(String event, Map<String, String> attributes) {
        Log.i(TAG, "event " + event + " " + attributes);
    }
}
