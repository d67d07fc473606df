package com.mitavio.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.core.imp.splash.SplashAdManager;
import com.mitavio.sdk.utils.AdScenesManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the mediation SDK's splash (an ad service, not rebuilt): a placement loads after
 * the SDK's init, or before it when started from the cached config; a shown splash is a plain
 * view that reports a click when clicked and is dismissed after its display time.
 */
public class SplashAd {
    static final long DISPLAY_MILLIS = 5000L;
    private static final Map<String, SplashAdListener> LISTENERS = new ConcurrentHashMap<>();
    private static final Map<String, Long> LOAD_TIMEOUTS = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> READY = new ConcurrentHashMap<>();

    public static void setSplashAdListener(String placementId, SplashAdListener listener) {
        LISTENERS.put(placementId, listener);
    }

    public static void setLoadTimeout(String placementId, long timeout) {
        LOAD_TIMEOUTS.put(placementId, timeout);
    }

    public static boolean isReady(String placementId) {
        return Boolean.TRUE.equals(READY.get(placementId));
    }

    public static void loadAd(String placementId) {
        SplashAdListener listener = LISTENERS.get(placementId);
        if (!OmAds.isInit() && !SplashAdManager.getInstance().isInit(placementId)) {
            if (listener != null) listener.onSplashAdFailed(placementId, "Splash load failed: SDK is not initialized");
            return;
        }
        READY.put(placementId, true);
        if (listener != null) listener.onSplashAdLoad(placementId);
    }

    public static void showAd(Activity activity, String placementId, ViewGroup container) {
        SplashAdListener listener = LISTENERS.get(placementId);
        if (!isReady(placementId)) {
            if (listener != null) listener.onSplashAdShowFailed(placementId, "Splash show failed: no ad is ready");
            return;
        }
        READY.put(placementId, false);
        View view = OmAds.adView(activity, "Splash", placementId, Color.rgb(21, 101, 192),
                AdScenesManager.instance().getSplashData(),
                () -> {
                    if (listener == null) return;
                    listener.onSplashAdShowed(placementId);
                    new Handler(Looper.getMainLooper()).postDelayed(
                            () -> listener.onSplashAdDismissed(placementId), DISPLAY_MILLIS);
                },
                () -> {
                    if (listener != null) listener.onSplashAdClicked(placementId);
                });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
