package com.mitavio.sdk.interstitial;

import com.mitavio.sdk.core.FullscreenAd;
import com.mitavio.sdk.utils.AdScenesManager;
import com.mitavio.sdk.utils.error.Error;
import com.mitavio.sdk.utils.model.Scene;

/**
 * Stand-in for the mediation SDK's interstitial (an ad service, not rebuilt); also the shape of
 * the inters page, which reports through the same listener methods.
 */
public class InterstitialAd extends FullscreenAd {
    private static final InterstitialAd AD = new InterstitialAd("Interstitial");
    private InterstitialAdListener mListener;

    protected InterstitialAd(String adType) {
        super(adType);
    }

    public static void setAdListener(InterstitialAdListener listener) {
        AD.setListener(listener);
    }

    public static boolean isReady() {
        return AD.isLoaded();
    }

    public static void showAd() {
        AD.show("");
    }

    public static void showAd(String sceneName) {
        AD.show(sceneName);
    }

    protected void setListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    protected AdScenesManager.BaseAdData data() {
        return AdScenesManager.instance().getInterstitialData();
    }

    @Override
    protected void onAvailabilityChanged(boolean available) {
        if (mListener != null) {
            mListener.onInterstitialAdAvailabilityChanged(available);
        }
    }

    @Override
    protected void onShowFailed(Scene scene, Error error) {
        if (mListener != null) {
            mListener.onInterstitialAdShowFailed(scene, error);
        }
    }

    @Override
    protected void play(Scene scene) {
        if (mListener != null) {
            mListener.onInterstitialAdShowed(scene);
            mListener.onInterstitialAdClosed(scene);
        }
    }
}
