package com.mitavio.sdk.nativead;

/**
 * Stand-in for the mediation SDK's native ad listener (an ad service, not rebuilt).
 */
public interface NativeAdListener {
    void onAdReady(AdInfo adInfo);

    void onAdFailed(String error);

    void onAdClicked();

    void onNativeAdShowed();

    void onNativeAdClosed();
}
