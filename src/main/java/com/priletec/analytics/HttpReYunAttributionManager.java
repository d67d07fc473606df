/*
 * Builds the ReYun attribution query as a GET on the configured URL with two named parameters,
 * using HttpReYunManager's request building through one lazily made shared instance.
 */
package com.priletec.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Builds the ReYun attribution query; its base URL is the manifest meta-data
 * "re_yun_attribution_url".
 */
public class HttpReYunAttributionManager extends HttpReYunManager {
    private static HttpReYunAttributionManager sInstance;

    HttpReYunAttributionManager() {
        super("re_yun_attribution_url");
    }

    public static synchronized HttpReYunAttributionManager getSingleInstance() {
        if (sInstance == null) {
            sInstance = new HttpReYunAttributionManager();
        }
        return sInstance;
    }

    /**
     * GET base?key1=value1&key2=value2.
     */
    public Call getApi(String key1, String value1, String key2, String value2) {
        // Insertion order keeps key1 before key2 in the query; getApi("a", "1", "b", null) asks
        // base?a=1&b=.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(key1, value1);
        params.put(key2, value2);
        return getApi("get", "", params);
    }
}
