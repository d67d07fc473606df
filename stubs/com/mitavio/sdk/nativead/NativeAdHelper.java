package com.mitavio.sdk.nativead;

/**
 * Stand-in for the mediation SDK's native ad sizing (an ad service, not rebuilt): the native view's
 * size as fractions of the screen.
 */
public class NativeAdHelper {
    private static final NativeAdHelper INSTANCE = new NativeAdHelper();
    private float mWidthRatio = 1f;
    private float mHeightRatio = 0.3f;

    public static NativeAdHelper instance() {
        return INSTANCE;
    }

    public void setWidthRatio(float widthRatio) {
        mWidthRatio = widthRatio;
    }

    public void setHeightRatio(float heightRatio) {
        mHeightRatio = heightRatio;
    }

    float getWidthRatio() {
        return mWidthRatio;
    }

    float getHeightRatio() {
        return mHeightRatio;
    }
}
