package com.mitavio.sdk.splash;

/**
 * Stand-in for the mediation SDK's splash listener (an ad service, not rebuilt).
 */
public interface SplashAdListener {
    void onSplashAdLoad(String placementId);

    void onSplashAdTick(String placementId, long millisUntilFinished);

    void onSplashAdFailed(String placementId, String error);

    void onSplashAdClicked(String placementId);

    void onSplashAdShowed(String placementId);

    void onSplashAdShowFailed(String placementId, String error);

    void onSplashAdDismissed(String placementId);
}
