package com.mitavio.sdk.nativead;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.utils.AdScenesManager;
import com.mitavio.sdk.utils.DensityUtil;

/**
 * Stand-in for the mediation SDK's native ad (an ad service, not rebuilt): after the SDK's init it
 * hands over a plain view sized by NativeAdHelper, shown once it is on screen, reporting a click
 * when clicked.
 */
public class NativeAd {
    private final Activity mActivity;
    private final String mPlacementId;
    private NativeAdListener mListener;
    private View mView;

    public NativeAd(Activity activity, String placementId, NativeAdListener listener) {
        mActivity = activity;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void loadAd() {
        if (!OmAds.isInit()) {
            mListener.onAdFailed("Native load failed: SDK is not initialized");
            return;
        }
        mView = OmAds.adView(mActivity, "Native", mPlacementId, Color.rgb(106, 27, 154),
                AdScenesManager.instance().getNativeData(),
                () -> {
                    if (mListener != null) mListener.onNativeAdShowed();
                },
                () -> {
                    if (mListener != null) mListener.onAdClicked();
                });
        mView.setLayoutParams(new ViewGroup.LayoutParams(
                (int) (DensityUtil.getPhoneWidth(mActivity) * NativeAdHelper.instance().getWidthRatio()),
                (int) (DensityUtil.getPhoneHeight(mActivity) * NativeAdHelper.instance().getHeightRatio())));
        mListener.onAdReady(new AdInfo(mView));
    }

    public void destroy() {
        mListener = null;
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }
}
