package com.mitavio.sdk.utils;

import android.content.Context;

/**
 * Stand-in for the mediation SDK's screen helper (an ad service, not rebuilt).
 */
public class DensityUtil {

    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
