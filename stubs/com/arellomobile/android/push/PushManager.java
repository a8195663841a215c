package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

import com.arellomobile.android.push.preference.SoundType;
import com.arellomobile.android.push.preference.VibrateType;

/**
 * Stand-in for the push service's manager: it registers nowhere and logs what it is given. Push
 * messages reach the app as intents with PUSH_RECEIVE_EVENT.
 */
public class PushManager {

    private static final String TAG = "PushManager";

    public PushManager(Context context, String appId, String senderId) {
        Log.i(TAG, "app " + appId + ", sender " + senderId);
    }

    public void setMultiNotificationMode() {
        Log.i(TAG, "multi notification mode");
    }

    public void setSoundNotificationType(SoundType type) {
        Log.i(TAG, "sound " + type);
    }

    public void setVibrateNotificationType(VibrateType type) {
        Log.i(TAG, "vibrate " + type);
    }

    /**
     * Only logs, where the real manager registers the device for push.
     */
    public void onStartup(Context context) {
        Log.i(TAG, "startup");
    }

    public String getCustomData() {
        return null;
    }
}
