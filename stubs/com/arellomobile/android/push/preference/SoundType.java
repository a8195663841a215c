package com.arellomobile.android.push.preference;

/**
 * Stand-in for the push SDK's notification sound setting.
 */
public enum SoundType {
    ALWAYS
}
