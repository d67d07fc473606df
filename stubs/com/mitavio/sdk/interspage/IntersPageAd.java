package com.mitavio.sdk.interspage;

import com.mitavio.sdk.interstitial.InterstitialAd;
import com.mitavio.sdk.utils.AdScenesManager;

/**
 * Stand-in for the mediation SDK's inters page (an ad service, not rebuilt): an interstitial of
 * its own type.
 */
public class IntersPageAd extends InterstitialAd {
    private static final IntersPageAd AD = new IntersPageAd();

    private IntersPageAd() {
        super("IntersPage");
    }

    public static void setAdListener(IntersPageAdListener listener) {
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

    @Override
    protected AdScenesManager.BaseAdData data() {
        return AdScenesManager.instance().getIntersPageData();
    }
}
