package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Google Ads SDK's DoubleClick view: an empty ad slot that logs what it is
 * asked to show.
 */
public class GoogleAdView extends View {

    public GoogleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdViewListener(AdViewListener listener) {
        Log.i("GoogleAdView", "listener set");
    }

    /**
     * Only logs; the real view fetches and shows ads.
     */
    public void showAds(DoubleClickSpec spec) {
        Log.i("GoogleAdView", "showAds " + spec);
    }
}
