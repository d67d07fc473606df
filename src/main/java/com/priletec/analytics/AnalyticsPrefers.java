/*
 * Keeps attribution values and device identifiers in one app-private preferences file, each under
 * its own fixed key. Every value is a string written with apply and read back with "" as the
 * default, so a getter cannot tell an unset value from a stored empty one. Passing null to a
 * setter without a guard removes the key, which also reads back as "". Each call reaches the file
 * through the application context, so any Context can be passed and none is kept.
 */
package com.priletec.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class AnalyticsPrefers {
    private static final String USER_PROPERTY_FILE = "Analytics_User_property";

    /**
     * Looked up again on every call instead of cached; Android returns the same instance for the
     * same file name within a process, so this costs little.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(USER_PROPERTY_FILE, Context.MODE_PRIVATE);
    }

    private static final String RE_YUN_SERVICE_EVENT_NAME = "service_event_name";
    private static final String RE_YUN_SERVICE_EVENT_VALUE = "service_event_value";
    public static void setReYunEventName(Context context, String eventName) {
        // apply updates the in-memory map at once and writes to disk in the background, so a get
        // right after a set already sees the new value.
        getSharedPreferences(context)
                .edit()
                .putString(RE_YUN_SERVICE_EVENT_NAME, eventName)
                .apply();
    }

    public static String getReYunEventName(Context context) {
        return getSharedPreferences(context)
                .getString(RE_YUN_SERVICE_EVENT_NAME, "");
    }

    public static void setReYunEventValue(Context context, String eventValue) {
        getSharedPreferences(context)
                .edit()
                .putString(RE_YUN_SERVICE_EVENT_VALUE, eventValue)
                .apply();
    }

    public static String getReYunEventValue(Context context) {
        return getSharedPreferences(context)
                .getString(RE_YUN_SERVICE_EVENT_VALUE, "");
    }

    private static final String TRACK_NETWORK = "TRACK_NETWORK";
    /**
     *  监测平台
     */
    public static void setTrackNetwork(Context context, String network) {
        getSharedPreferences(context)
                .edit()
                .putString(TRACK_NETWORK, network)
                .apply();
    }

    public static String getTrackNetwork(Context context) {
        return getSharedPreferences(context)
                .getString(TRACK_NETWORK, "");
    }

    private static final String USER_IDFA = "USER_IDFA";
    public static void setUserIDFA(Context context, String idfa) {
        getSharedPreferences(context)
                .edit()
                .putString(USER_IDFA, idfa)
                .apply();
    }

    public static String getUserIDFA(Context context) {
        return getSharedPreferences(context)
                .getString(USER_IDFA, "");
    }

    private static final String RE_YUN_SPREAD_URL = "RE_YUN_SPREAD_URL";
    public static void setReYunSpreadUrl(Context context, String spreadUrl) {
        getSharedPreferences(context)
                .edit()
                .putString(RE_YUN_SPREAD_URL, spreadUrl)
                .apply();
    }

    public static String getReYunSpreadUrl(Context context) {
        return getSharedPreferences(context)
                .getString(RE_YUN_SPREAD_URL, "");
    }

    private static final String OAID_NETWORK = "KK_OAID_NETWORK";
    public static void setUserOAID(Context context, String userOAID) {
        // Empty or null input is dropped, so a failed OAID lookup cannot overwrite an OAID that is
        // already stored.
        if (TextUtils.isEmpty(userOAID)) return;
        getSharedPreferences(context)
                .edit()
                .putString(OAID_NETWORK, userOAID)
                .apply();
    }

    public static String getUserOAID(Context context) {
        return getSharedPreferences(context)
                .getString(OAID_NETWORK, "");
    }

    private static final String GPS_ADID_NETWORK = "KK_GPS_ADID_NETWORK";
    public static void setGpsAdId(Context context, String gpsAdId) {
        // The same guard as setUserOAID keeps the earlier ad ID.
        if (TextUtils.isEmpty(gpsAdId)) return;
        getSharedPreferences(context)
                .edit()
                .putString(GPS_ADID_NETWORK, gpsAdId)
                .apply();
    }

    public static String getGpsAdId(Context context) {
        return getSharedPreferences(context)
                .getString(GPS_ADID_NETWORK, "");
    }

    /**
     * This key is separate from GPS_ADID_NETWORK, so getUserGAID and getGpsAdId read different
     * entries.
     */
    private static final String USER_GP_GAID = "KK_USER_GP_GAID";
    /**
     * Unlike setGpsAdId, this stores empty or null input as given.
     */
    public static void setUserGAID(Context context, String gaid) {
        getSharedPreferences(context)
                .edit()
                .putString(USER_GP_GAID, gaid)
                .apply();
    }

    public static String getUserGAID(Context context) {
        return getSharedPreferences(context)
                .getString(USER_GP_GAID, "");
    }
}
