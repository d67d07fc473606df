/*
 * Persists tracking and advertising identifiers as strings, each under its own fixed key. They
 * live in a private preferences file kept apart from the one AdsPrefersUtils uses. Every setter
 * writes with apply. Every getter returns the empty string when nothing is stored, so callers can
 * test the result with TextUtils.isEmpty.
 */
package com.mitavio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AnalyticsPrefers {

    private static final String USER_PROPERTY_FILE = "Analytics_User_property";
    private static final String TRACK_NETWORK = "TRACK_NETWORK";
    private static final String USER_IDFA = "USER_IDFA";
    private static final String OAID_NETWORK = "KK_OAID_NETWORK";
    private static final String USER_GP_GAID = "KK_USER_GP_GAID";
    private static final String GPS_ADID_NETWORK = "KK_GPS_ADID_NETWORK";


    /**
     * Resolves the file through the application context; each accessor below goes through this
     * method.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 设置 track 网络广告来源。
     *
     * @param context
     * @param trackNetwork
     */
    public static void setTrackNetwork(Context context, String trackNetwork) {
        getSharedPreferences(context).edit()
                .putString(TRACK_NETWORK, trackNetwork)
                .apply();
    }

    /**
     * 获取 track 网络广告来源。
     *
     * @param context
     * @return
     */
    public static String getTrackNetwork(Context context) {

        // The empty-string default means a missing value never comes back as null.
        return getSharedPreferences(context).getString(TRACK_NETWORK, "");
    }

    /**
     * ==============APP 相关
     */

    public static void setUserIDFA(Context context, String idfa) {
        getSharedPreferences(context).edit()
                .putString(USER_IDFA, idfa)
                .apply();
    }

    public static String getUserIDFA(Context context) {
        return getSharedPreferences(context).getString(USER_IDFA, "");
    }


    /**
     * A null or empty OAID is ignored, so a value stored earlier is kept rather than erased.
     */
    public static void setUserOAID(Context context, String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        getSharedPreferences(context).edit()
                .putString(OAID_NETWORK, oaid)
                .apply();
    }

    public static String getUserOAID(Context context) {
        return getSharedPreferences(context).getString(OAID_NETWORK, "");
    }

    /**
     * Same guard as setUserOAID: an empty id leaves the stored one in place.
     */
    public static void setGpsAdId(Context context, String gpsAdId) {
        if (TextUtils.isEmpty(gpsAdId)) {
            return;
        }
        getSharedPreferences(context).edit()
                .putString(GPS_ADID_NETWORK, gpsAdId)
                .apply();
    }

    public static String getGpsAdId(Context context) {
        return getSharedPreferences(context).getString(GPS_ADID_NETWORK, "");
    }

    /**
     * No empty check here, unlike the OAID and GPS setters. An empty string replaces the stored
     * value, and a null is treated by Editor.putString as a removal, after which getUserGAID
     * returns "".
     */
    public static void setUserGAID(Context context, String gaid) {
        getSharedPreferences(context).edit()
                .putString(USER_GP_GAID, gaid)
                .apply();
    }

    public static String getUserGAID(Context context) {
        return getSharedPreferences(context).getString(USER_GP_GAID, "");
    }
}
