package com.openx.ad.mobile.sdk.managers;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the OpenX Enterprise SDK's managers: it only logs that they are prepared and disposed.
 */
public class OXMManagersResolver {

    private static final OXMManagersResolver INSTANCE = new OXMManagersResolver();

    public static OXMManagersResolver getInstance() {
        return INSTANCE;
    }

    /**
     * Only logs; the real SDK sets up its managers here.
     */
    public void prepare(Context context) {
        Log.i("OXMManagersResolver", "prepared");
    }

    public void dispose() {
        Log.i("OXMManagersResolver", "disposed");
    }
}
