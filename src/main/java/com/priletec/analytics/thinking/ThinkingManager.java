/*
 * Wraps two ThinkingData SDK instances and sends app analytics events and user properties to them.
 * Each typed event (launch, end, page view, click, show, task) raises the shared sessionStep
 * counter and starts from the device and app fields that getArgs builds. It adds an event_code
 * from tables that a loader thread fills from eventconfig.json, converts the map to JSON and
 * tracks it on both instances; the Ads variants track on the first instance only. Activity
 * lifecycle callbacks drive background and foreground handling, and a gap above 60 on return
 * starts a new session. initThinkingData must run first because it posts the SDK creation to the
 * main looper; until that post runs, events are only logged as errors.
 */
package com.priletec.analytics.thinking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.AnalyticsPrefers;
import com.priletec.analytics.AsdLog;
import com.priletec.analytics.DeviceUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all session, device and configuration state for the single object that instance() returns.
 */
public class ThinkingManager {

    /**
     * Created with the "tb_"-prefixed app id and either the debug collector or the caller's
     * serverUrl. It is the only target of the Ads methods and of the merged user_set built in
     * setProperty.
     */
    private ThinkingAnalyticsSDK mThinkingAnalyticsSDK;
    /**
     * Created with the raw app id and its own fixed collector. It receives plain track, timeEvent,
     * user_set, user_setOnce and user_add calls, but none of the Ads variants.
     */
    private ThinkingAnalyticsSDK mThinkingAnalyticsSDK2;
    /**
     * Filled only by getUserAttribute, which stores every value as a string.
     */
    private JSONObject mUserAttribute;
    /**
     * Sent as tbsdk_version in every getArgs map and in setProperty; setSdkVersion replaces this
     * default.
     */
    private String mSdkVersion = "1.3.6";
    /**
     * Maps eventName to eventCode from the commonEvent array and is looked up with the app-name
     * prefix removed from the event name.
     */
    Map<String, String> mCommonEventName = new HashMap<>();
    /**
     * Maps eventName to eventCode from the otherEvent array; it is looked up with the full event
     * name, and only when the common table has no match.
     */
    Map<String, String> mOtherEventName = new HashMap<>();

    private String mAppName; //应用名称
    private String mAppId; //appid app_id
    private String mPackageName;
    private String mUserAgent;
    private String mDeviceId; //设备id
    /**
     * The device fields from here to mCpuType are filled once by initArgs and copied into every
     * event map by getArgs. A field stays null if initArgs throws before reaching it.
     */
    private String mImei;
    private String mUuId;
    private String mScreenWidth; //屏幕宽度
    private String mScreenHeight; //屏幕高度
    private String mScreenDensity; //屏幕密度
    private String mCarrier; //运营商名称
    private String mCurrentBattery; //当前电量
    private String mNetworkType;
    private String mIsPowerSave;
    private String mAvailTotalSpace;
    private String mDiskSpace;
    private String mTotalMemory;
    private String mAvailMemory;
    private String mLanguage;
    private String mAppVersion;
    private String mCountry;
    private String mCpu64bits;
    private String mCpuCount;
    private String mCpuType;

    /**
     * Read from launchEvent.eventCode by the loader thread. It is null until that thread finishes,
     * or when the block is absent, and a null is then put as event_code.
     */
    private String mLaunchEventCode;
    private String mEndEventCode;
    /**
     * Sent as ry_id with every event; it starts empty so that field is never null before
     * setReYunId runs.
     */
    private String mReYunId = "";
    /**
     * Both flags only go from false to true, through isInitReYun and isInitAdjust. Together with
     * the Adjust attribution network they decide attribution_type in getArgs and in setProperty.
     */
    private boolean mInitReYun;
    private boolean mInitAdjust;

    private long mStartAppTime; //进入后台的时间，回到前台时据此判断是否生成新的session
    /**
     * Stays 0 until the loader thread stores either the persisted date or the current time.
     */
    private long mFirstInstallDate; //首次安装时间
    private String userSession; //sessionid
    String mPageName; //当前页面名称
    String mPageArgs; //当前页面参数

    /**
     * Sent as af_id in every event map; setAfId replaces it.
     */
    String mAfId = "";
    /**
     * Sent as ab_group in every event map; updateUserType replaces it.
     */
    String mAbGroup = "";

    /**
     * Every typed event raises this counter before its map is built, and the value is sent as
     * session_step, which is converted back to an int when the JSON is built. resetSession sets it
     * to 0, so the first event of a session carries 1.
     */
    private int sessionStep;
    /**
     * resetSession sets this to 0. logLaunchEventWithType reads it to mark is_newsession "new" and
     * then increments it, so only the first launch or resume in a session is marked new.
     */
    private int newSession;
    /**
     * Starts true; initVerification can set it false, and nothing here sets it back.
     */
    private boolean mIsValidUser = true;

    /**
     * applicationDidEnterBackground sets this and applicationDidBecomeActive clears it, so
     * repeated resumes with no stop in between log only one resume launch.
     */
    boolean isInBackground = false;

    /**
     * Reports the result of initVerification and stays true until initThinkingData has run that
     * check.
     */
    public boolean isIsValidUser() {
        return mIsValidUser;
    }

    /**
     * Only sets mInitReYun to true; no method here clears it.
     */
    public void isInitReYun() {
        mInitReYun = true;
    }

    /**
     * Only sets mInitAdjust to true, which makes getArgs and setProperty consult
     * Adjust.getAttribution.
     */
    public void isInitAdjust() {
        mInitAdjust = true;
    }

    /**
     * Returns 0 while the loader thread has not stored a date yet, and also for any negative
     * value.
     */
    public long getFirstInstallDate() {
        if (mFirstInstallDate <= 0) {
            return 0;
        }
        return mFirstInstallDate;
    }

    public void setReYunId(String reYunId) {
        mReYunId = reYunId;
    }

    public String getReYunId() {
        return mReYunId;
    }

    public void setSdkVersion(String sdkVersion) {
        mSdkVersion = sdkVersion;
    }

