package com.priletec.analytics;

/**
 * Builds the calls to the strategy server; its base URL is the manifest meta-data
 * "strategy_server_url".
 */
public class HttpAdjustManager extends HttpReYunManager {
    private static HttpAdjustManager sInstance;

    HttpAdjustManager() {
        // A meta-data key, read on every getApi call. A change to the meta-data applies to the
        // next call.
        super("strategy_server_url");
    }

    public static synchronized HttpAdjustManager getSingleInstance() {
        if (sInstance == null) {
            sInstance = new HttpAdjustManager();
        }
        return sInstance;
    }
}
