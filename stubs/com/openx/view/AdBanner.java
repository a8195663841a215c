package com.openx.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the OpenX Enterprise SDK's banner view: an empty ad slot that loads nothing.
 */
public class AdBanner extends View {

    public AdBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setPuid(String puid) {
        Log.i("AdBanner", "puid " + puid);
    }

    public void setLuid(String luid) {
        Log.i("AdBanner", "luid " + luid);
    }

    /**
     * Loads nothing; the real banner fetches and shows an ad.
     */
    public void startLoading() {
        Log.i("AdBanner", "startLoading");
    }
}
