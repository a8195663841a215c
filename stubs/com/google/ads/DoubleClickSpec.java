package com.google.ads;

/**
 * Stand-in for the Google Ads SDK's DoubleClick request: it keeps the server it names.
 */
public class DoubleClickSpec {

    private final String server;

    public DoubleClickSpec(String server) {
        this.server = server;
    }

    public String toString() {
        return server;
    }
}
