package com.mitavio.sdk.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.utils.AdScenesManager;

/**
 * Stand-in for the mediation SDK's banner (an ad service, not rebuilt): after the SDK's init it
 * hands over a plain view, which is shown once it is on screen and reports a click when clicked.
 */
public class BannerAd {
    private final Activity mActivity;
    private final String mPlacementId;
    private BannerAdListener mListener;
    private View mView;

    public BannerAd(Activity activity, String placementId, BannerAdListener listener) {
        mActivity = activity;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void loadAd() {
        if (!OmAds.isInit()) {
            mListener.onAdFailed("Banner load failed: SDK is not initialized");
            return;
        }
        mView = OmAds.adView(mActivity, "Banner", mPlacementId, Color.rgb(46, 125, 50),
                AdScenesManager.instance().getBannerData(),
                () -> {
                    if (mListener != null) mListener.onAdShowed();
                },
                () -> {
                    if (mListener != null) mListener.onAdClicked();
                });
        mListener.onAdReady(mView);
    }

    public void destroy() {
        mListener = null;
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
