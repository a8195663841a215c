package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Facebook sign-in SDK: it logs what it is given and never signs in, so every
 * authorize and dialog ends in the listener's onCancel.
 */
public class Facebook {

    private static final String TAG = "Facebook";
    private String accessToken;
    private long accessExpires;

    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }

    public Facebook(String appId) {
        Log.i(TAG, "app " + appId);
    }

    /**
     * Always false, even after setAccessToken; the real SDK checks for an unexpired token.
     */
    public boolean isSessionValid() {
        return false;
    }

    public void authorize(Activity activity, String[] permissions, DialogListener listener) {
        Log.i(TAG, "authorize " + permissions.length + " permissions");
        listener.onCancel();
    }

    public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
        Log.i(TAG, "dialog " + action + " " + parameters);
        listener.onCancel();
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "authorizeCallback " + requestCode + " " + resultCode);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public long getAccessExpires() {
        return accessExpires;
    }

    public void setAccessExpires(long expires) {
        accessExpires = expires;
    }
}