    public void setAfId(String afId) {
        mAfId = afId;
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static ThinkingManager instance() {
        if (instance == null)
            instance = new ThinkingManager();
        return instance;
    }

    /**
     * The same field that instance() fills; it is public, so callers can also reach it directly.
     */
    public static ThinkingManager instance;

    /**
     * When true, initThinkingData registers the activity lifecycle callbacks.
     * closeRegisterLifeCycle must be called before initThinkingData to stop that; the host then
     * has to call applicationDidEnterBackground and applicationDidBecomeActive itself.
     */
    private boolean isEnableRegister = true;

    public void closeRegisterLifeCycle() {
        isEnableRegister = false;
    }

    /**
     * Runs on a new thread, so mLaunchEventCode, mEndEventCode and both name tables may still be
     * empty when the first launch event is logged from the main-looper post in initThinkingData.
     */
    private void initEventName(Context application) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A stored value other than 0 is used as is. Otherwise the current time becomes
                // the first install date and is persisted, so later runs read the same value back.
                long dateInstall = ThinkingUtil.getFirstInstallDate("first_install_date");
                if (dateInstall != 0) {
                    mFirstInstallDate = dateInstall;
                } else {
                    mFirstInstallDate = System.currentTimeMillis();
                    ThinkingUtil.setFirstInstallDate("first_install_date", mFirstInstallDate);
                }
                // A missing launchEvent, endEvent, commonEvent or otherEvent block gives null from
                // opt* and is skipped, so the other blocks are still read. A malformed JSON file
                // is caught and leaves the tables as far as they were filled. A duplicate
                // eventName keeps the last code read.
                String jsonStr = DeviceUtil.getJsonStr("eventconfig.json", application);
                try {
                    JSONObject object = new JSONObject(jsonStr);
                    JSONObject launchObject = object.optJSONObject("launchEvent");
                    JSONObject endObject = object.optJSONObject("endEvent");

                    mLaunchEventCode = launchObject == null ? null : launchObject.optString("eventCode");
                    mEndEventCode = endObject == null ? null : endObject.optString("eventCode");
                    JSONArray commonEventJsonArray = object.optJSONArray("commonEvent");
                    for (int i = 0; commonEventJsonArray != null && i < commonEventJsonArray.length(); i++) {
                        JSONObject eventJson = (JSONObject) commonEventJsonArray.get(i);
                        // optString returns an empty string for a missing key, so an entry without
                        // eventName is stored under the empty key.
                        String eventName = eventJson.optString("eventName");
                        String eventCode = eventJson.optString("eventCode");
                        mCommonEventName.put(eventName, eventCode);
                    }
                    JSONArray otherEventJsonArray = object.optJSONArray("otherEvent");
                    for (int i = 0; otherEventJsonArray != null && i < otherEventJsonArray.length(); i++) {
                        JSONObject eventJson = (JSONObject) otherEventJsonArray.get(i);
                        String eventName = eventJson.optString("eventName");
                        String eventCode = eventJson.optString("eventCode");
                        mOtherEventName.put(eventName, eventCode);
                    }
                } catch (JSONException e) {
                }
            }
        }).start();
    }

    /**
     * Lifecycle registration, the user check and the start of the config loader run on the calling
     * thread. The SDK setup is posted to the main looper, so it runs later even when this is
     * called from the main thread.
     */
    public void initThinkingData(final Context application, final String appName, String appId, String serverUrl) {
        if (isEnableRegister) {
            registerLifeCycle();
        }
        initVerification(application);
        initEventName(application);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The DEBUG_MODEL manifest flag picks the collector for the first instance only;
                // the second instance always uses its fixed collector.
                boolean isDebug = Analytics.instance().readValueFromManifestForBool(application, "DEBUG_MODEL");
                mAppName = appName;

                // Example: appId "123" gives mAppId "tb_123", which is used for the first instance
                // and for the appid fields, while the second instance is created with "123".
                mAppId = "tb_" + appId;
                // initArgs runs before the instance check, so the device fields are filled even
                // when appId is empty and setup is skipped.
                initArgs(application);

                // Guarded so a repeated initThinkingData keeps the existing instances. An empty
                // appId skips setup and leaves both instances null, so later track calls only log
                // errors.
                if (mThinkingAnalyticsSDK == null && !TextUtils.isEmpty(appId)) {
                    if (isDebug) {
                        mThinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(application, mAppId, "http://test.collector.example/");
                    } else {
                        mThinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(application, mAppId, serverUrl);
                    }
                    mThinkingAnalyticsSDK2 = ThinkingAnalyticsSDK.sharedInstance(application, appId, "https://collector.example/");

                    // Order matters here. updateUserProperty reads mAppId, mPackageName and
                    // mUserAgent, which are set just above, and resetSession must run before the
                    // launch event so that event carries session_step 1 and is_newsession "new".
                    updateUserProperty();
                    resetSession();

                    JSONObject jsonObject = new JSONObject();
                    try {
                        // Any failure in this block is swallowed, so the launch event below is
                        // still logged.
                        jsonObject.put("attribution_id", Adjust.getAdid());
                        setUserProperty(jsonObject, false);
                    } catch (Exception e) {
                    }
                    logLaunchEventWithType("launch", "user", null);
                } else {
                    AsdLog.LogE("请先初始化数数");
                }
            }
        });
    }

    /**
     * The first check that fires marks the user invalid and returns. The result is exposed only
     * through isIsValidUser and does not gate any tracking in this class.
     */
    private void initVerification(Context application) {
        if (ThinkingUtil.isRoot()) {
            mIsValidUser = false;
            return;
        }
        if (ThinkingUtil.isWifiProxy(application)) {
            mIsValidUser = false;
            return;
        }
        // An installed app with this specific package name also marks the user invalid.
        if (ThinkingUtil.isInstalledAppByPackageName(application, "com.guoshi.httpcanary")) {
            mIsValidUser = false;
        }
    }

    /**
     * Requires DeviceUtil.getApplication to return an Application already. If it does not, this
     * logs and returns, and background and foreground events then depend on manual calls.
     */
    private void registerLifeCycle() {
        Application application = DeviceUtil.getApplication();
        if (application == null) {
            AsdLog.LogE("registerLifeCycle app Context 不能为空");
            return;
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Matches on a substring of the fully qualified class name, so only activities
                // whose name contains UnityPlayerActivity drive foreground handling; all other
                // activities are ignored.
                String name = activity.getClass().getName();
                if (name.contains("UnityPlayerActivity")) {
                    AsdLog.LogE("registerLifeCycle Resumed 事件...");
                    applicationDidBecomeActive();
                }

            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            // Uses onActivityStopped rather than onActivityPaused, so an overlay that only pauses
            // the activity does not end the session.
            @Override
            public void onActivityStopped(Activity activity) {
                String name = activity.getClass().getName();
                if (name.contains("UnityPlayerActivity")) {
                    AsdLog.LogE("registerLifeCycle Stopped 事件...");
                    applicationDidEnterBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }

    /**
     * Turns on the SDK's static track logging when at least one instance exists.
     */
    public void setThinkingDataDebugLog() {
        if (mThinkingAnalyticsSDK != null) {
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }
        if (mThinkingAnalyticsSDK2 != null) {
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }
    }

    private void initArgs(Context context) {
        // Reads the stored session id first, so events logged before any resetSession still carry
        // an id.
        userSession = ThinkingUtil.getSessionId();

        mPackageName = ThinkingUtil.getPackageName(context);
        mDeviceId = ThinkingUtil.getDeviceId(context);
        mCarrier = ThinkingUtil.getNetworkOperatorName(context);

        try {
            // This runs inside the main-looper post from initThinkingData. Any exception from here
            // on is caught once, and every field below the failing line stays unset.
            WebView webView = new WebView(context);
            mUserAgent = webView.getSettings().getUserAgentString();

            // Concatenating "" turns the numbers into strings for the string map that getArgs
            // builds.
            mScreenWidth = ThinkingUtil.getScreenWidth(context) + "";
            mScreenHeight = ThinkingUtil.getScreenHeight(context) + "";
            mScreenDensity = ThinkingUtil.getScreenDensity(context) + "";
            mCurrentBattery = ThinkingUtil.getBatteryLevel(context);
            mImei = ThinkingUtil.getIMEI(context);
            mUuId = ThinkingUtil.generateUid();
            mNetworkType = ThinkingUtil.getAPNType(context);
            // Boolean device traits are sent as "1" or "0".
            mIsPowerSave = ThinkingUtil.isPowerSave(context) ? "1" : "0";
            mAvailTotalSpace = ThinkingUtil.getAvailTotalSpace(context);
            mDiskSpace = ThinkingUtil.getAvailSpace(context);
            mTotalMemory = ThinkingUtil.getTotalMemory(context);
            mAvailMemory = ThinkingUtil.getAvailMemory(context);
            mLanguage = ThinkingUtil.getSystemLanguage();
            mAppVersion = ThinkingUtil.getVersionName(context);
            mCountry = ThinkingUtil.getSystemCountry();

            mCpu64bits = ThinkingUtil.is64bit() ? "1" : "0";
            mCpuCount = ThinkingUtil.getNumberOfCPUCores() + "";
            mCpuType = ThinkingUtil.getCpuType();
        } catch (Exception exception) {
            AsdLog.LogE("initArgs 异常");
        }
    }

    /**
     * Sends to each instance separately, so a missing instance only logs and the other still
     * receives the event. A null args tracks the event without properties.
     */
    public void logThinkingDataEvent(String eventName, JSONObject args) {
        if (mThinkingAnalyticsSDK != null) {
            if (args != null) {
                mThinkingAnalyticsSDK.track(eventName, args);
            } else {
                mThinkingAnalyticsSDK.track(eventName);
            }
        } else {
            AsdLog.LogE("请先初始化数数");
        }

        if (mThinkingAnalyticsSDK2 != null) {
            if (args != null) {
                mThinkingAnalyticsSDK2.track(eventName, args);
            } else {
                mThinkingAnalyticsSDK2.track(eventName);
            }
        } else {
            AsdLog.LogE("请先初始化数数2");
        }
    }

    /**
     * Does the same as logThinkingDataEvent(String, JSONObject) but sends to the first instance
     * only.
     */
    public void logThinkingDataEventAds(String eventName, JSONObject args) {
        if (mThinkingAnalyticsSDK != null) {
            if (args != null) {
                mThinkingAnalyticsSDK.track(eventName, args);
            } else {
                mThinkingAnalyticsSDK.track(eventName);
            }
        } else {
            AsdLog.LogE("请先初始化数数");
        }
    }

    public void logThinkingDataEvent(String eventName, Map<String, String> args) {
        // Adds event_code to the caller's map. Example: with mAppName "demo", the event
        // "demo_launch" gives shortName "launch". If commonEvent maps launch to a code, that code
        // is used; otherwise otherEvent is tried with the full name "demo_launch". String.replace
        // removes every occurrence of the prefix, not just the leading one.
        String shortName = eventName.replace(mAppName + "_", "");
        boolean notCommonEvent = true;
        if (mCommonEventName.containsKey(shortName)) {
            notCommonEvent = false;
            AsdLog.LogE(" EventName = " + mCommonEventName.get(shortName));
            // A match here overwrites the event_code that the launch or end method already put
            // into the map.
            args.put("event_code", mCommonEventName.get(shortName));
        }
        if (notCommonEvent && mOtherEventName.containsKey(eventName)) {
            AsdLog.LogE(" EventName other = " + mOtherEventName.get(eventName));
            args.put("event_code", mOtherEventName.get(eventName));
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                // session_step is the only key sent as a number. A non-numeric value throws and is
                // caught, which leaves the JSON with only the entries copied before it, and
                // HashMap order decides which entries those are.
                if (entry.getKey().equals("session_step")) {
                    json.put(entry.getKey(), Integer.parseInt(entry.getValue()));
                } else {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            AsdLog.LogE("打点异常 EventName = " + eventName);
        }
        // The JSON is tracked even when the conversion above stopped partway.
        logThinkingDataEvent(eventName, json);
    }

    /**
     * Starts the SDK's duration timer for the named event on each instance, so a later track with
     * the same name carries the elapsed time. Empty names are skipped.
     */
    public void logThinkingDataEventTime(String eventName) {
        if (mThinkingAnalyticsSDK != null) {
            if (!TextUtils.isEmpty(eventName))
                mThinkingAnalyticsSDK.timeEvent(eventName);
        } else {
            AsdLog.LogE("请先初始化数数");
        }
        if (mThinkingAnalyticsSDK2 != null) {
            if (!TextUtils.isEmpty(eventName))
                mThinkingAnalyticsSDK2.timeEvent(eventName);
        } else {
            AsdLog.LogE("请先初始化数数2");
        }
    }

    /**
     * Uses the same lookup and conversion as the Map overload of logThinkingDataEvent, then sends
     * through the first-instance-only Ads path.
     */
    public void logThinkingDataEventAds(String eventName, Map<String, String> args) {
        String shortName = eventName.replace(mAppName + "_", "");
        boolean notCommonEvent = true;
        if (mCommonEventName.containsKey(shortName)) {
            notCommonEvent = false;
            AsdLog.LogE(" EventName = " + mCommonEventName.get(shortName));
            args.put("event_code", mCommonEventName.get(shortName));
        }

        if (notCommonEvent && mOtherEventName.containsKey(eventName)) {
            AsdLog.LogE(" EventName  other = " + mOtherEventName.get(eventName));
            args.put("event_code", mOtherEventName.get(eventName));
        }
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                if (entry.getKey().equals("session_step")) {
                    json.put(entry.getKey(), Integer.parseInt(entry.getValue()));
                } else {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            AsdLog.LogE("打点异常 EventName = " + eventName);
        }
        logThinkingDataEventAds(eventName, json);
    }


    /**
     * Example: right after resetSession the first call sends session_step 1 and is_newsession
     * "new", and a second call sends 2 and "old". event_code may be null if the loader thread has
     * not finished.
     */
    public void logLaunchEventWithType(String e_type, String reason, String params) {
        AsdLog.LogE("logLaunchEventWithType reason = " + reason);

        sessionStep++;
        Map<String, String> args = getArgs();
        args.put("event_type", "launch");
        args.put("e_type", e_type);
        args.put("reason", reason);
        args.put("event_code", mLaunchEventCode);
        if (newSession == 0) {
            args.put("is_newsession", "new");
        } else {
            args.put("is_newsession", "old");
        }
        args.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(params)) {
            args.put("params", params);
        }
        logThinkingDataEvent(mAppName + "_launch", args);
        // Starts the timer for "<app>_end", so the end event from logEndEventWithArgs carries the
        // time since this launch or resume.
        logThinkingDataEventTime(mAppName + "_end");
        newSession++;
    }

    /**
     * Called from applicationDidEnterBackground. The end code comes from eventconfig.json and is
     * overwritten if the common table holds the short name "end".
     */
    public void logEndEventWithArgs(String params) {
        sessionStep++;
        Map<String, String> args = getArgs();
        args.put("event_type", "end");
        args.put("e_type", "background");
        args.put("session_step", String.valueOf(sessionStep));
        args.put("event_code", mEndEventCode);
        if (!TextUtils.isEmpty(params)) {
            args.put("params", params);
        }
        logThinkingDataEvent(mAppName + "_end", args);
    }

    public void logPageViewBeginEventWithPage(String page, String args) {
        // Caches the page and its args so applicationDidBecomeActive can log this page begin again
        // after a return from the background.
        mPageName = page;
        // args is parsed as a JSON array; empty or unparsable text gives null and is cached
        // unchanged.
        JSONArray jsonArray = convertJsonStringToJsonArray(args);
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // 含 access_type 时只更新缓存的页面参数，不打点
                    if (jsonObject.has("access_type")) {
                        // The rewritten array is cached, and any element with the key ends the
                        // method, even on the first call. In that case no pvbegin is tracked and
                        // no pvend timer is started.
                        jsonObject.put("access_type", "other");
                        mPageArgs = jsonArray.toString();
                        return;
                    }
                    mPageArgs = args;
                } catch (Exception e) {
                    // A non-object element lands here: the original string is cached and the loop
                    // continues with later elements.
                    mPageArgs = args;
                }
            }
        } else {
            mPageArgs = args;
        }

        sessionStep++;
        Map<String, String> map = getArgs();
        map.put("event_type", "pvbegin");
        map.put("page", page);
        map.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(args)) {
            map.put("params", args);
        }
        // The page is part of the event name. Example: page "shop" gives "<app>_pvbegin_shop" and
        // starts the timer for "<app>_pvend_shop".
        logThinkingDataEvent(mAppName + "_pvbegin_" + page, map);

        logThinkingDataEventTime(mAppName + "_pvend_" + page);
    }

    public void logPageViewEndEventWithPage(String page, String params) {
        // Clears the cached page, so a later background or resume no longer logs it.
        mPageName = null;
        mPageArgs = null;

        sessionStep++;
        Map<String, String> args = getArgs();
        args.put("event_type", "pvend");
        args.put("page", page);
        args.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(params)) {
            args.put("params", params);
        }
        logThinkingDataEvent(mAppName + "_pvend_" + page, args);
    }

    /**
     * Unlike logPageViewEndEventWithPage, this keeps mPageName and mPageArgs, so the page begin
     * can be logged again after a resume.
     */
    public void logPageViewEndEventWithPageBack(String page, String params) {
        sessionStep++;
        Map<String, String> args = getArgs();
        args.put("event_type", "pvend");
        args.put("page", page);
        args.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(params)) {
            args.put("params", params);
        }
        logThinkingDataEvent(mAppName + "_pvend_" + page, args);
    }

    /**
     * Sets isInBackground so only the next resume counts as a return to the foreground, and
     * records the time used for the 60-unit session timeout. The order is page end first, then
     * session end.
     */
    public void applicationDidEnterBackground() {
        isInBackground = true;
        if (!TextUtils.isEmpty(mPageName)) {
            // Uses the variant that keeps the cached page, so it survives for the resume.
            logPageViewEndEventWithPageBack(mPageName, null);
        }
        AsdLog.LogE("applicationDidEnterBackground isInBackground = " + isInBackground);
        logEndEventWithArgs(null);
        mStartAppTime = System.currentTimeMillis();
    }

    /**
     * The cached page begin is logged before the resume launch, and even when isInBackground is
     * false, so a resume with no stop in between still logs it again.
     */
    public void applicationDidBecomeActive() {
        if (!TextUtils.isEmpty(mPageName)) {
            logPageViewBeginEventWithPage(mPageName, mPageArgs);
        }
        AsdLog.LogE("applicationDidBecomeActive isInBackground = " + isInBackground);
        if (isInBackground) {
            isInBackground = false;
            // mStartAppTime was stored at the last background. A gap above 60, as
            // ThinkingUtil.getTimeExpend measures it, starts a new session, so the resume launch
            // carries step 1 and "new". The page begin above was already counted in the old
            // session.
            double timeExpend = ThinkingUtil.getTimeExpend(mStartAppTime, System.currentTimeMillis());
            if (timeExpend > 60) {
                resetSession();
            }
            logLaunchEventWithType("resume", "user", null);
        }
    }

    /**
     * action joins target and position with a double underscore. Example: target "btn" and
     * position "top" give action "btn__top" and event "<app>_click_<page>_btn__top".
     */
    public void logClickEventWithPage(String page, String target, String position, String params) {
        sessionStep++;
        Map<String, String> args = getArgs();
        args.put("event_type", "click");
        args.put("page", page);
        args.put("action", target + "__" + position);
        args.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(params)) {
            args.put("params", params);
        }
        logThinkingDataEvent(mAppName + "_click_" + page + "_" + target + "__" + position, args);
    }

    /**
     * Extra data goes under the key args rather than params, and the event goes to the first
     * instance only.
     */
    public void logClickEventWithPageAds(String page, String target, String position, String args) {
        sessionStep++;
        Map<String, String> map = getArgs();
        map.put("event_type", "click");
        map.put("page", page);
        map.put("action", target + "__" + position);
        map.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(args)) {
            map.put("args", args);
        }
        logThinkingDataEventAds(mAppName + "_click_" + page + "_" + target + "__" + position, map);
    }

    public void logShowEventWithPage(String page, String target, String position, String params) {
        sessionStep++;
        Map<String, String> args = getArgs();
        args.put("event_type", "show");
        args.put("page", page);
        args.put("action", target + "__" + position);
        args.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(params)) {
            args.put("params", params);
        }
        logThinkingDataEvent(mAppName + "_show_" + page + "_" + target + "__" + position, args);
    }

    /**
     * Same shape as logShowEventWithPage, but extra data goes under args and only the first
     * instance receives the event.
     */
    public void logShowEventWithPageAds(String page, String target, String position, String args) {
        sessionStep++;
        Map<String, String> map = getArgs();
        map.put("event_type", "show");
        map.put("page", page);
        map.put("action", target + "__" + position);
        map.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(args)) {
            map.put("args", args);
        }
        logThinkingDataEventAds(mAppName + "_show_" + page + "_" + target + "__" + position, map);
    }

    /**
     * state true sends status "1" and false sends "-1".
     */
    public void logTaskEventWithPage(String page, String target, String action, boolean state, String params) {
        sessionStep++;
        Map<String, String> args = getArgs();
        args.put("event_type", "task");
        args.put("page", page);
        args.put("action", target + "__" + action);
        args.put("status", state ? "1" : "-1");
        args.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(params)) {
            args.put("params", params);
        }
        logThinkingDataEvent(mAppName + "_task_" + page + "_" + target + "__" + action, args);
    }

    /**
     * Same as logTaskEventWithPage, but extra data goes under args and only the first instance
     * receives the event.
     */
    public void logTaskEventWithPageAds(String page, String target, String action, boolean state, String args) {
        sessionStep++;
        Map<String, String> map = getArgs();
        map.put("event_type", "task");
        map.put("page", page);
        map.put("action", target + "__" + action);
        map.put("status", state ? "1" : "-1");
        map.put("session_step", String.valueOf(sessionStep));
        if (!TextUtils.isEmpty(args)) {
            map.put("args", args);
        }
        logThinkingDataEventAds(mAppName + "_task_" + page + "_" + target + "__" + action, map);
    }

    /**
     * The first call ever stores the current time as FIRST_OPEN_APP_TIME and sends it as both the
     * first and last open time. Later calls send the stored time as first_open_timestamp and the
     * current time as last_open_timestamp.
     */
    public void updateUserProperty() {
        JSONObject jsonObject = new JSONObject();
        String open = ThinkingUtil.getUserProperty("FIRST_OPEN_APP_TIME");
        try {
            if (TextUtils.isEmpty(open)) {
                String timeStamp = String.valueOf(System.currentTimeMillis());
                jsonObject.put("first_open_timestamp", System.currentTimeMillis());
                ThinkingUtil.saveUserProperty("FIRST_OPEN_APP_TIME", timeStamp);
                jsonObject.put("last_open_timestamp", System.currentTimeMillis());
            } else {
                // A non-numeric stored value throws here and is caught; the keys after it are then
                // left out, but the object is still sent.
                jsonObject.put("first_open_timestamp", Long.parseLong(open));
                jsonObject.put("last_open_timestamp", System.currentTimeMillis());
            }
            jsonObject.put("zone_offset", ThinkingUtil.getTimeZoneOffset());

            jsonObject.put("appid", mAppId);
            jsonObject.put("app_name", mAppName);
            jsonObject.put("package", mPackageName);
            jsonObject.put("useragent", mUserAgent);
        } catch (Exception e) {
            AsdLog.LogE("打点异常 updateUserProperty Exception = " + e.getMessage());
        }
        // isSetOnce false sends the first instance through setProperty, which persists these open
        // timestamps under tb_ keys.
        setUserProperty(jsonObject, false);
    }

    /**
     * ThinkingUtil.setSessionId creates the id that getSessionId then returns. Both counters go to
     * 0, so the next typed event is step 1 and the next launch is marked "new".
     */
    public void resetSession() {
        ThinkingUtil.setSessionId();
        userSession = ThinkingUtil.getSessionId();
        sessionStep = 0;
        newSession = 0;
    }

    /**
     * user_add increments the ad_reward_show counter property by 1 on both instances; the other
     * increase methods do the same with their own keys.
     */
    public void increaseRewardShowCount() {
        JSONObject args = new JSONObject();
        try {
            args.put("ad_reward_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(args);
    }

    public void increaseInterstitialShowCount() {
        JSONObject args = new JSONObject();
        try {
            args.put("ad_inters_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(args);
    }

    public void increaseNativeShowCount() {
        JSONObject args = new JSONObject();
        try {
            args.put("ad_native_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(args);
    }

    public void increaseBannerShowCount() {
        JSONObject args = new JSONObject();
        try {
            args.put("ad_banner_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(args);
    }


    public void increaseSplashShowCount() {
        JSONObject args = new JSONObject();
        try {
            args.put("ad_splash_show", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(args);
    }

    /**
     * Adds 1 to the user property named adKey on both instances.
     */
    public void sdkAdShowCount(String adKey) {
        JSONObject args = new JSONObject();
        try {
            args.put(adKey, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserProperty(args);
    }

    /**
     * Adds 1 to the user property named adKey on the first instance only.
     */
    public void sdkAdShowCountAds(String adKey) {
        JSONObject args = new JSONObject();
        try {
            args.put(adKey, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addUserPropertyAds(args);
    }

    /**
     * Empty values are left out.
     */
    public void updateTrackerNetwork(String network, String campaign, String adgroup, String creative) {
        JSONObject args = new JSONObject();
        try {
            if (!TextUtils.isEmpty(network)) {
                args.put("network", network);
            }
            if (!TextUtils.isEmpty(campaign)) {
                args.put("campaign", campaign);
            }
            if (!TextUtils.isEmpty(adgroup)) {
                args.put("adgroup", adgroup);
            }
            if (!TextUtils.isEmpty(creative)) {
                args.put("creative", creative);
            }
            // With isSetOnce false, setProperty persists each value present under its tb_ key, so
            // later user_set calls that lack these keys send the stored values again.
            setUserProperty(args, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new map for every event, so callers can add keys freely; the device fields are null
     * until initArgs has run.
     */
    private Map<String, String> getArgs() {
        Map<String, String> args = new HashMap<>();
        args.put("user_id", "");
        args.put("appid", mAppId);
        args.put("app_name", mAppName);
        args.put("package", mPackageName);
        args.put("session_id", userSession); //sessionid 唯一id
        args.put("event_timestamp", String.valueOf(System.currentTimeMillis()));
        args.put("device_id", mDeviceId); //设备id
        args.put("imei", mImei);
        args.put("oaid", AnalyticsPrefers.getUserOAID(DeviceUtil.getApplication()));
        args.put("caid", "");
        args.put("os", "android"); //操作系统
        args.put("os_version", Build.VERSION.RELEASE + "");
        args.put("manufacturer", Build.BRAND); //设备厂商
        args.put("model", Build.MODEL); //终端设备手机机型的简短描述
        args.put("device_model", mUuId);
        args.put("carrier", mCarrier);
        args.put("network_type", mNetworkType);
        args.put("screen_height", mScreenHeight);
        args.put("screen_width", mScreenWidth);
        args.put("screen_scale", mScreenDensity);
        args.put("battery", mCurrentBattery);
        args.put("is_powersave", mIsPowerSave); //是否为省电模式
        args.put("tdisk_space", mAvailTotalSpace); //磁盘可用空间
        args.put("disk_space", mDiskSpace); //磁盘可用空间
        args.put("t_memory", mTotalMemory); //设备内存
        args.put("memory", mAvailMemory); //设备内存
        args.put("cpu_64bits", mCpu64bits);
        args.put("cpu_count", mCpuCount);
        args.put("cpu_type", mCpuType);
        args.put("language_code", mLanguage);
        // language_code and language_name carry the same value.
        args.put("language_name", mLanguage);
        args.put("country_code", mCountry);
        args.put("tbsdk_version", mSdkVersion);
        args.put("af_id", mAfId);
        args.put("ab_group", mAbGroup);
        // attribution_type is "adjust" unless the Adjust network is "organic" or "Organic" and
        // mInitReYun is set, which gives "reyun". If Adjust is initialized but has no attribution
        // yet, the key is absent; without Adjust, only mInitReYun gives "reyun".
        if (mInitAdjust) {
            if (Adjust.getAttribution() != null) {
                String network = Adjust.getAttribution().network;
                if (network.equals("organic") || network.equals("Organic")) {
                    if (mInitReYun) {
                        args.put("attribution_type", "reyun");
                    } else {
                        args.put("attribution_type", "adjust");
                    }
                } else {
                    args.put("attribution_type", "adjust");
                }
            }
        } else {
            if (mInitReYun) {
                args.put("attribution_type", "reyun");
            }
        }
        args.put("ry_id", mReYunId);
        // adid and gps_adid are read from the same source and carry the same value.
        args.put("adid", AnalyticsPrefers.getGpsAdId(DeviceUtil.getApplication()));
        args.put("attribution_id", Adjust.getAdid());
        args.put("gps_adid", AnalyticsPrefers.getGpsAdId(DeviceUtil.getApplication()));

        return args;
    }

    /**
     * 将传入的键值以字符串形式合并到缓存的用户属性中，并返回缓存的用户属性。
     */
    public JSONObject getUserAttribute(JSONObject jsonObject) {
        if (mUserAttribute == null) {
            mUserAttribute = new JSONObject();
        }
        if (jsonObject == null) {
            return mUserAttribute;
        }
        try {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // getString turns numbers and booleans into text, so 3 is cached as "3".
                String value = jsonObject.getString(key);
                mUserAttribute.put(key, value);
            }
        } catch (Exception e) {
            Log.e("ads", "getUserAttribute 异常");
        }
        return mUserAttribute;
    }

    /**
     * Empty input returns early. Unparsable JSON becomes null, and setProperty then sends nothing
     * to the first instance.
     */
    public void setUserProperty(String jsonObject, boolean isSetOnce) {
        AsdLog.LogE("jsonObject === " + jsonObject);
        if (TextUtils.isEmpty(jsonObject)) {
            return;
        }
        JSONObject obj = convertJsonStringToJsonObject(jsonObject);
        setUserProperty(obj, isSetOnce);
    }

    /**
     * Returns null for null, empty, the literal text "null" and unparsable input; parse errors are
     * only logged.
     */
    public JSONObject convertJsonStringToJsonObject(String string) {
        JSONObject jsonData = null;
        if (string != null && !TextUtils.isEmpty(string) && !string.equals("null")) {
            try {
                jsonData = new JSONObject(string);
            } catch (JSONException e) {
                Log.e("ads", "convertJsonStringToJsonObject  JSONException = " + e.getLocalizedMessage());
            }
        }
        return jsonData;
    }

    /**
     * Follows the same null rules as convertJsonStringToJsonObject, but parses a JSON array.
     */
    public JSONArray convertJsonStringToJsonArray(String string) {
        JSONArray jsonArray = null;
        if (string != null && !TextUtils.isEmpty(string) && !string.equals("null")) {
            try {
                jsonArray = new JSONArray(string);
            } catch (JSONException e) {
                Log.e("ads", "convertJsonStringToJsonObject  JSONException = " + e.getLocalizedMessage());
            }
        }
        return jsonArray;
    }

    /**
     * With isSetOnce, package and app_version are added to the caller's object before
     * user_setOnce, and the second instance then receives the same object with them. Without
     * isSetOnce, the first instance goes through setProperty and the second gets the raw object
     * through user_set.
     */
    public void setUserProperty(JSONObject jsonObject, boolean isSetOnce) {
        if (mThinkingAnalyticsSDK != null) {
            if (isSetOnce) {
                if (jsonObject != null) {
                    try {
                        jsonObject.put("package", mPackageName);
                        jsonObject.put("app_version", mAppVersion);
                    } catch (JSONException ignored) {
                    }
                }
                mThinkingAnalyticsSDK.user_setOnce(jsonObject);
            } else {
                setProperty(jsonObject);
            }
        } else {
            AsdLog.LogE("请先初始化数数");
        }
        if (mThinkingAnalyticsSDK2 != null) {
            if (isSetOnce) {
                mThinkingAnalyticsSDK2.user_setOnce(jsonObject);
            } else {
                mThinkingAnalyticsSDK2.user_set(jsonObject);
            }
        } else {
            AsdLog.LogE("请先初始化数数2");
        }
    }

    /**
     * Its body is identical to setUserProperty(JSONObject, boolean), and it also sends to both
     * instances.
     */
    public void setUserPropertyAds(JSONObject jsonObject, boolean isSetOnce) {
        if (mThinkingAnalyticsSDK != null) {
            if (isSetOnce) {
                if (jsonObject != null) {
                    try {
                        jsonObject.put("package", mPackageName);
                        jsonObject.put("app_version", mAppVersion);
                    } catch (JSONException ignored) {
                    }
                }
                mThinkingAnalyticsSDK.user_setOnce(jsonObject);
            } else {
                setProperty(jsonObject);
            }
        } else {
            AsdLog.LogE("请先初始化数数");
        }

        if (mThinkingAnalyticsSDK2 != null) {
            if (isSetOnce) {
                mThinkingAnalyticsSDK2.user_setOnce(jsonObject);
            } else {
                mThinkingAnalyticsSDK2.user_set(jsonObject);
            }
        } else {
            AsdLog.LogE("请先初始化数数2");
        }
    }

    /**
     * For each remembered key, a value in the input is persisted under "tb_" plus the key, and an
     * absent key is filled from the stored value. Each user_set therefore carries the full
     * remembered set. Example: input with only campaign "x" saves tb_campaign and adds any stored
     * network.
     */
    private void setProperty(JSONObject jsonObject) {
        JSONObject attribute = new JSONObject();
        // A null input sends nothing, even though the attribute object was already created.
        if (jsonObject == null) {
            return;
        }
        try {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                // Incoming values are copied as text; only restored open timestamps are sent as
                // longs.
                String value = jsonObject.getString(key);
                attribute.put(key, value);
            }
            // The distinct id comes from the first instance only.
            if (!TextUtils.isEmpty(mThinkingAnalyticsSDK.getDistinctId())) {
                attribute.put("distinct_id", mThinkingAnalyticsSDK.getDistinctId());
            }
            attribute.put("appid", mAppId);
            attribute.put("app_name", mAppName);
            attribute.put("package", mPackageName);
            attribute.put("app_version", mAppVersion);
            attribute.put("tbsdk_version", mSdkVersion);
            if (jsonObject.has("first_open_timestamp")) {
                // optString stores a number as decimal text, which the restore branch later parses
                // back with Long.parseLong.
                ThinkingUtil.saveUserProperty("tb_first_open_timestamp", jsonObject.optString("first_open_timestamp"));
            } else {
                String open = ThinkingUtil.getUserProperty("tb_first_open_timestamp");
                if (!TextUtils.isEmpty(open)) {
                    attribute.put("first_open_timestamp", Long.parseLong(open));
                }
            }
            if (jsonObject.has("last_open_timestamp")) {
                ThinkingUtil.saveUserProperty("tb_last_open_timestamp", jsonObject.optString("last_open_timestamp"));
            } else {
                String open = ThinkingUtil.getUserProperty("tb_last_open_timestamp");
                if (!TextUtils.isEmpty(open)) {
                    attribute.put("last_open_timestamp", Long.parseLong(open));
                }
            }

            if (jsonObject.has("network")) {
                ThinkingUtil.saveUserProperty("tb_network", jsonObject.optString("network"));
            } else {
                String network = ThinkingUtil.getUserProperty("tb_network");
                if (!TextUtils.isEmpty(network)) {
                    attribute.put("network", network);
                }
            }
            if (jsonObject.has("campaign")) {
                ThinkingUtil.saveUserProperty("tb_campaign", jsonObject.optString("campaign"));
            } else {
                String campaign = ThinkingUtil.getUserProperty("tb_campaign");
                if (!TextUtils.isEmpty(campaign)) {
                    attribute.put("campaign", campaign);
                }
            }
            if (jsonObject.has("adgroup")) {
                ThinkingUtil.saveUserProperty("tb_adgroup", jsonObject.optString("adgroup"));
            } else {
                String adgroup = ThinkingUtil.getUserProperty("tb_adgroup");
                if (!TextUtils.isEmpty(adgroup)) {
                    attribute.put("adgroup", adgroup);
                }
            }
            if (jsonObject.has("creative")) {
                ThinkingUtil.saveUserProperty("tb_creative", jsonObject.optString("creative"));
            } else {
                String creative = ThinkingUtil.getUserProperty("tb_creative");
                if (!TextUtils.isEmpty(creative)) {
                    attribute.put("creative", creative);
                }
            }
            if (jsonObject.has("pushtoken")) {
                ThinkingUtil.saveUserProperty("tb_pushtoken", jsonObject.optString("pushtoken"));
            } else {
                String pushtoken = ThinkingUtil.getUserProperty("tb_pushtoken");
                if (!TextUtils.isEmpty(pushtoken)) {
                    attribute.put("pushtoken", pushtoken);
                }
            }
            if (jsonObject.has("attribution_id")) {
                ThinkingUtil.saveUserProperty("tb_attribution_id", jsonObject.optString("attribution_id"));
            } else {
                String attribution_id = ThinkingUtil.getUserProperty("tb_attribution_id");
                if (!TextUtils.isEmpty(attribution_id)) {
                    attribute.put("attribution_id", attribution_id);
                }
            }
            // Uses the same attribution_type rule as getArgs.
            if (mInitAdjust) {
                if (Adjust.getAttribution() != null) {
                    String network = Adjust.getAttribution().network;
                    if (network.equals("organic") || network.equals("Organic")) {
                        if (mInitReYun) {
                            attribute.put("attribution_type", "reyun");
                        } else {
                            attribute.put("attribution_type", "adjust");
                        }
                    } else {
                        attribute.put("attribution_type", "adjust");
                    }
                }
            } else {
                if (mInitReYun) {
                    attribute.put("attribution_type", "reyun");
                }
            }
            if (jsonObject.has("ry_id")) {
                ThinkingUtil.saveUserProperty("tb_ry_id", jsonObject.optString("ry_id"));
            } else {
                String ryId = ThinkingUtil.getUserProperty("tb_ry_id");
                if (!TextUtils.isEmpty(ryId)) {
                    attribute.put("ry_id", ryId);
                }
            }
            if (jsonObject.has("af_id")) {
                ThinkingUtil.saveUserProperty("tb_af_id", jsonObject.optString("af_id"));
            } else {
                String afId = ThinkingUtil.getUserProperty("tb_af_id");
                if (!TextUtils.isEmpty(afId)) {
                    attribute.put("af_id", afId);
                }
            }
            if (jsonObject.has("notify_status")) {
                ThinkingUtil.saveUserProperty("tb_notify_status", jsonObject.optString("notify_status"));
            } else {
                String notifyStatus = ThinkingUtil.getUserProperty("tb_notify_status");
                if (!TextUtils.isEmpty(notifyStatus)) {
                    attribute.put("notify_status", notifyStatus);
                }
            }
            if (jsonObject.has("network_new")) {
                ThinkingUtil.saveUserProperty("tb_network_new", jsonObject.optString("network_new"));
            } else {
                String networkNew = ThinkingUtil.getUserProperty("tb_network_new");
                if (!TextUtils.isEmpty(networkNew)) {
                    attribute.put("network_new", networkNew);
                }
            }
            if (jsonObject.has("mediation_id")) {
                ThinkingUtil.saveUserProperty("tb_mediation_id", jsonObject.optString("mediation_id"));
            } else {
                String mediationId = ThinkingUtil.getUserProperty("tb_mediation_id");
                if (!TextUtils.isEmpty(mediationId)) {
                    attribute.put("mediation_id", mediationId);
                }
            }
            if (jsonObject.has("channel")) {
                ThinkingUtil.saveUserProperty("tb_channel", jsonObject.optString("channel"));
            } else {
                String channel = ThinkingUtil.getUserProperty("tb_channel");
                if (!TextUtils.isEmpty(channel)) {
                    attribute.put("channel", channel);
                }
            }
            if (jsonObject.has("attribution_channel")) {
                ThinkingUtil.saveUserProperty("tb_attribution_channel", jsonObject.optString("attribution_channel"));
            } else {
                String channel = ThinkingUtil.getUserProperty("tb_attribution_channel");
                if (!TextUtils.isEmpty(channel)) {
                    attribute.put("attribution_channel", channel);
                }
            }
            // Only the first instance receives this merged object. Any exception above, such as a
            // non-numeric stored timestamp, skips the send and only logs.
            mThinkingAnalyticsSDK.user_set(attribute);
            AsdLog.LogE("setProperty  Attribute = " + attribute.toString());
        } catch (Exception exception) {
            AsdLog.LogE("setProperty  mThinkingAnalyticsSDK 异常");
        }
    }

    /**
     * Affects only events built after this call, through ab_group in getArgs.
     */
    public void updateUserType(String type) {
        AsdLog.LogE("ab_group = " + type);
        mAbGroup = type;
    }

    /**
     * A null property is skipped for both instances and logged.
     */
    public void addUserProperty(JSONObject property) {
        if (mThinkingAnalyticsSDK != null && property != null) {
            mThinkingAnalyticsSDK.user_add(property);
        } else {
            AsdLog.LogE("收仓请先初始化数数");
        }
        if (mThinkingAnalyticsSDK2 != null && property != null) {
            mThinkingAnalyticsSDK2.user_add(property);
        } else {
            AsdLog.LogE("收仓请先初始化数数2");
        }
    }

    public void addUserProperty(String property) {
        // Parses the text first; empty or unparsable input adds nothing and logs for both
        // instances.
        JSONObject jsonObject = convertJsonStringToJsonObject(property);
        if (mThinkingAnalyticsSDK != null && jsonObject != null) {
            mThinkingAnalyticsSDK.user_add(jsonObject);
        } else {
            AsdLog.LogE("收仓请先初始化数数");
        }
        if (mThinkingAnalyticsSDK2 != null && jsonObject != null) {
            mThinkingAnalyticsSDK2.user_add(jsonObject);
        } else {
            AsdLog.LogE("收仓请先初始化数数2");
        }

    }

    /**
     * Sends the increment to the first instance only.
     */
    public void addUserPropertyAds(JSONObject property) {
        if (mThinkingAnalyticsSDK != null && property != null) {
            mThinkingAnalyticsSDK.user_add(property);
        } else {
            AsdLog.LogE("收仓请先初始化数数");
        }

    }

}
