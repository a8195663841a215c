package com.google.ads;

/**
 * Stand-in for the Google Ads SDK's ad view callbacks.
 */
public interface AdViewListener {
    void onStartFetchAd();

    void onFinishFetchAd();

    void onClickAd();

    void onAdFetchFailure();
}
