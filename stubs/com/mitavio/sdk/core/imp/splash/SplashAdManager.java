package com.mitavio.sdk.core.imp.splash;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the mediation SDK's splash manager (an ad service, not rebuilt): a splash placement
 * started from the cached config can load before the SDK's init.
 */
public class SplashAdManager {
    private static final SplashAdManager INSTANCE = new SplashAdManager();
    private final Set<String> mInitIds = new CopyOnWriteArraySet<>();

    public static SplashAdManager getInstance() {
        return INSTANCE;
    }

    public void initSplashAd(String placementId) {
        mInitIds.add(placementId);
    }

    public boolean isInit(String placementId) {
        return mInitIds.contains(placementId);
    }
}
