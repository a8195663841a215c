package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's dialog error.
 */
public class DialogError extends Exception {
}
