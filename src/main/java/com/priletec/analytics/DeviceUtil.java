/*
 * Holds the process-wide Application and the preferences file used by the ad-impression queue, and
 * offers static helpers that read device, package and asset details. init comes first: it stores
 * the application, opens the preferences file named from the om_app_id manifest value, and starts
 * background lookups of the OAID and Google ad ID when neither is stored yet. Their callbacks
 * write the results into AnalyticsPrefers. The other helpers go through getApplication, which uses
 * reflection when init has not run. Several helpers catch failures and return "" or null instead.
 */
package com.priletec.analytics;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class DeviceUtil {
    /**
     * Assigned in init and null until then; AdjustAdImpressionData checks it for null before using
     * it.
     */
    public static SharedPreferences mSharedPreferences;

    public static SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    public static void init(Context ctx) {
        // The cast throws ClassCastException if the application context is not an Application. On
        // the null branch, mSharedPreferences stays unset.
        application = (Application) ctx.getApplicationContext();
        if (application == null) {
            Log.e("ads", "DeviceUtil application 不能为空");
            return;
        }
        String appId = readValueFromManifestToString(ctx, "om_app_id");
        // Example: om_app_id "123" opens "123_adjust_impression", so each app id gets its own
        // queue file.
        mSharedPreferences = ctx.getSharedPreferences(appId + "_adjust_impression", Context.MODE_PRIVATE);
        // Started only while no OAID is stored, so after one success later inits skip the lookup;
        // the result goes through setUserOAID, which ignores empty values.
        if (TextUtils.isEmpty(AnalyticsPrefers.getUserOAID(getApplication()))) {
            OaidHelper.getOaid(getApplication(),
                    (oaid) -> AnalyticsPrefers.setUserOAID(ctx, oaid));
        }

        if (TextUtils.isEmpty(AnalyticsPrefers.getUserGAID(getApplication()))) {
            // If the Google ad ID comes back empty, whatever Adjust.getAdid returns is stored
            // under the same GAID key instead.
            Adjust.getGoogleAdId(getApplication(), (gpsAdId) -> {
                if (!TextUtils.isEmpty(gpsAdId)) {
                    AnalyticsPrefers.setUserGAID(getApplication(), gpsAdId);
                } else {
                    AnalyticsPrefers.setUserGAID(getApplication(), Adjust.getAdid());
                }
            });
        }
    }

    /**
     * Same as init; calling either one again repeats every step.
     */
    public static void setApplication(Context ctx) {
        init(ctx);
    }

    private static Application application;

    /**
     * 获取ApplicationContext
     */
    public static Application getApplication() {
        // Before init, hidden platform methods are called by reflection: first
        // ActivityThread.currentApplication, then AppGlobals.getInitialApplication. If both fail,
        // null is returned. The result is not stored, so every call repeats the lookup.
        if (application != null) {
            return application;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            Log.e("Ads", "getApplication error" + e.getMessage());
            try {
                Class<?> appGlobal = Class.forName("android.app.AppGlobals");
                Method method = appGlobal.getMethod("getInitialApplication");
                return (Application) method.invoke(null);
            } catch (Exception e1) {
                Log.e("Ads", "getApplication error" + e1.getMessage());
            }
        }
        return null;
    }

    /**
     * 获取真实包名
     */
    public static String getPackageName() {
        // Any failure, including a null application, is printed and gives null.
        try {
            PackageManager pm = getApplication().getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(getApplication().getPackageName(), 0);
            return packInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取AndroidId
     */
    public static String getAndroidId() {
        try {
            return Settings.Secure.getString(Objects.requireNonNull(getApplication())
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取deviceId
     */
    public static String getDeviceId() {
        // From Android 10 on, the result is ANDROID_ID. On older versions it is "" without
        // READ_PHONE_STATE on Android 6 and up; otherwise it is getImei on Android 8 and up,
        // getDeviceId before that, and ANDROID_ID when getDeviceId is null. Nothing here is
        // caught, so a null application throws from requireNonNull.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Settings.Secure.getString(Objects.requireNonNull(getApplication())
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager tel = (TelephonyManager) Objects.requireNonNull(getApplication())
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getApplication().checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }
            if (tel.getDeviceId() != null) {
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tel.getImei() : tel.getDeviceId();
            } else {
                return Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName() {
        try {
            PackageManager packageManager = getApplication().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getApplication().getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取创建日期
     */
    public static String getCreateDate() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // time uses the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date());
    }

    /**
     * 获取设备类型是平板还是手机
     *
     * @return pad 平板，phone 手机
     */
    public static String isTablet() {
        // Screen size classes large and xlarge count as "pad"; small, normal and undefined count
        // as "phone".
        if ((getApplication().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return "pad";
        } else {
            return "phone";
        }
    }

    /**
     * 获取IMEI
     *
     * @param imeiType 获取类型：0.返回双imei  其他.返回单imei
     * @return IMEI
     */
    public static String getIMEI(int imeiType) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // getImei(int) is found by reflection and asked for slots 0 and 1; any failure gives
            // "". Example: imeiType 0 with an empty second slot returns only the first IMEI.
            Method getImeiMethod = telephonyManager.getClass().getMethod("getImei", int.class);
            String imei1 = (String) getImeiMethod.invoke(telephonyManager, 0);
            String imei2 = (String) getImeiMethod.invoke(telephonyManager, 1);
            if (imeiType == 0) {
                return TextUtils.isEmpty(imei2) ? imei1 : imei1 + "," + imei2;
            } else {
                return imei1;
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 从manifest的meta-data中读取key对应的字符串值
     */
    public static String readValueFromManifestToString(Context ctx, String key) {
        // A null ctx or empty key returns "" at once. A key missing from metaData, or a meta-data
        // value that is not a string, makes Bundle.getString give null, and that null is returned.
        boolean isSucc = true;
        String value = "";
        if (ctx == null || TextUtils.isEmpty(key)) {
            isSucc = false;
        }
        Bundle bundle;
        if (isSucc) {
            try {
                PackageManager packageManager = ctx.getApplicationContext().getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo.metaData != null) {
                        bundle = applicationInfo.metaData;
                        value = bundle.getString(key);
                    }
                }
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Lines are joined with their line breaks dropped; on an IOException, whatever was read so far
     * is returned, possibly "". The reader is closed in finally either way.
     */
    public static String getJsonStr(String filePath, Context context) {
        StringBuilder json = new StringBuilder();
        String line = null;
        BufferedReader br = null;
        try {
            AssetManager am = context.getAssets();

            br = new BufferedReader(new InputStreamReader(am.open(filePath)));
            while ((line = br.readLine()) != null) {
                json.append(line);
            }
        } catch (IOException e) {
            AsdLog.LogE("eventconfig 文件异常转换");
        } finally {
            try {
                if (br != null) br.close();
            } catch (IOException e) {
            }
        }

        return json.toString();
    }

    public static String getGpsAdId() {
        return "";
    }

}
