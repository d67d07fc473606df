package com.mitavio.sdk.utils;

import android.util.Log;

/**
 * Stand-in for the mediation SDK's log (an ad service, not rebuilt): error-level lines while the
 * SDK log is enabled (OmAds.setLogEnable).
 */
public class AdLog {
    private static final AdLog INSTANCE = new AdLog();
    private boolean mEnabled;

    public static AdLog getSingleton() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void LogE(String msg) {
        LogE("AdLog", msg);
    }

    public void LogE(String tag, String msg) {
        if (mEnabled) {
            Log.e(tag, msg);
        }
    }
}
