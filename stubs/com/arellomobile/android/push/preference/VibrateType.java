package com.arellomobile.android.push.preference;

/**
 * Stand-in for the push SDK's notification vibration setting.
 */
public enum VibrateType {
    ALWAYS
}
