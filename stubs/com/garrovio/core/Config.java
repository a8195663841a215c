/*
 * One shared instance, returned by configObject, holds the ids, keys and callback URL that its
 * setters store.
 */
package com.garrovio.core;

/**
 * Stand-in for the share menu library's settings: it holds the ids and keys it is given.
 */
public class Config {

    private static final Config INSTANCE = new Config();

    private String facebookAppId;
    private String addThisAppId;
    private String addThisPubId;
    private String twitterConsumerKey;
    private String twitterConsumerSecret;
    private String twitterCallbackUrl;

    public static Config configObject() {
        return INSTANCE;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public void setAddThisAppId(String addThisAppId) {
        this.addThisAppId = addThisAppId;
    }

    public void setAddThisPubId(String addThisPubId) {
        this.addThisPubId = addThisPubId;
    }

    public void setTwitterConsumerKey(String twitterConsumerKey) {
        this.twitterConsumerKey = twitterConsumerKey;
    }

    public void setTwitterConsumerSecret(String twitterConsumerSecret) {
        this.twitterConsumerSecret = twitterConsumerSecret;
    }

    public void setTwitterCallbackUrl(String twitterCallbackUrl) {
        this.twitterCallbackUrl = twitterCallbackUrl;
    }
}
