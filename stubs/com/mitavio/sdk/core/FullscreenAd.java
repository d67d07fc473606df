package com.mitavio.sdk.core;

import android.os.Handler;
import android.os.Looper;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.utils.AdScenesManager;
import com.mitavio.sdk.utils.error.Error;
import com.mitavio.sdk.utils.model.Scene;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in's fullscreen placement (interstitial, inters page, rewarded video): an ad is loaded
 * once the SDK is initialised, each ad shows once, and the next one loads after it closes.
 */
public abstract class FullscreenAd {
    private static final List<FullscreenAd> ALL = new CopyOnWriteArrayList<>();
    private final String mAdType;
    private boolean mReady;

    protected FullscreenAd(String adType) {
        mAdType = adType;
        ALL.add(this);
        mReady = OmAds.isInit();
    }

    public static void loadAll() {
        for (FullscreenAd ad : ALL) {
            ad.load();
        }
    }

    public boolean isLoaded() {
        return mReady;
    }

    private void load() {
        mReady = true;
        onAvailabilityChanged(true);
    }

    public void show(String sceneName) {
        Scene scene = new Scene(sceneName);
        if (!mReady) {
            onShowFailed(scene, new Error(501, mAdType + " show failed: no ad is ready"));
            return;
        }
        mReady = false;
        OmAds.reportImpression(mAdType, mAdType, data());
        play(scene);
        new Handler(Looper.getMainLooper()).post(this::load);
    }

    protected abstract AdScenesManager.BaseAdData data();

    protected abstract void onAvailabilityChanged(boolean available);

    protected abstract void onShowFailed(Scene scene, Error error);

    /** Reports the show from shown to closed. */
    protected abstract void play(Scene scene);
}
