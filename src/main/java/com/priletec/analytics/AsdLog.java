package com.priletec.analytics;

import android.util.Log;

/**
 * The analytics module's log: error-level lines under the tag "ads" unless another is given,
 * written while debug output is enabled (the default until the ads init reads DEBUG_MODEL).
 */
public class AsdLog {
    private static final String TAG = "ads";
    /**
     * True by default, so lines logged before the ads init reads DEBUG_MODEL are still written.
     */
    private static boolean sDebug = true;

    public static void enableDebug(boolean debug) {
        sDebug = debug;
    }

    public static void LogE(String msg) {
        LogE(TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        if (sDebug) {
            // String.valueOf turns a null message into "null", because Log.e is not given null.
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void LogE(String tag, Throwable throwable) {
        if (sDebug) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }
}
