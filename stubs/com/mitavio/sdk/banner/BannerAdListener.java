package com.mitavio.sdk.banner;

import android.view.View;

/**
 * Stand-in for the mediation SDK's banner listener (an ad service, not rebuilt).
 */
public interface BannerAdListener {
    void onAdReady(View view);

    void onAdFailed(String error);

    void onAdClicked();

    void onAdShowed();
}
