package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's error.
 */
public class FacebookError extends RuntimeException {
}
