package ru.denivip.android.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the OpenX ad view widget: an empty ad slot that logs the zone it is given.
 */
public class OpenxAdView extends View {

    public OpenxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setZoneID(Integer zoneID) {
        Log.i("OpenxAdView", "zone " + zoneID);
    }

    /**
     * Only logs; the real view fetches an ad for the zone.
     */
    public void load(Integer zoneID) {
        Log.i("OpenxAdView", "load zone " + zoneID);
    }
}
