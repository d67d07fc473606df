/*
 * Static helpers for the ads layer: density-based dp/px conversion, a device identifier lookup, a
 * revenue string scaler, manifest meta-data readers and a country check used for consent. Most
 * methods catch every exception and fall back to a fixed value, such as "", "0.00" or true,
 * instead of throwing.
 */
package com.priletec.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class AppUtils {

    /**
     * Two-letter country codes compared case-insensitively by `checkGDPRCountry`.
     */
    private static final String[] countryArr = {"BE", "BG", "CZ", "DK", "DE", "EE","IE", "GR", "ES",
                                        "FR", "HR", "IT", "CY", "LV", "LT", "LU",  "HU", "MT", "NL",
                                        "AT", "PL", "PT", "RO", "SI", "SK", "FI", "SE", "GB", "UK"};

    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds by adding 0.5 before truncation: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1,
     * which becomes 21 px.
     */
    public static int dip2px(Context context, float dpValue){
       final float scale = context.getResources().getDisplayMetrics().density;
       return (int)(dpValue * scale + 0.5F);
    }

    /**
     * Same rounding in reverse: 33 px at density 3.0 gives 11.0 + 0.5, which truncates to 11 dp.
     */
    public static int px2dip(Context context, float pxValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(pxValue / scale + 0.5F);
    }

    /**
     * Returns "" when no identifier can be read, when permission is missing or when any exception
     * is thrown, because `result` starts empty and the catch block leaves it unchanged.
     */
    public static String getIMEI(Activity activity) {
        String result = "";

        try {
            // On Android 10 (API 29, Q) and later, only `ANDROID_ID` is read; the telephony path
            // is used only on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                result = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            }else {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 through 28, a missing `READ_PHONE_STATE` grant returns the empty
                    // result immediately.
                    if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return result;
                    }
                }
                // When `getDeviceId` returns null, `ANDROID_ID` is used instead; otherwise API 26+
                // reads `getImei` and older releases read `getDeviceId`.
                if (telephonyManager.getDeviceId() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        result = telephonyManager.getImei();
                    }else {
                        result = telephonyManager.getDeviceId();
                    }
                } else {
                    result = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Multiplies the parsed value by 1000 and returns `String.valueOf` of the result, so "0.5"
     * becomes "500.0". Empty or null input, or a string that does not parse, returns "0.00".
     */
    public static String getDecimalFormat(String revenue){
        String result = "0.00";
        try {
            if(TextUtils.isEmpty(revenue)){
                return result;
            }else{
                double revenueResult = Double.parseDouble(revenue);
                revenueResult = revenueResult * 1000;
                result = String.valueOf(revenueResult);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns "" if the package lookup throws.
     */
    static synchronized String getPackageName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            return packageInfo.packageName;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns "" for a null context, an empty key, a null `PackageManager` or any exception. It
     * returns null when the bundle exists but a string key is missing, since `Bundle.getString`
     * yields null there.
     */
    static String readValueFromManifestToString(Context activity, String para) {

        if (activity == null || TextUtils.isEmpty(para)) {
            return "";
        } else {

            try {
                PackageManager pm = activity.getApplicationContext().getPackageManager();
                if (pm != null) {
                    ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                    String result = "";
                    if (appInfo.metaData != null) {
                        // these ids are stored as integers in the manifest meta-data
                        if (para.equals("om_banner_id") || para.equals("om_splash_id") || para.equals("om_native_id")) {
                            // A missing integer key reads as 0 through `Bundle.getInt`, so it
                            // comes back as "0" rather than "".
                            result = appInfo.metaData.getInt(para) + "";
                        } else {
                            result = appInfo.metaData.getString(para);
                        }
                    }
                    return result;
                } else {
                    return "";
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * A present bundle without the key gives false. Any exception gives true, including a null
     * `metaData` bundle, which throws on the `getBoolean` call.
     */
    static boolean readValueFromManifestForBool(Context activity, String para) {
        PackageManager packageManager = activity.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);

            return applicationInfo.metaData.getBoolean(para, false);
        } catch (Exception e) {
        }
        return true;
    }

    private static boolean containsIgnoreCase(String[] arr, String checkStr) {
        for (String str : arr) {
            if (str.equalsIgnoreCase(checkStr))
                return true;

        }
        return false;
    }

    /**
     * Prefers the country reported by `AdsManager` and falls back to the default `Locale` country
     * only when that value is null or empty.
     */
    public static boolean checkGDPRCountry(){
        String country = AdsManager.instance().getRealCountry();
        if(TextUtils.isEmpty(country)){
            country = Locale.getDefault().getCountry();
        }
        return containsIgnoreCase(countryArr, country);
    }


}
