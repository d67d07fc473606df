/*
 * Saves the server configuration text so a later launch can rebuild it from local storage.
 * saveInitAdConfig stores the raw string. isLocalSplash reads it back and parses it, and on
 * success places the Configurations plus the saved app key and channel into the in-memory
 * DataCache and initialises ActLifecycle with the activity. It returns true only when that restore
 * took place.
 */
package com.mitavio.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.mitavio.sdk.utils.cache.DataCache;
import com.mitavio.sdk.utils.helper.ConfigurationHelper;
import com.mitavio.sdk.utils.model.Configurations;

public class KKSplashUtil {
    public static final String KK_APP_KEY = "kk_app_key";
    public static final String KK_APP_CHANNEL = "kk_app_channel";
    /**
     * 保存 config 缓存
     *
     * @param context
     * @param value
     */
    public static void saveInitAdConfig(Context context, String value) {
        // A null context makes the save a silent no-op.
        if (context == null) {
            return;
        }
        AdsPrefersUtils.setParam(context, "key_ini_ad_config", value);
    }

    public static boolean isLocalSplash(Activity context) {
        if (context == null)
            return false;
        // Restore the cached config into memory
        String config = (String) AdsPrefersUtils.getParam(context, "key_ini_ad_config", "");
        // An empty or missing cached config returns false and leaves DataCache untouched. A parse
        // that returns null does the same.
        if (!TextUtils.isEmpty(config)) {
            AdLog.getSingleton().LogE("初始化缓存数据 KKSplashUtil......" + config);
            Configurations configurations = ConfigurationHelper.parseFormServerResponse(config);
            if (configurations != null) {
                DataCache.getInstance().setMEM("Config", configurations);
                ActLifecycle.getInstance().init(context);

                // Missing key or channel values are read with an "" default, so DataCache receives
                // empty strings rather than null.
                String appKey = (String) AdsPrefersUtils.getParam(context, KK_APP_KEY, "");
                String appChannel = (String) AdsPrefersUtils.getParam(context, KK_APP_CHANNEL, "");
                DataCache.getInstance().setMEM("AppChannel", appChannel);
                DataCache.getInstance().setMEM("AppKey", appKey);
                return true;
            }
        }
        return false;
    }
}
