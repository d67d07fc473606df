/*
 * Gathers device, app, network and session facts for analytics events and keeps a few user
 * properties in a private preference file. The preference helpers all go through one lookup that
 * yields null when the application context can't be reached; in that case reads fall back to "" or
 * 0 and writes are silently skipped. The session id is cached in a static field, built from a
 * device-derived pseudo id plus the current time, until setSessionId clears it. Most probes catch
 * every exception and return a fixed fallback such as "", "0", "未知", "unknown", 0 or false, so
 * callers get a value rather than an error.
 */
package com.priletec.analytics.thinking;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import com.priletec.analytics.AsdLog;
import com.priletec.analytics.DeviceUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class ThinkingUtil {

    /**
     * Name of the private SharedPreferences file that backs saveUserProperty, getUserProperty and
     * the first-install-date helpers.
     */
    public static final String THINKING_FILE_NAME = "Thinking_user_property";

    public static final String FIRST_OPEN_APP_TIME = "FIRST_OPEN_APP_TIME";

    /**
     * Fetched again on every call, and the callers below call it twice, once for the null check
     * and once for the access. Any exception from DeviceUtil.getApplication() or the lookup
     * becomes null.
     */
    private static SharedPreferences getSharedPreferences() {
        try {
            return DeviceUtil.getApplication().getSharedPreferences(THINKING_FILE_NAME, Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }

    }

    public static void saveUserProperty(String name, String value) {
        if (getSharedPreferences() != null) {
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // read right afterwards already sees the new value.
            getSharedPreferences().edit().putString(name, value).apply();
        }
    }

    public static String getUserProperty(String name) {
        String value = "";
        if (getSharedPreferences() != null) {
            // A missing key and an unavailable preference file both give "", so callers can't tell
            // them apart.
            value = getSharedPreferences().getString(name, "");
        }
        return value;
    }

    public static long getFirstInstallDate(String key) {
        long value = 0;
        if (getSharedPreferences() != null) {
            // A key that was never written gives 0, which callers can treat as "not yet set".
            value = getSharedPreferences().getLong(key, 0);
        }
        return value;
    }

    public static void setFirstInstallDate(String key, long value) {
        if (getSharedPreferences() != null) {
            getSharedPreferences().edit().putLong(key, value).apply();
        }
    }

    /**
     * Private constructor: the class only offers static helpers.
     */
    private ThinkingUtil() {
    }

    public static boolean isActivityAvailable(Activity activity) {
        boolean isExist = false;
        if (activity == null) {
            return false;
        }
        try {
            // From API 17, isDestroyed is used, so an activity that is finishing but not yet
            // destroyed still counts as available. Older versions can only check isFinishing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isExist = !activity.isDestroyed();
            } else {
                isExist = !activity.isFinishing();
            }
        } catch (Exception e) {

        }
        return isExist;
    }

    public static int getTimeZoneOffset() {
        try {
            // The current offset, daylight saving included, in milliseconds, integer-divided down
            // to whole hours and truncated toward zero. For example, +5:30 (19800000 ms) gives 5
            // and -3:30 gives -3, so half-hour zones lose their minutes.
            return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getTimeZone() {
        try {
            // The zone identifier, for example "Europe/Berlin", as opposed to the numeric offset
            // from getTimeZoneOffset.
            return TimeZone.getDefault().getID();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(final Context mContext) {
        String versionName = "";

        if (mContext == null) {
            return versionName;
        }

        try {
            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            // Only NameNotFoundException is caught here. On that path the error is logged and ""
            // is returned.
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AsdLog.LogE("getVersionName", e);
        }
        return versionName;
    }

    /**
     * Cached session id shared by all callers. Null means the next getSessionId call builds a new
     * one.
     */
    private static String mSessionId;

    public static String getSessionId() {
        try {
            if (mSessionId == null) {
                // The high 64 bits are the pseudo id's int hashCode widened to a long, and the low
                // 64 bits are the current epoch milliseconds. The first half therefore stays the
                // same on one device, and the second half makes each new session differ.
                UUID sessionId = new UUID(ThinkingUtil.getUniquePsuedoId().hashCode(), System.currentTimeMillis());
                mSessionId = sessionId.toString();
            }
            return mSessionId;
        } catch (Exception e) {
            // On failure the cache stays null, so the next call tries again instead of keeping "".
            return "";
        }
    }

    public static void setSessionId() {
        // Despite its name, this only clears the cache. The next getSessionId call creates a fresh
        // id from the current time.
        mSessionId = null;
    }

    public static String getUniquePsuedoId() {
        // "35" followed by one digit from each of 13 Build fields, each digit being that field's
        // length mod 10, for 15 characters in all. For example, a BRAND of length 6 contributes
        // '6' and a MODEL of length 12 contributes '2'.
        String m_szDevIDShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10); //13 位

        String serial = null;
        try {
            // Build.SERIAL is read by reflection and hashed into the UUID's low half. Any failure,
            // including a missing field or a null value, falls to the catch. There a fixed low
            // half is used, so the id then depends only on the digit string.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            // 部分设备 序列号无效
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // 无效 SERIAL 时使用固定值
            return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }
    }


    /**
     * 检测手机是否root
     *
     * @return
     */
    public static boolean isRoot() {
        try {
            // An su binary counts only if the file exists and ls reports it as executable.
            // /system/bin is checked first, then /system/xbin. Only the first path and the
            // exception path write a log line.
            if ((!new File("/system/bin/su").exists()) || (!isCanExecute("/system/bin/su"))) {
                if ((!new File("/system/xbin/su").exists()) || (!isCanExecute("/system/xbin/su"))) {
                    return false;
                } else {
                    return true;
                }
            } else {
                Log.e("ads", "手机是否root ==== 是");
                return true;
            }
        } catch (Exception e) {
            Log.e("ads", "手机是否root ==== 否");
            return false;
        }
    }

    public static boolean isWifiProxy(Context context) {
        boolean flag = false;
        try {
            // From API 14 the proxy comes from the JVM properties http.proxyHost and
            // http.proxyPort. Older versions ask android.net.Proxy with the context.
            final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT
                    >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;                  // 是否4.0以上
            String proxyAddress;
            int proxyPort;
            if (IS_ICS_OR_LATER) {               // 4.0以上
                proxyAddress = System.getProperty("http.proxyHost");                    // 网络---代理地址
                String portStr = System.getProperty("http.proxyPort");                  // 网络---代理端口
                // A missing port becomes -1, which the check below treats as "no proxy". A
                // non-numeric port throws NumberFormatException and lands in the catch.
                proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
            } else {                                                                    // 4.0以下
                proxyAddress = Proxy.getHost(context);                                  // 网络---代理地址
                proxyPort = Proxy.getPort(context);                                     // 网络---代理端口
            }
            // A proxy is reported only when a host is present and the port isn't -1. A host with
            // no port property therefore gives false.
            flag = !TextUtils.isEmpty(proxyAddress) && proxyPort != -1;
            Log.e("ads", "是否使用代理上网====" + (flag ? "是" : "否"));
        } catch (Exception e) {
            // Any failure is reported as a proxy being present, not as its absence.
            flag = true;
        }
        return flag;
    }

    public static boolean isInstalledAppByPackageName(Context context, String pkgName) {
        boolean install = false;
        try {
            /*获取所有已安装程序的包信息*/
            PackageManager pm = context.getPackageManager();
            // The result covers only the packages this app is allowed to see, which on newer
            // Android versions depends on its declared package visibility.
            List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
            List<String> names = new ArrayList<String>();
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    String packName = packageInfos.get(i).packageName;
                    names.add(packName);
                }
            }
            // Exact, case-sensitive match against the collected names. A null pkgName simply gives
            // false.
            install = names.contains(pkgName);
            Log.e("ads", "是否安装抓包软件 httpcanary:" + (install ? "是" : "否"));
        } catch (Exception e) {
            // Any failure is reported as the package being installed.
            install = true;
        }
        return install;
    }

    /**
     * 通过执行 ls -l 命令来判断是否有root权限
     *
     * @param filePath
     * @return
     */
    private static boolean isCanExecute(String filePath) {
        boolean b;
        Process process = null;
        BufferedReader reader = null;
        try {
            // Runs the shell command "ls -l" on the path and reads only the first output line,
            // which is expected to start with a permission string.
            process = Runtime.getRuntime().exec("ls -l " + filePath);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.forName("UTF-8")));
            String line = reader.readLine();
            if ((line != null) && (line.length() >= 4)) {
                // Index 3 is the owner execute slot. For "-rwsr-xr-x" it is 's' (setuid) and for
                // "-rwxr-xr-x" it is 'x', and both count as executable. Output shorter than 4
                // characters, or none at all, gives false.
                char flag = line.charAt(3);
                if ((flag == 's') || (flag == 'x')) {
                    b = true;
                } else {
                    b = false;
                }
            } else {
                b = false;
            }
        } catch (Exception e) {
            b = false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                }
            }
            if (process != null) {
                try {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, and only then is destroy called. A process that has already exited
                    // is left alone.
                    process.exitValue();
                } catch (Exception e) {
                    try {
                        process.destroy();
                    } catch (Exception destroyException) {
                    }
                }
            }
        }
        return b;
    }

    public static int ifGp(Context context) {
        int gp = 0; // 非Gp(default)
        if (context == null) return gp;
        try {
            // 获取 应用程序的 PackageName
            String packageName = context.getPackageName();
            // 获取 应用程序的 安装来源包名
            String marketPackageName = context.getPackageManager().getInstallerPackageName(packageName);
            // 判断 marketPackageName 是否为 com.android.vending
            boolean isGp = "com.android.vending".equals(marketPackageName);
            if (isGp) gp = 1;                                                       // Gp
        } catch (Exception e) {
        }
        return gp;
    }

    public static String generateUid() {
        // A new random UUID on each call, unlike getSessionId, which reuses its cached value.
        return UUID.randomUUID().toString();
    }

    /**
     * 用浏览器打开链接
     *
     * @param context
     * @param url
     */
    public static void openBrowser(Context context, String url) {
        if (!TextUtils.isEmpty(url) && context != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            // The NEW_TASK flag lets a non-activity context start the browser. If no app handles
            // the URL, startActivity throws, and nothing here catches it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * 软件包名(应用标识ID)
     *
     * @param ctx
     * @return
     */
    public static String getPackageName(final Context ctx) {
        // 参数为空
        if (ctx == null) return "";
        // 定义 软件包名
        String packageName = "";
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // Reads the name back from the app's own PackageInfo. Any lookup failure leaves "".
            packageName = packageInfo.packageName;
        } catch (Exception e) {
        }
        return packageName;
    }


    /**
     * 设备唯一标识（android_id）
     *
     * @param context
     * @return
     */
    public static String getDeviceId(final Context context) {
        // 参数为空
        if (context == null) return "";
        // android id
        String androidId = "";
        try {
            // The value comes from Settings.Secure; "" is returned only when the lookup throws.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }

    /**
     * 获取手机 IMEI
     * 需添加权限 <font color="blue">{@code <uses-permission android:name="android.permission.READ_PHONE_STATE"/>}</font>
     *
     * @param ctx
     * @return
     */
    public static String getIMEI(final Context ctx) {
        if (ctx == null) return "";
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // From API 26 getImei is used, and API 23 to 25 use getDeviceId. Below API 23 the
            // result stays "". A SecurityException, for example when the permission or privilege
            // is missing, is swallowed and also leaves "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deviceId = tm.getImei();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * 运营商判断
     *
     * @param ctx
     * @return
     */
    public static String getNetworkOperatorName(final Context ctx) {
        // 参数为空
        if (ctx == null) return "unknown";
        // 运营商判断(code)
        String carrierNameCodes = "";
        // 定义 返回值
        String carrierName = "unknown";
        try {

            // 是否有SIM卡
            if (!hasSim(ctx)) return carrierName;
            // 定义 TelephonyManager
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // 获取 sim卡提供商
            carrierNameCodes = telephonyManager.getSimOperator();
            // 中国联通
            carrierName = ("46001".equals(carrierNameCodes) || "46006".equals(carrierNameCodes)
                    || "46009".equals(carrierNameCodes)) ? "中国联通"
                    // 中国移动
                    : ("46000".equals(carrierNameCodes) || "46002".equals(carrierNameCodes)
                    || "46004".equals(carrierNameCodes) || "46007".equals(carrierNameCodes)) ? "中国移动"
                    // 中国电信
                    : ("46003".equals(carrierNameCodes) || "46005".equals(carrierNameCodes)
                    || "46011".equals(carrierNameCodes)) ? "中国电信"
                    // 未识别...
                    : carrierName;
        } catch (Exception e) {
        }
        // 返回 运营商名称
        return carrierName;
    }

    /**
     * 判断当前设备是否有SIM卡
     *
     * @param ctx
     * @return
     */
    private static boolean hasSim(final Context ctx) {
        if (ctx == null) return false;
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String operatorCode = tm.getSimOperator();
            // "SIM present" here means only that the operator code is non-empty, not a check of
            // the SIM state.
            return !TextUtils.isEmpty(operatorCode);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 网络类型
     *
     * @param ctx
     * @return
     */
    public static String getAPNType(final Context ctx) {
        // 参数为空
        if (ctx == null) {
            return "未知";
        }
        try {
            ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
            // 是否开启网络
            if (activeNetInfo == null) {
                return "未知";
            }
            // Wifi的判断
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            // 手机网络判断
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // 获取 子类型id
                int subType = activeNetInfo.getSubtype();
                TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                // 4G 网络 (非漫游)
                if (subType == TelephonyManager.NETWORK_TYPE_LTE && !telephonyManager.isNetworkRoaming()) {
                    return "4G";
                }
                // 3G 网络
                if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || (subType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !telephonyManager.isNetworkRoaming())) {
                    return "3G";
                }
                // 2G 网络
                if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || (subType == TelephonyManager.NETWORK_TYPE_CDMA && !telephonyManager.isNetworkRoaming())) {
                    return "2G";
                }
                // 其余均按 2G 处理
                return "2G";
            }
            // 手机网络判断 结束
        } catch (Exception e) {
        }
        return "未知";
    }

    /**
     * 返回设备屏幕宽
     *
     * @param ctx
     * @return
     */
    public static int getScreenWidth(final Context ctx) {
        // 参数为空
        if (ctx == null) {
            return 0;
        }
        try {
            // Pixel width from the resources' display metrics, which follows the current
            // orientation.
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            return dm.widthPixels;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 返回设备屏幕高
     *
     * @param ctx
     * @return
     */
    public static int getScreenHeight(final Context ctx) {
        // 参数为空
        if (ctx == null) {
            return 0;
        }
        try {
            // Pixel height from the same metrics as getScreenWidth, so the two values swap when
            // the device rotates.
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            return dm.heightPixels;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 像素密度
     *
     * @param ctx
     * @return
     */
    public static float getScreenDensity(final Context ctx) {
        // 参数为空
        if (ctx == null) {
            return 0f;
        }
        try {
            // The logical density factor, dpi / 160. For example, a 320 dpi screen gives 2.0.
            return ctx.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * 获取电量
     *
     * @param context
     * @return
     */
    public static String getBatteryLevel(final Context context) {
        // 参数为null
        if (context == null) return "";

        try {
            // API版本 5.0以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 5.0以上...
                BatteryManager batteryManager =
                        (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);

                // The percentage comes directly from BatteryManager as an int and is returned as a
                // string.
                int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                return String.valueOf(batteryLevel);
            } else { // 5.0以下 4.0以上...

                // 定义 未接受到过改变的Intent 对象
                Intent intent = new ContextWrapper(context.getApplicationContext()).
                        registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                // 获取 电量
                int level = intent.getIntExtra("level", -1);
                // 获取 电量最大值
                int scale = intent.getIntExtra("scale", -1);
                // 获取电池电量
                return String.valueOf(level * 100 / scale);
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 定义默认 省电模式
     * <pre>
     * isPowerSave() true省电模式进入,false省电模式退出
     * </pre>
     *
     * @param context
     * @return
     */
    public static boolean isPowerSave(final Context context) {
        // 定义省电模式
        boolean isPowerSave = false;
        // 参数为null
        if (context == null) return isPowerSave;
        /* 获取是否省电模式 (以GPS是否关闭判断) */
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The result is simply whether the GPS provider is disabled. It is true whenever GPS
            // is off, whatever the system battery-saver setting.
            isPowerSave = !manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
        }
        return isPowerSave;
    }

    /**
     * 转换文件大小
     *
     * @param context
     * @param fileS   字节数
     * @return
     */
    public static String forMateFileSize(Context context, long fileS) {
        // 定字符大小单位
        String showSize = "";
        /*
         * 取得转换的文件单位
         */
        showSize = Formatter.formatFileSize(context, fileS);
        return showSize;

    }

    /**
     * 获取磁盘总的空间大小
     *
     * @param mContext 上下文环境
     * @return
     */
    public static String getAvailTotalSpace(Context mContext) {
        if (mContext == null) return "0";
        String fileSize = "0";
        try {
            // 获取data分区路径
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            // The block size times the total block count of the data partition. For example, 4096
            // × 1000000 is 4096000000 bytes before formatting.
            fileSize = forMateFileSize(mContext, blockSize * totalBlocks);
            return fileSize;
        } catch (Exception e) {
        }
        return fileSize;

    }

    /**
     * 获取磁盘可用空间
     *
     * @param mContext 上下文环境
     * @return
     */
    public static String getAvailSpace(Context mContext) {
        if (mContext == null) return "0";
        String fileSize = "0";
        try {
            // 获取data分区路径
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            // Counts the blocks available to apps, so the space reserved for the system is left
            // out.
            long availableBlocks = stat.getAvailableBlocksLong();
            fileSize = forMateFileSize(mContext, blockSize * availableBlocks);
            return fileSize;
        } catch (Exception e) {
        }
        return fileSize;

    }

    /**
     * 获取系统总内存
     *
     * @param mContext 上下文环境
     * @return
     */
    public static String getTotalMemory(Context mContext) {
        if (mContext == null) return "0";
        String fileSize = "0";
        try {
            // 系统内存信息
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            // totalMem is the total RAM the kernel can use, formatted like the disk sizes.
            fileSize = forMateFileSize(mContext, outInfo.totalMem);
            return fileSize;
        } catch (Exception e) {
        }
        return fileSize;

    }

    /**
     * 获取系统可用内存
     *
     * @param mContext 上下文环境
     * @return
     */
    public static String getAvailMemory(Context mContext) {
        if (mContext == null) return "0";
        String fileSize = "0";
        try {
            // 系统内存信息
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(outInfo);
            // availMem is the system's current free-memory figure, which changes from call to
            // call.
            fileSize = forMateFileSize(mContext, outInfo.availMem);
            return fileSize;
        } catch (Exception e) {
        }
        return fileSize;

    }

    /**
     * 获取系统语言
     *
     * @return
     */
    public static String getSystemLanguage() {
        String language = "zh";
        try {
            // Usually a lower-case language code such as "en". The "zh" default applies only if
            // this call throws.
            language = Locale.getDefault().getLanguage();
            return language;
        } catch (Exception e) {
            return language;
        }

    }

    /**
     * 获取系统国家代码
     *
     * @return
     */
    public static String getSystemCountry() {
        String country = "CN";
        try {
            // Can be "" when the default locale has no country. "CN" is returned only if the
            // lookup throws.
            country = Locale.getDefault().getCountry();
            return country;
        } catch (Exception e) {
            return country;
        }

    }

    /**
     * 是否64bit位CPU
     *
     * @return
     */
    public static boolean is64bit() {
        boolean is64bit = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the answer is true when the device lists at least one supported 64-bit
            // ABI.
            is64bit = 0 < Build.SUPPORTED_64_BIT_ABIS.length;
            return is64bit;
        } else {
            BufferedReader rd = null;
            try {
                rd = new BufferedReader(new FileReader("/proc/cpuinfo"));
                String line = rd.readLine();
                // Before API 21, only the first line of /proc/cpuinfo is checked for "aarch64".
                // Only IOException is caught, and that leaves false.
                is64bit = null != line && line.contains("aarch64");
                rd.close();
            } catch (IOException e) {
            }
            return is64bit;
        }
    }

    /**
     * CPU类型arm/x86
     *
     * @return
     */
    public static String getCpuType() {

        String cpuType = "armeabi";
        try {
            String abi; //一般都是armeabi或armeabi-v7a
            // Reads the primary ABI through the getprop shell command, using only the first output
            // line.
            Process process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            BufferedReader input = new BufferedReader(ir);
            abi = input.readLine();
            input.close();
            process.destroy();
            // "x86_64" also contains "x86", so it maps to "x86". Both "armeabi-v7a" and
            // "arm64-v8a" map to "armeabi-v7a". Any other value, or a null line (whose
            // NullPointerException is caught), keeps "armeabi".
            if (abi.contains("x86")) {
                cpuType = "x86";
            } else if (abi.contains("armeabi-v7a") || abi.contains("arm64-v8a")) {
                cpuType = "armeabi-v7a";
            }

            return cpuType;
        } catch (Exception e) {
            return cpuType;
        }
    }

    /**
     * cpu核心数
     *
     * @return
     */
    public static int getNumberOfCPUCores() {
        int numberOfCPUCores = 0;
        try {
            // The number of processors available to the JVM right now, which can be lower than the
            // physical core count.
            numberOfCPUCores = Runtime.getRuntime().availableProcessors();
            return numberOfCPUCores;
        } catch (Exception e) {
            return numberOfCPUCores;
        }

    }

    /**
     * 查询 Google Play 是否安装, 始终返回空字符串
     *
     * @param context
     * @return
     */
    public static String getGpsAdId(final Context context) {
        if (context == null) return "";
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
        }
        return "";
    }

    public static long getTimeExpend(long startTime, long endTime) {
        long time = 0;
        try {
            // The millisecond difference, integer-divided down to whole seconds and truncated
            // toward zero. For example, start 1000 and end 3999 give 2, and an end 1500 ms before
            // the start gives -1.
            time = (endTime - startTime) / 1000;
        } catch (Exception e) {

        }
        return time;
    }
}
