/*
 * Holds the fixed key strings used to build analytics events: top-level event fields, the device
 * and session argument keys under Args, ad show counters under Ads and SdkAds, and short source
 * tags under Enumeration. Every field is an interface constant, so it is implicitly public, static
 * and final, and anything that implements or references this interface shares the same spelling.
 * Changing a value changes the key written everywhere that constant is used, even though the Java
 * name stays the same.
 */
package com.priletec.analytics.thinking;

@SuppressWarnings("unused")
public interface ThinkingConstants {

    //自定义事件属性
    String FIRST_INSTALL_DATE = "first_install_date";

    //公共属性
    String eventType = "event_type";//事件类型
    String eventName = "event_name";//自定义的事件名
    String params = "params";//自定义属性
    String page = "page";
    String action = "action";
    String reason = "reason";
    String args = "args";
    String e_type = "e_type";
    String status = "status";
    String duration = "duration";
    /**
     * The Java name is camel case, but the value joins the words without an underscore, so callers
     * must use the constant rather than retype the key.
     */
    String isNewSession = "is_newsession";//是否新的session

    /**
     * Argument keys grouped under a nested interface, so callers write Args.carrier and so on.
     * Several values differ from their field names, so the value is what matters, not the name.
     */
    interface Args {
        String carrier = "carrier";                     //运营商
        String networkType = "network_type";            //网络类型
        String isPowersave = "is_powersave";              // 是否节电
        String sessionId = "session_id";                //应用生命周期ID
        String sessionStep = "session_step";            //应用生命周期内唯一增长记录
        String eventTimestamp = "event_timestamp";
        String eventCode = "event_code";
        String userId = "user_id";                      //应用自定义用户ID
        String model = "model";                         //手机型号
        String deviceModel = "device_model";            //设备型号
        String cpuType = "cpu_type";                    // CPU类型
        String cpu64bits = "cpu_64bits";                // 是否64位CPU
        String zoneOffset = "zone_offset";              //时区
        String screenWidth = "screen_width";            //屏幕宽
        String screenHeight = "screen_height";          //屏幕高
        String diskSpace = "disk_space";                //磁盘剩余空间
        String tdiskSpace = "tdisk_space";              // 磁盘总空间
        String memory = "memory";                       //内存剩余
        String tMemory = "t_memory";                    // 内存总量
        String os = "os";                               //操作系统，例如Android、iOS
        String osVersion = "os_version";                // 操作系统版本号
        String manufacturer = "manufacturer";           //厂商
        String deviceId = "device_id";                  //设备标识码
        /**
         * The value has no underscore, unlike app_name and app_version next to it.
         */
        String appId = "appid";                         // 应用唯一标识ID;
        String appName = "app_name";                    //应用名
        String appVersion = "app_version";              //版本名
        String ip = "ip";                               // 设备IP;
        String adId = "adid";                           //用户ADID
        String installCount = "install_count";          //应用安装的数量
        String time = "time";                           //设备时间
        /**
         * The value is the bare word "package", not "package_name".
         */
        String packageName = "package";                 //应用的包名
        String distinctId = "distinct_id";
        String cpuCount = "cpu_count";                  //CPU核心数
        String imei = "imei";                           //IMEI
        String languageCode = "language_code";          //语言类型代码
        String languageName = "language_name";          //语言类型名称
        String caid = "caid";
        String AFId = "af_id";
        String gpsAdId = "gps_adid";
        String abGroup = "ab_group";
        String oaid = "oaid";
        /**
         * The Java name and the value differ. The key actually emitted is "attribution_id".
         */
        String AdjustAdId = "attribution_id";
        String reYunId = "ry_id";
        /**
         * The value carries a "tb" prefix that the field name lacks.
         */
        String sdk_version = "tbsdk_version";
        String battery = "battery";                                             // 电量;
        String country_code = "country_code";                                   // ISO-3166标准的国家代码;
        String screenScale = "screen_scale";                                    // 设备像素密度;
        String serverTimestamp = "server_timestamp";                            // 服务器时间戳;
        String attributionType = "attribution_type";                            //归因类型
    }

    /**
     * Keys for ad show counts, one per ad format.
     */
    interface Ads {
        String INTER_SHOW_COUNT = "ad_inters_show";
        String REWARD_SHOW_COUNT = "ad_reward_show";
        String NATIVE_SHOW_COUNT = "ad_native_show";
        String BANNER_SHOW_COUNT = "ad_banner_show";
        String SPLASH_SHOW_COUNT = "ad_splash_show";
    }

    /**
     * A parallel set of show-count keys with their own value prefix, separate from the Ads
     * counters above.
     */
    interface SdkAds {
        String KK_INTERS_SHOW = "kkad_inters_show";
        String KK_REWARD_SHOW = "kkad_reward_show";
        String KK_BANNER_SHOW = "kkad_banner_show";
        String KK_SPLASH_SHOW = "kkad_splash_show";
    }


    /**
     * Lower-case tags. Nothing shown here ties them to a particular key, so check their consumers
     * before renaming.
     */
    interface Enumeration {
        String Adjust = "adjust";
        String ReYun = "reyun";
        String AF = "af";
    }
}
