package com.priletec.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

/**
 * The ads module's preferences, in the file the mediation SDK stores its init values in
 * (AdsPrefersUtils). The calendar day of first use is stored on the first
 * call; the first-day and next-day (retention) reports are each due once.
 */
public class AdsPrefers {
    /**
     * The mediation SDK's own values live in the same file, so these keys must not clash with its
     * keys.
     */
    private static final String FILE_NAME = "KKADS_User_property";
    private static final String FIRST_DAY = "first_day";
    private static final String FIRST_DAY_EVENT = "first_day_event";
    private static final String RETENTION_EVENT = "retention_event";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringByKey(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }

    /**
     * True once, when called on the first calendar day the app used these preferences.
     */
    public static boolean onFirstDayEvent(Context context) {
        return onceOnDay(context, FIRST_DAY_EVENT, 0);
    }

    /**
     * True once, when called on the calendar day after the first one.
     */
    public static boolean onRetentionEvent(Context context) {
        return onceOnDay(context, RETENTION_EVENT, 1);
    }

    private static boolean onceOnDay(Context context, String eventKey, long dayAfterFirst) {
        SharedPreferences sp = getSharedPreferences(context);
        long today = today();
        // -1 means no first day is stored yet; whichever of the two methods runs first stores
        // today as the first day.
        long firstDay = sp.getLong(FIRST_DAY, -1);
        if (firstDay < 0) {
            firstDay = today;
            sp.edit().putLong(FIRST_DAY, firstDay).apply();
        }
        // The day must match exactly. A first-day or retention report whose day has passed never
        // fires later. The stored flag makes each report true at most once.
        if (today - firstDay != dayAfterFirst || sp.getBoolean(eventKey, false)) {
            return false;
        }
        sp.edit().putBoolean(eventKey, true).apply();
        return true;
    }

    /**
     * Days since the epoch in the device's time zone.
     */
    private static long today() {
        long now = System.currentTimeMillis();
        // The zone offset is added before dividing, so the day changes at local midnight. For
        // example, at UTC+8, 20:00 UTC already counts as the next day.
        return (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
    }
}
