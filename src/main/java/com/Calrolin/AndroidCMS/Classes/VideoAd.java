/*
 * Plain holder for fifteen strings and one flag that describe a video ad. It does no parsing or
 * validation, and nothing here links one field to another. Each getter returns exactly what its
 * setter last stored.
 */
package com.Calrolin.AndroidCMS.Classes;

/**
 * VideoAd holds the video with tracking and click URLS needed for all ads
 */
public class VideoAd {

    /**
     * Every string starts empty, so an unset field reads as "" rather than null, and code checking
     * for a missing value has to test for an empty string.
     */
    private String mMidpoint = "";
    private String mComplete = "";
    private String mVideoTrackURL = "";
    private String mBannerTrackURL = "";
    /**
     * Stored and returned independently of mBannerTrackURL; setting one never changes the other.
     */
    private String mBannerTrackClickURL = "";
    private String mImpressions = "";
    private String mThirdQuartile = "";
    private String mClickURL = "";
    private String mCreativeView = "";
    private String mFirstQuartile = "";
    /**
     * The duration is kept as text, so callers that need a number must convert it themselves and
     * handle text that is not a number.
     */
    private String mDuration = "";
    private String mVideoURL = "";
    private String mBannerImg = "";
    private String mStart = "";
    private String mClickThrough = "";
    /**
     * A primitive boolean, so it is false until setHidesControls(true) is called, and it can never
     * be null.
     */
    private boolean hidesControls;

    public String getmMidpoint() {
        return mMidpoint;
    }

    /**
     * Setters accept null and overwrite the empty default, after which the matching getter returns
     * null instead of "".
     */
    public void setmMidpoint(String mMidpoint) {
        this.mMidpoint = mMidpoint;
    }

    public String getmComplete() {
        return mComplete;
    }

    public void setmComplete(String mComplete) {
        this.mComplete = mComplete;
    }

    public String getmVideoTrackURL() {
        return mVideoTrackURL;
    }

    public void setmVideoTrackURL(String mVideoTrackURL) {
        this.mVideoTrackURL = mVideoTrackURL;
    }

    public String getmBannerTrackURL() {
        return mBannerTrackURL;
    }

    public void setmBannerTrackURL(String mBannerTrackURL) {
        this.mBannerTrackURL = mBannerTrackURL;
    }

    public String getmBannerTrackClickURL() {
        return mBannerTrackClickURL;
    }

    public void setmBannerTrackClickURL(String mBannerTrackClickURL) {
        this.mBannerTrackClickURL = mBannerTrackClickURL;
    }

    public String getmImpressions() {
        return mImpressions;
    }

    public void setmImpressions(String mImpressions) {
        this.mImpressions = mImpressions;
    }

    public String getmThirdQuartile() {
        return mThirdQuartile;
    }

    public void setmThirdQuartile(String mThirdQuartile) {
        this.mThirdQuartile = mThirdQuartile;
    }

    public String getmClickURL() {
        return mClickURL;
    }

    public void setmClickURL(String mClickURL) {
        this.mClickURL = mClickURL;
    }

    public String getmCreativeView() {
        return mCreativeView;
    }

    public void setmCreativeView(String mCreativeView) {
        this.mCreativeView = mCreativeView;
    }

    public String getmFirstQuartile() {
        return mFirstQuartile;
    }

    public void setmFirstQuartile(String mFirstQuartile) {
        this.mFirstQuartile = mFirstQuartile;
    }

    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getmVideoURL() {
        return mVideoURL;
    }

    public void setmVideoURL(String mVideoURL) {
        this.mVideoURL = mVideoURL;
    }

    public String getmBannerImg() {
        return mBannerImg;
    }

    public void setmBannerImg(String mBannerImg) {
        this.mBannerImg = mBannerImg;
    }

    public String getmStart() {
        return mStart;
    }

    public void setmStart(String mStart) {
        this.mStart = mStart;
    }

    public String getmClickThrough() {
        return mClickThrough;
    }

    public void setmClickThrough(String mClickThrough) {
        this.mClickThrough = mClickThrough;
    }

    public boolean isHidesControls() {
        return hidesControls;
    }

    /**
     * Overwrites the flag directly with no other side effect; isHidesControls returns the last
     * value set here.
     */
    public void setHidesControls(boolean b) {
        this.hidesControls = b;
    }

}
