package com.mitavio.sdk.nativead;

import android.view.View;

/**
 * Stand-in for the mediation SDK's loaded native ad (an ad service, not rebuilt).
 */
public class AdInfo {
    private final View mAdView;

    public AdInfo(View adView) {
        mAdView = adView;
    }

    public View getAdView() {
        return mAdView;
    }
}
