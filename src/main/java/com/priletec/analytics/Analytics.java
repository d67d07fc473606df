/*
 * Wraps three attribution and analytics SDKs behind one shared object: ReYun Tracking, the
 * ThinkingData analytics SDK, and Adjust. ReYun attribution arrives through a listener, is retried
 * over HTTP with a 3-second delay and a cap of two attempts, and is copied into ThinkingData user
 * properties through ThinkingManager. Adjust attribution is handled the same way, and the network
 * name is also cached in AnalyticsPrefers. The ThinkingData methods all depend on initThinkingData
 * having run first; until then they only log. The Adjust init methods register this object for
 * activity lifecycle callbacks so that resumes and pauses reach Adjust.
 */
package com.priletec.analytics;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.reyun.tracking.sdk.Tracking;
import com.priletec.analytics.thinking.ThinkingManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used both as a shared entry point for the SDK calls and as the lifecycle listener that the
 * Adjust init methods register with the Application.
 */
public class Analytics implements Application.ActivityLifecycleCallbacks {

    /**
     * USER_SOURCE：用户来源属性
     */
    public final static String USER_SOURCE = "kk_user_source";

    /**
     * USER_ONCE_SOURCE：用户只设置一次的属性
     */
    public final static String USER_ONCE_SOURCE = "user_once_source";
    public final static String USER_CAMPAIGN = "user_campaign";

    /**
     * Holds the shared object that instance() creates. Because the field is public, it can also be
     * set from outside.
     */
    public static Analytics instance;

    private final String TAG = "ads";
    /**
     * Stays null until initThinkingData succeeds. Every ThinkingData method here checks it and
     * only logs an error while it is null.
     */
    private ThinkingAnalyticsSDK thinkingAnalyticsSDK;//ThinkingData EventTracker实例


    /**
     * Counts replies and network failures of the ReYun attribution request.
     * onRequestReYunAttribution stops requesting once the count reaches 2.
     */
    private int mRequestNumber;
    /**
     * Name of the key event. It is loaded from AnalyticsPrefers in initReyun and then replaced by
     * the server reply in onRequestReYunEvent. setTrackingEvent compares incoming names against
     * it.
     */
    private String mEventName;
    /**
     * Event value sent to Tracking in place of a caller's event name whenever that name matches
     * mEventName.
     */
    private String mEventValue;
    /**
     * Receives the raw ReYun attribution JSON, or the fixed fallback JSON once the retry limit is
     * reached. It may be null, and each use checks for that.
     */
    private AdsReYunCallback mCallback;

    public Analytics() {
    }

    /**
     * 获得Analytics单例
     */
    public static Analytics instance() {
        // Creates the object on the first call and returns the same one afterwards.
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * Asks Adjust for the Google advertising id and stores it in AnalyticsPrefers before reporting
     * it to the caller. The callback may run after this method returns.
     */
    public void getGAID(Activity activity, GetIDFAComplete getIDFAComplete) {
        Adjust.getGoogleAdId(activity, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String adId) {
                if (!TextUtils.isEmpty(adId)) {
                    AnalyticsPrefers.setUserIDFA(activity, adId);
                    AnalyticsPrefers.setGpsAdId(activity, adId);
                    getIDFAComplete.onSucceed(adId);
                } else {
                    // When no ad id is read, the caller and the IDFA entry get Adjust's own adid
                    // instead. The GPS ad id entry still receives the empty or null value that was
                    // read.
                    getIDFAComplete.onSucceed(Adjust.getAdid());
                    AnalyticsPrefers.setUserIDFA(activity, Adjust.getAdid());
                    AnalyticsPrefers.setGpsAdId(activity, adId);
                }
            }
        });
    }

    public interface GetIDFAComplete {
        public void onSucceed(String idfa);
    }

    /**
     * 退出热云
     */
    public void reYunExitSdk() {
        Tracking.exitSdk();
    }


    /**
     * 设置热云回调
     *
     * @param callback
     */
    public void setReYunCallback(AdsReYunCallback callback) {
        mCallback = callback;
    }

    /**
     * 自定义设置热云事件
     *
     * @param key
     * @param value
     */
    public void setReYunEvent(String key, String value) {
        // The value is always sent under the fixed parameter key "param3". The key argument is
        // used as the event name.
        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("param3", value);
        Tracking.setEvent(key, eventMap);
    }

    /**
     * 初始化热云SDK
     */
    public void initReyun(Context context, String key, String channelId) {
        AsdLog.LogE(" 初始化热云...");
        // ThinkingManager is told about the ReYun init before the null-context check, so that
        // notice happens even when init returns early.
        ThinkingManager.instance().isInitReYun();
        long startTimeStamp = System.currentTimeMillis();
        if (context == null) return;
        // Loads the cached key event name and value before the SDK starts, so setTrackingEvent can
        // match names before any server reply arrives.
        getReYunEventValue();
        Handler handler = new Handler(Looper.getMainLooper());
        // All SDK setup runs on the main looper. The attribution listener is set before init so
        // that the first attribution result reaches onReYunCall.
        handler.post(() -> {
            Tracking.setAttributionQueryListener((code, msg) -> onReYunCall(code, msg));
            if (context instanceof Activity) {
                // The SDK is always initialised with the "_default_" channel. If the context is
                // neither an Activity nor an Application, no init happens here, but the remaining
                // steps still run.
                Tracking.initWithKeyAndChannelId(((Activity) context).getApplication(), key, "_default_");
            } else if (context instanceof Application) {
                Tracking.initWithKeyAndChannelId((Application) context, key, "_default_");
            }
            // A real channelId is recorded only as the "attribution_channel" user property, never
            // passed to the SDK. An empty id or "_default_" is skipped.
            if (!TextUtils.isEmpty(channelId) && !channelId.equals("_default_")) {
                JSONObject json = new JSONObject();
                try {
                    json.put("attribution_channel", channelId);
                    ThinkingManager.instance().setUserProperty(json, false);
                } catch (Exception e) {

                }
            }
            //延迟5秒获取热云ID
            new Handler().postDelayed(() -> {
                // Runs 5000 ms after this task on the main looper, because this Handler is created
                // on that thread. The ReYun device id is then stored in ThinkingManager and sent
                // as the "ry_id" user property.
                AsdLog.LogE(" 热云延迟5秒获取 ID = " + Tracking.getDeviceId());
                ThinkingManager.instance().setReYunId(Tracking.getDeviceId());
                JSONObject jsonObject2 = new JSONObject();
                try {
                    jsonObject2.put("ry_id", Tracking.getDeviceId());
                    ThinkingManager.instance().setUserProperty(jsonObject2, false);
                } catch (Exception je) {
                    Log.e(TAG, "convertJsonStringToJsonObject  JSONException = " + je.getLocalizedMessage());
                }
            }, 5000);
            // A spreadUrl cached by an earlier attribution lets the key-event configuration be
            // fetched again at once, without waiting for a new attribution.
            String spreadUrl = AnalyticsPrefers.getReYunSpreadUrl(DeviceUtil.getApplication());
            if (!TextUtils.isEmpty(spreadUrl)) {//本地缓存有值
                onRequestReYunEvent(spreadUrl);
                AsdLog.LogE(TAG, "热云本地缓存 spreadUrl == " + spreadUrl);
            }
            // Logs a "reyunstart" task event, whatever the outcome of the steps above.
            ThinkingManager.instance().logTaskEventWithPageAds("reyun", "content", "reyunstart", true, "");
        });
    }

    /**
     * 请求热云服务器获取关键事件和普通事件
     */
    private void onRequestReYunEvent(String spreadUrl) {
        // Sends a "get" request with the package name and spreadUrl. The reply's event_name and
        // event_number replace the key event pair both in memory and in AnalyticsPrefers.
        LinkedHashMap<String, String> reMap = new LinkedHashMap<>();
        reMap.put("packageName", DeviceUtil.getPackageName());
        reMap.put("spreadUrl", spreadUrl);
        Call call = HttpReYunManager.getSingleInstance().getApi("get", "", reMap);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AsdLog.LogE(TAG, "onRequestReYunEvent异常" + e.getMessage());
                reYunError("服务器请求失败异常 msg = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            String json = response.body().string();
                            JSONObject adJson = new JSONObject(json);
                            // optString gives "" for a missing field. A reply without these fields
                            // therefore clears the key event, and no incoming name then matches
                            // it.
                            mEventName = adJson.optString("event_name");
                            mEventValue = adJson.optString("event_number");
                            AnalyticsPrefers.setReYunEventName(DeviceUtil.getApplication(), mEventName);
                            AnalyticsPrefers.setReYunEventValue(DeviceUtil.getApplication(), mEventValue);
                            AsdLog.LogE(TAG, "onRequestReYunEvent response = " + json + "mEventName = " + mEventName + " mEventValue = " + mEventValue);
                        } else {
                            // A successful reply with no body also clears both cached values, so
                            // the key event is off until a later reply sets it.
                            reYunError("服务器请求成功,返回参数为null");
                            mEventName = "";
                            mEventValue = "";
                            AnalyticsPrefers.setReYunEventName(DeviceUtil.getApplication(), mEventName);
                            AnalyticsPrefers.setReYunEventValue(DeviceUtil.getApplication(), mEventValue);
                        }
                    } else {
                        AsdLog.LogE(TAG, "onRequestReYunEvent异常");
                        // A non-success status is reported through reYunError and leaves the
                        // previously cached pair unchanged. The same holds for a thrown exception,
                        // such as a body that is not JSON.
                        reYunError("服务器请求失败 msg = " + response.toString());
                        response.close();
                    }
                } catch (Exception e) {
                    AsdLog.LogE(TAG, "onRequestReYunEvent异常");
                    reYunError("服务器请求失败异常 msg = " + e.getMessage());
                }
            }
        });
    }

    /**
     * 延迟3秒请求的时间
     */
    private void timeRequestReYun() {
        // Starts a plain background thread, so each retry waits 3000 ms off the main thread before
        // calling onRequestReYunAttribution, which enforces the retry limit.
        AsdLog.LogE("延迟3秒请求热云服务器...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(3000);
                    onRequestReYunAttribution();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 处理热云归因回传结果, 结果为空时延迟重新请求
     */
    private void onReYunCall(int code, String jsonStr) {
        AsdLog.LogE(TAG, "热云回传结果 ==== " + jsonStr + "code = " + code);
        try {
            // An empty reply or the literal text "null" schedules a delayed retry through
            // timeRequestReYun, which stops once two attempts have been used.
            if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("null")) {//直接重新请求
                timeRequestReYun();
            } else {
                JSONObject eventParam = new JSONObject();
                eventParam.put("httpStatus", code);
                eventParam.put("tech", "1");
                JSONObject jsonObject = convertJsonStringToJsonObject(jsonStr);
                // A reply that is not JSON, or has no "info" object, gives an empty result and is
                // retried like an empty one.
                JSONObject infoObject = jsonObject == null ? null : jsonObject.optJSONObject("info");
                String result = infoObject == null ? "" : infoObject.optString("result");
                if (TextUtils.isEmpty(result) || result.equals("null")) {
                    timeRequestReYun();
                } else {
                    // The callback receives the full reply text only when info.result is present.
                    // Empty results go to the retry path instead.
                    if (mCallback != null) {
                        mCallback.onReYunResult(jsonStr);
                    }
                    // Both "organic" and "Organic" count as organic installs. They get a network
                    // of "organic" and no campaign, ad group or creative.
                    if (result.equals("organic") || result.equals("Organic")) {//自然量
                        ThinkingManager.instance().updateTrackerNetwork("organic", null, null, null);
                        setUserSource("organic", null);
                        JSONObject trackNetwork = new JSONObject();
                        try {
                            trackNetwork.put("reyun_network", "organic");
                            setThinkingDataUserProperty(trackNetwork);//上传网络跟踪
                        } catch (Exception e) {

                        }
                    } else {
                        String spreadName = infoObject.optString("spreadname");
                        String groupName = infoObject.optString("groupname");
                        String groupId = infoObject.optString("groupid");
                        String planId = infoObject.optString("planid");
                        String planName = infoObject.optString("planname");
                        String creativeId = infoObject.optString("creativeid");
                        String creativeName = infoObject.optString("creativename");
                        String spreadUrl = infoObject.optString("spreadurl");
                        String spreadNameId = "";
                        String planNameId = "";
                        String creativeNameId = "";
                        // Each label is built as name(id). For example, groupname "g1" with
                        // groupid "42" gives "g1(42)". An empty name leaves the label empty even
                        // when an id exists.
                        if (!TextUtils.isEmpty(groupName)) {//不为空
                            spreadNameId = groupName + "(" + groupId + ")";
                        }
                        if (!TextUtils.isEmpty(planName)) {
                            planNameId = planName + "(" + planId + ")";
                        }
                        if (!TextUtils.isEmpty(creativeName)) {
                            creativeNameId = creativeName + "(" + creativeId + ")";
                        }
                        ThinkingManager.instance().updateTrackerNetwork(spreadName, spreadNameId, planNameId, creativeNameId);
                        setUserSource(spreadName, spreadNameId);
                        // The spreadUrl is cached even when it is empty. In that case the next
                        // initReyun skips the cached event fetch.
                        AnalyticsPrefers.setReYunSpreadUrl(DeviceUtil.getApplication(), spreadUrl);//缓存中存入SpreadUrl值
                        if (!TextUtils.isEmpty(spreadUrl)) {//有值的情况下去重新请求热云
                            onRequestReYunEvent(spreadUrl);
                        }
                        JSONObject trackNetwork = new JSONObject();
                        try {
                            trackNetwork.put("reyun_network", spreadName);
                            if (!TextUtils.isEmpty(spreadNameId)) {
                                trackNetwork.put("reyun_campaign", spreadNameId);
                            }
                            if (!TextUtils.isEmpty(planNameId)) {
                                trackNetwork.put("reyun_adgroup", planNameId);
                            }
                            if (!TextUtils.isEmpty(creativeNameId)) {
                                trackNetwork.put("reyun_creative", creativeNameId);
                            }
                            setThinkingDataUserProperty(trackNetwork);//上传网络跟踪
                        } catch (Exception e) {

                        }
                    }
                    // Logs a "reyunresult" task event carrying the HTTP status, or 0 when the
                    // reply came straight from the SDK listener.
                    ThinkingManager.instance().logTaskEventWithPageAds("reyun", "content", "reyunresult", true, eventParam.toString());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 重试超过两次后自动返回一个空的json串
     */
    private void onRequestReYunAttribution() {
        // Every reply and every network failure uses up one of the two attempts.
        if (mRequestNumber >= 2) {
            AsdLog.LogE("热云服务器重试次数超限不在请求...返回空的json字符串");
            if (mCallback != null) {
                // Once the limit is hit, the callback gets a fixed reply whose info.result is the
                // text "null". No further request is made.
                mCallback.onReYunResult("{\n" +
                        "\"info\": {\n" +
                        "\"result\": \"null\"\n" +
                        "} }");
            }
            return;
        }
        // The request needs the "re_yun_key" manifest meta-data. Without it the method returns
        // quietly, and no retry or callback follows.
        String appKey = readValueFromManifestToString(DeviceUtil.getApplication(), "re_yun_key");
        if (TextUtils.isEmpty(appKey)) {
            AsdLog.LogE("re_yun_key 热云服务器请求 appkey不能为空");
            return;
        }
        String deviceTitle = "";
        String deviceValue = "";
        // Both branches send Tracking.getDeviceId(). Only the parameter name differs: "oaid" from
        // API 29 up, "imei" below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceTitle = "oaid";
            deviceValue = Tracking.getDeviceId();

        } else {
            deviceTitle = "imei";
            deviceValue = Tracking.getDeviceId();
        }
        Call call = HttpReYunAttributionManager.getSingleInstance().getApi("appkey", appKey, deviceTitle, deviceValue);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AsdLog.LogE(TAG, "热云服务器请求失败 msg == " + e.getMessage());
                // A network failure counts as an attempt. With two failures in a row, the third
                // scheduled call ends with the fallback reply.
                mRequestNumber = mRequestNumber + 1;
                timeRequestReYun();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The counter goes up before the status is checked, so success, an empty body
                    // and a server error each use up one attempt.
                    mRequestNumber = mRequestNumber + 1;
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            String json = response.body().string();
                            AsdLog.LogE(TAG, "热云服务器请求成功 Response == " + json);
                            // Passes the body back through onReYunCall. An empty result there
                            // schedules another retry, which this counter limits.
                            onReYunCall(response.code(), json);
                        } else {
                            timeRequestReYun();
                        }
                    } else {
                        if (response.body() != null) {
                            String json = response.body().string();
                            AsdLog.LogE(TAG, "热云服务器请求失败 code =" + response.code() + " Response == " + json);
                        }
                        timeRequestReYun();
                    }
                } catch (Exception e) {
                    // An exception while reading the body is only logged. No retry is scheduled
                    // from here.
                    AsdLog.LogE(TAG, "热云服务器请求异常 msg == " + e.getMessage());
                }

            }
        });
    }

    /**
     * 请求热云服务器异常上传数数
     */
    private void reYunError(String json) {
        // Reports ReYun server problems as a "RE_YUN_KEYEVENT_ERROR" ThinkingData event with the
        // message under "error". Nothing is recorded if ThinkingData is not initialised.
        JSONObject reyunError = new JSONObject();
        try {
            reyunError.put("error", json);
            logThinkingDataEvent("RE_YUN_KEYEVENT_ERROR", reyunError);
        } catch (Exception e) {
        }
    }

    /**
     * 获取热云的普通事件和关键事件
     */
    private void getReYunEventValue() {
        // These values can be empty when nothing has been cached yet. Then no caller's name
        // matches until onRequestReYunEvent fills them.
        mEventName = AnalyticsPrefers.getReYunEventName(DeviceUtil.getApplication());
        mEventValue = AnalyticsPrefers.getReYunEventValue(DeviceUtil.getApplication());
    }

    /**
     * 设置热云事件 格式严格控制,否则不记录
     */
    public void setTrackingEvent(final String eventName) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // A name matching the configured key event is sent to Tracking as mEventValue, and a
            // "keyaction" task event is also logged. Any other name is passed through unchanged.
            if (eventName.equals(mEventName)) {
                AsdLog.LogE("热云关键事件 eventName = " + eventName);
                Tracking.setEvent(mEventValue);
                long installDate = ThinkingManager.instance().getFirstInstallDate();

                long diff = System.currentTimeMillis() - installDate;
                // Turns the milliseconds since first install into whole minutes by integer
                // division. For example, 150000 ms gives 150 seconds, which gives 2 minutes.
                diff = (diff / 1000) / 60;

                JSONObject eventParam = new JSONObject();
                try {
                    eventParam.put("convert_time", diff);
                    eventParam.put("event_name", mEventValue);
                    ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "keyaction", true, eventParam.toString());
                } catch (Exception e) {
                    AsdLog.LogE("关键事件异常 msg = " + e.getMessage());
                }
            } else {
                AsdLog.LogE(" 热云普通事件 eventName = " + eventName);
                Tracking.setEvent(eventName);
            }
        });
    }

    /**
     * 热云注册
     */
    public void logReYunRegister(String accountId) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Registration and payment calls are posted to the main looper, like the other Tracking
        // calls here. They therefore run after the method returns.
        handler.post(() -> Tracking.setRegisterWithAccountID(accountId));
    }

    /**
     * 热云支付
     *
     * @param orderId    支付流水ID
     * @param paymentType 支付方式
     * @param currencyType     货币类型
     * @param currencyAmount 支付金额
     */
    public void logReYunRevenue(String orderId, String paymentType, String currencyType, float currencyAmount) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> Tracking.setPayment(orderId, paymentType, currencyType, currencyAmount));
    }


    /**
     * ThinkingData 初始化
     */
    public void initThinkingData(Context context, String ta_app_id) {
        // Only the first call with a non-empty app id creates the SDK and turns on auto-tracking.
        // Later calls, or an empty id, only log an error.
        if (thinkingAnalyticsSDK == null && !TextUtils.isEmpty(ta_app_id)) {//初始化
            thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(context, ta_app_id, "https://analytics.example/");
            setThinkingDataAutoTrack(thinkingAnalyticsSDK);
        } else {
            Log.e(TAG, "请不要重复初始化数数");
        }
    }

    /**
     * 打印数数的Log日志
     */
    public void setThinkingDataDebugLog() {
        if (thinkingAnalyticsSDK != null) {
            // Turns on the SDK's static track log only once the instance exists. Before init this
            // call does nothing.
            ThinkingAnalyticsSDK.enableTrackLog(true);
        }
    }

    /**
     * 自动统计事件
     * APP_INSTALL 应用安装 ；APP_START应用启动；APP_END应用退出；APP_CRASH应用崩溃
     */
    private void setThinkingDataAutoTrack(ThinkingAnalyticsSDK ta) {
        if (ta != null) {
            List<ThinkingAnalyticsSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);
            eventTypeList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
            // Enables automatic install, start, end and crash events. It is called only from
            // initThinkingData, right after the SDK is created.
            ta.enableAutoTrack(eventTypeList);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }


    /**
     * 以json字符串形式上传统计数据
     */
    protected void logThinkingDataEvent(String eventName, String eventProperties) {
        // A null, empty, "null" or malformed string becomes null, so the event is tracked with no
        // properties.
        logThinkingDataEvent(eventName, convertJsonStringToJsonObject(eventProperties));
    }

    /**
     * 上传统计数据
     *
     * @param eventName       数据点名称
     * @param eventProperties 数据点属性json串
     */
    public void logThinkingDataEvent(String eventName, JSONObject eventProperties) {
        if (thinkingAnalyticsSDK != null) {
            if (eventProperties != null) {
                // A null properties object falls back to tracking the bare event name rather than
                // being dropped.
                thinkingAnalyticsSDK.track(eventName, eventProperties);
            } else {
                thinkingAnalyticsSDK.track(eventName);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 开始记录事件时长
     */
    public void logThinkingDataTimeEvent(String eventName) {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.timeEvent(eventName);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 更新用户属性
     */
    public void setThinkingDataUserProperty(String properties) {
        // The string is parsed first. Unparseable text becomes null, and the JSONObject overload
        // then logs an error instead of setting anything.
        setThinkingDataUserProperty(convertJsonStringToJsonObject(properties));
    }

    /**
     * 获取 ThinkingData DistinctId
     */
    public String getThinkingDataDistinctId() {
        if (null != thinkingAnalyticsSDK) {
            // Returns "" rather than null while ThinkingData is not initialised.
            return thinkingAnalyticsSDK.getDistinctId();
        } else {
            Log.e(TAG, "获取ThinkingDataDistinctId失败,请先初始化ThinkingData");
        }
        return "";
    }

    /**
     * 更新用户属性
     */
    public void setThinkingDataUserProperty(JSONObject properties) {
        if (thinkingAnalyticsSDK != null && properties != null) {
            // The "initialise first" error is logged for null properties too, not only when the
            // SDK is missing.
            thinkingAnalyticsSDK.user_set(properties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 更新用户只有一次属性
     */
    public void setThinkingDataUserOnceProperty(JSONObject properties) {
        if (thinkingAnalyticsSDK != null && properties != null) {
            thinkingAnalyticsSDK.user_setOnce(properties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 设置超级属性
     */
    public void setThinkingDataUserSuperProperty(String properties) {
        setThinkingDataUserSuperProperty(convertJsonStringToJsonObject(properties));
    }

    /**
     * 设置超级属性
     */
    public void setThinkingDataUserSuperProperty(JSONObject properties) {
        if (thinkingAnalyticsSDK != null && properties != null) {
            thinkingAnalyticsSDK.setSuperProperties(properties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 清除超级属性
     */
    public void unSetThinkingDataUserSuperProperty(String properties) {
        if (thinkingAnalyticsSDK != null && properties != null) {
            // The argument is the name of a single super property to remove.
            thinkingAnalyticsSDK.unsetSuperProperty(properties);
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 获取本地存储的热云ID
     */
    public String getRenYunId() {
        return ThinkingManager.instance().getReYunId();
    }

    /**
     * 设置账号ID
     */
    public void setThinkingDataUserID(String accountId) {
        if (thinkingAnalyticsSDK != null) {
            if (!TextUtils.isEmpty(accountId)) {
                // An empty account id is ignored without any log.
                thinkingAnalyticsSDK.login(accountId);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 结束登录账号
     */
    public void setThinkingDataLogout() {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.logout();
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 设置VisitorID
     */
    public void setThinkingDataVisitorID(String visitorId) {
        if (thinkingAnalyticsSDK != null) {
            if (!TextUtils.isEmpty(visitorId)) {
                thinkingAnalyticsSDK.identify(visitorId);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 若已存在并为数字则在原有的基础上做加法,设为负数可做减法
     */
    public void setThinkingDataUserAdd(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            if (properties != null) {
                // Values are added to existing numeric user properties. Negative values subtract.
                thinkingAnalyticsSDK.user_add(properties);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    protected void setThinkingDataUserAdd(String properties) {
        setThinkingDataUserAdd(convertJsonStringToJsonObject(properties));
    }

    /**
     * 首次设置此属性，后续不进行覆盖
     */
    public void setThinkingDataUserOnce(JSONObject properties) {
        if (thinkingAnalyticsSDK != null) {
            if (properties != null) {
                // Does the same as setThinkingDataUserOnceProperty, except that null properties
                // are skipped silently instead of being logged.
                thinkingAnalyticsSDK.user_setOnce(properties);
            }
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    public void setThinkingDataUserOnce(String properties) {
        setThinkingDataUserOnce(convertJsonStringToJsonObject(properties));
    }

    /**
     * 删除用户
     */
    public void deleteThinkingDataUser() {
        if (thinkingAnalyticsSDK != null) {
            thinkingAnalyticsSDK.user_delete();
        } else {
            Log.e(TAG, "请先初始化数数");
        }
    }

    /**
     * 通过AppToken初始化Adjust
     */
    public void initAdjust(Application context, String trackerName, String token) {
        // Tracks "INIT_ADJUST" with no properties. This only records anything if initThinkingData
        // ran earlier.
        logThinkingDataEvent("INIT_ADJUST", (JSONObject) null);
        // Fetches and caches the OAID only when none is stored yet.
        setOaId(context);
        final boolean debug_model = readValueFromManifestForBool(context, "DEBUG_MODEL");
        final long startTimeStamp = System.currentTimeMillis();
        // The "DEBUG_MODEL" manifest flag picks the sandbox environment and verbose logging.
        // Without it, production is used.
        String environment = debug_model ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, trackerName, environment);
        if (debug_model) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.e(TAG, "归因信息:" + attribution.network);
                // Seconds from init to attribution, using float division. For example, 1500 ms
                // gives 1.5.
                double initDuration = (System.currentTimeMillis() - startTimeStamp) / 1000.0f;
                // Attribution without a network name is ignored. Nothing is cached, and no user
                // property is set.
                if (!TextUtils.isEmpty(attribution.network)) {
                    JSONObject adJson = new JSONObject();
                    try {
                        adJson.put("attribution_id", Adjust.getAdid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ThinkingManager.instance().setUserProperty(adJson, false);
                    if (debug_model) {
                        Log.e(TAG, "归因信息:" + attribution.network);
                        Log.e(TAG, "初始化时长:" + initDuration);
                        Log.e(TAG, "Adjust ADID:" + Adjust.getAdid());
                    }
                    // Caches the network in AnalyticsPrefers so getAdjustNetwork can return it
                    // later without Adjust.
                    AnalyticsPrefers.setTrackNetwork(context, attribution.network);
                    ThinkingManager.instance().updateTrackerNetwork(attribution.network, attribution.campaign, attribution.adgroup, attribution.creative);//网络跟踪获取三方的值
                    setUserSource(attribution.network, attribution.campaign);
                    // The network goes both to an overwriting user property and to a set-once
                    // property. The set-once property keeps the first network ever seen.
                    setUserOnceSource(attribution.network);
                }
            }
        });
        Adjust.onCreate(config);
        // Registering here makes onActivityResumed and onActivityPaused forward to Adjust. Each
        // init call adds another registration.
        context.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 获得网路跟踪
     */
    public String getAdjustNetWorkName() {
        // Caches the current network in AnalyticsPrefers as a side effect. Returns "" when Adjust
        // has no attribution yet.
        if (Adjust.getAttribution() != null) {
            setAdjustNetwork(Adjust.getAttribution().network);
            return Adjust.getAttribution().network;
        }
        return "";
    }

    /**
     * 设置网路跟踪
     */
    public void setAdjustNetwork(String channel) {
        final boolean debugModel = readValueFromManifestForBool(DeviceUtil.getApplication(), "DEBUG_MODEL");
        if (debugModel) {
            Log.e(TAG, "unity 调用归因信息: " + channel);
        }
        AnalyticsPrefers.setTrackNetwork(DeviceUtil.getApplication(), channel);
    }

    /**
     * 获取本地存放的 Adjuest归因渠道, 脱离adjust的回调，所有信息，需要程序自行保存。
     */
    public String getAdjustNetwork() {
        // Returns whatever was last cached by an attribution listener or by setAdjustNetwork.
        return AnalyticsPrefers.getTrackNetwork(DeviceUtil.getApplication());
    }


    private void setUserSource(String network, String campaign) {
        // Writes the network under USER_SOURCE, and the campaign under USER_CAMPAIGN only when it
        // is non-empty. The write goes through the shared instance's ThinkingData SDK.
        JSONObject userProperties = new JSONObject();
        try {
            userProperties.put(USER_SOURCE, network);
            if (!TextUtils.isEmpty(campaign)) {
                userProperties.put(USER_CAMPAIGN, campaign);
            }
            Analytics.instance().setThinkingDataUserProperty(userProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setUserOnceSource(String network) {
        // Uses a set-once user property, so later networks do not replace the first one recorded.
        JSONObject userOnceProperties = new JSONObject();
        try {
            //设置用户渠道属性
            userOnceProperties.put(USER_ONCE_SOURCE, network);
            Analytics.instance().setThinkingDataUserOnceProperty(userOnceProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过AppToken初始化Adjust
     *
     * @param context
     * @param secretId
     * @param info1
     * @param info2
     * @param info3
     * @param info4
     */
    public void initAdjust(Application context, String trackerName, long secretId, long info1, long info2, long info3, long info4, boolean isInitInChina, String trackerDefaultName) {
        logThinkingDataEvent("INIT_ADJUST", (JSONObject) null);
        setOaId(context);
        final boolean debug_model = readValueFromManifestForBool(context, "DEBUG_MODEL");
        final long startTimeStamp = System.currentTimeMillis();
        // In China mode, OAID and IMEI reading is enabled before the config is built, and Adjust's
        // start is delayed by 5 seconds.
        if (isInitInChina) {
            AdjustOaid.readOaid();
            AdjustImei.readImei();
        }
        if (debug_model) {
            Log.e(TAG, isInitInChina ? "中国区延迟5秒" :"海外直接初始化Adjust:");
        }
        String environment = debug_model ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, trackerName, environment);
        // The secret id and the four info values are passed to Adjust's app secret setting exactly
        // as given.
        config.setAppSecret(secretId, info1, info2, info3, info4);
        if (isInitInChina) {
            config.setDelayStart(5);
        }
        // No default tracker means attribution comes from the listener below. A default tracker
        // means no listener is installed, and the source properties are written right away from
        // trackerDefaultName.
        if (TextUtils.isEmpty(trackerDefaultName)) {//不需要默认归因渠道
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution attribution) {
                    double initDuration = (System.currentTimeMillis() - startTimeStamp) / 1000.0f;
                    if (!TextUtils.isEmpty(attribution.network)) {
                        JSONObject adJson = new JSONObject();
                        try {
                            adJson.put("attribution_id", Adjust.getAdid());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ThinkingManager.instance().setUserProperty(adJson, false);
                        if (debug_model) {
                            Log.e(TAG, "归因信息:" + attribution.network);
                            Log.e(TAG, "初始化时长:" + initDuration);
                            Log.e(TAG, "Adjust ADID:" + Adjust.getAdid());
                        }
                        AnalyticsPrefers.setTrackNetwork(context, attribution.network);
                        ThinkingManager.instance().updateTrackerNetwork(attribution.network, attribution.campaign, attribution.adgroup, attribution.creative);//网络跟踪获取三方的值
                        setUserSource(attribution.network, attribution.campaign);
                        setUserOnceSource(attribution.network);
                    }
                }
            });
        } else {
            config.setDefaultTracker(trackerDefaultName);
            //主动归因
            setUserSource( trackerDefaultName, null);
            //设置主动归因
            setUserOnceSource(trackerDefaultName);
        }
        if (debug_model) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        Adjust.onCreate(config);
        context.registerActivityLifecycleCallbacks(this);
        // Right after Adjust.onCreate, the adid that Adjust reports is written as "attribution_id"
        // through setUserPropertyAds. The listener writes it again once attribution arrives.
        JSONObject adJson = new JSONObject();
        try {
            adJson.put("attribution_id", Adjust.getAdid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThinkingManager.instance().setUserPropertyAds(adJson, false);
    }

    /**
     * 中国区Adjust启动器
     */
    public void initAdjustInChina(Application application, AdjustConfig config, AdjustInitCallback adjustInitCallback) {
        // The caller builds the AdjustConfig. Only the listener and the debug log level are added
        // here before Adjust starts.
        AdjustImei.readImei();//请求最新的IMEI
        AdjustOaid.readOaid();//请求最新的OaId
        ThinkingManager.instance().isInitAdjust();
        final boolean debugModel = readValueFromManifestForBool(application, "DEBUG_MODEL");
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                if (!TextUtils.isEmpty(attribution.network)) {
                    JSONObject adJson = new JSONObject();
                    try {
                        adJson.put("attribution_id", Adjust.getAdid());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ThinkingManager.instance().setUserProperty(adJson, false);
                    // On a named attribution, AdjustAdImpressionData is updated before the
                    // caller's callback runs.
                    AdjustAdImpressionData.updateAdImpressionData();
                    if (debugModel) {
                        AsdLog.LogE("ads", "归因信息: " + attribution.network);
                    }
                    // The callback runs only for attributions with a non-empty network, and only
                    // if one was supplied.
                    if (adjustInitCallback != null) {
                        adjustInitCallback.onSuccess(attribution);
                    }
                    ThinkingManager.instance().updateTrackerNetwork(attribution.network, attribution.campaign, attribution.adgroup, attribution.creative);//网络跟踪获取三方的值
                    AnalyticsPrefers.setTrackNetwork(application, attribution.network);
                    setUserSource(attribution.network, attribution.campaign);
                    setUserOnceSource(attribution.network);
                }
            }
        });
        if (debugModel) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        // Adjust starts after the listener is attached, so the first attribution reaches it.
        Adjust.onCreate(config);//初始化，让adjust sdk进行配置
        application.registerActivityLifecycleCallbacks(this);
        JSONObject adJson = new JSONObject();
        try {
            adJson.put("attribution_id", Adjust.getAdid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ThinkingManager.instance().setUserPropertyAds(adJson, false);
    }

    /**
     * 初始化Adjust后在外面调用即可
     */
    public void logAdjustEvent(String eventToken) {
        if (!TextUtils.isEmpty(eventToken)) {
            // Until AdjustAdImpressionData reports it is initialised, the token goes to
            // addAdImpressionData tagged "other" instead of being tracked.
            if (AdjustAdImpressionData.isInit) {
                AdjustEvent event = new AdjustEvent(eventToken);
                Adjust.trackEvent(event);
            } else {
                AdjustAdImpressionData.addAdImpressionData("other", eventToken, null, null);
            }
        } else {
            AsdLog.LogE("ads", "logAdjustEvent: token不能为空");
        }
    }

    /**
     * 初始化Adjust后在外面调用即可
     */
    public void logAdjustRevenueEvent(String eventToken, double revenue, String currency) {
        if (!TextUtils.isEmpty(eventToken)) {
            // Until AdjustAdImpressionData reports it is initialised, the revenue is stored as a
            // string instead of being tracked.
            if (AdjustAdImpressionData.isInit) {
                AdjustEvent event = new AdjustEvent(eventToken);
                event.setRevenue(revenue, currency);
                Adjust.trackEvent(event);
            } else {
                AdjustAdImpressionData.addAdImpressionData("revenue", eventToken, String.valueOf(revenue), currency);
            }
        } else {
            AsdLog.LogE("ads", "logAdjustRevenueEvent: token不能为空");
        }
    }

    /**
     * Adjust adsRevenue
     */
    public void logAdjustAdsRevenue(JSONObject json) {
        if (json != null) {
            // Forwards ad revenue JSON to Adjust under the fixed source string shown. A null
            // object is ignored.
            Adjust.trackAdRevenue("mopub", json);
        }
    }

    /**
     * Unity回调传输数据
     */
    private void sendUnityMsg(String gameObjectName, String gameObjectFuncName, String gameObjectMsg) {
        // Returns without sending when either name is empty.
        if (gameObjectName.length() == 0 || gameObjectFuncName.length() == 0) {
            return;
        }
        try {
            // Finds UnityPlayer.UnitySendMessage by reflection, so no compile-time Unity
            // dependency is needed. A missing class or method is only logged.
            Class unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Method m = unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
            m.invoke(null, gameObjectName, gameObjectFuncName, gameObjectMsg);
        } catch (Exception e) {
            Log.e("ads", "sendUnityMessage: 异常");
        }
    }

    /**
     * 新版的Adjust上报
     */
    public void uploadAdjustUserDataToServer(String gameObjectName, String gameObjectFuncName) {
        // Builds the device report sent to the "/csl/user/open/strategy" endpoint. The reply text
        // is passed as-is to the named game object's method.
        LinkedHashMap<String, String> reMap = new LinkedHashMap<>();
        reMap.put("packageName", DeviceUtil.getPackageName());
        reMap.put("deviceType", "android");
        reMap.put("androidId", DeviceUtil.getAndroidId());
        reMap.put("oaId", AnalyticsPrefers.getUserOAID(DeviceUtil.getApplication()));
        // A fresh random UUID is sent with each call, so this value differs between reports.
        reMap.put("android_uuid", UUID.randomUUID().toString());
        reMap.put("api_level", Build.VERSION.SDK_INT + "");
        reMap.put("api_version", DeviceUtil.getVersionName());
        reMap.put("created_at", DeviceUtil.getCreateDate());
        reMap.put("device_id", DeviceUtil.getDeviceId());
        reMap.put("device_name", Build.BRAND);
        reMap.put("device_type", DeviceUtil.isTablet());
        reMap.put("event_buffering_enabled", "0");
        reMap.put("gps_adid", AnalyticsPrefers.getUserGAID(DeviceUtil.getApplication()));
        reMap.put("imei", DeviceUtil.getIMEI(1));//默认获取默认卡槽的
        reMap.put("imeis", DeviceUtil.getIMEI(0));//获取所有卡槽的信息
        reMap.put("initiated_by", "sdk");//默认传sdk
        AsdLog.LogE("Adjust", "上传的参数" + reMap.toString());
        Call call = HttpAdjustManager.getSingleInstance().getApi("post", "/csl/user/open/strategy", reMap);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AsdLog.LogE(TAG, "AdjustReport异常" + e.getMessage());
                // A network failure produces a fixed reply with code 1001 and strategy "-2", so
                // the game always receives JSON.
                sendUnityMsg(gameObjectName, gameObjectFuncName, "{\n" +
                        "    \"code\": 1001,\n" +
                        "    \"msg\": \"服务器链接异常\",\n" +
                        "    \"records\": {\n" +
                        "        \"networkName\": \"\",\n" +
                        "        \"campaignName\": \"\",\n" +
                        "        \"strategy\": \"-2\",\n" +
                        "        \"adGroup\": \"\",\n" +
                        "        \"creative\": \"\"\n" +
                        "    }\n" +
                        "}");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            String str = response.body().string();
                            AsdLog.LogE("ads", "AdjustReport  response =  " + str);
                            // A successful reply with no body sends nothing to the game object.
                            sendUnityMsg(gameObjectName, gameObjectFuncName, str);
                        }
                    } else {
                        AsdLog.LogE(TAG, "AdjustReport 服务器异常");
                        response.close();
                        // A non-success status sends the same fixed code 1001 reply as a network
                        // failure.
                        sendUnityMsg(gameObjectName, gameObjectFuncName, "{\n" +
                                "    \"code\": 1001,\n" +
                                "    \"msg\": \"服务器链接异常\",\n" +
                                "    \"records\": {\n" +
                                "        \"networkName\": \"\",\n" +
                                "        \"campaignName\": \"\",\n" +
                                "        \"strategy\": \"-2\",\n" +
                                "        \"adGroup\": \"\",\n" +
                                "        \"creative\": \"\"\n" +
                                "    }\n" +
                                "}");
                    }
                } catch (Exception e) {
                    AsdLog.LogE(TAG, "msg == " + e.getMessage());
                }
            }
        });
    }

    /**
     * 将json字符串转换为json对象
     */
    public JSONObject convertJsonStringToJsonObject(String json) {
        // Returns null for null, empty or literal "null" input, and also for text that fails to
        // parse as a JSON object.
        if (json != null && !TextUtils.isEmpty(json) && !json.equals("null")) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 从manifest中读取value String值
     */
    public String readValueFromManifestToString(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key gives null from the Bundle. A failure, including missing meta-data,
            // gives "".
            return applicationInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void setOaId(Context context) {
        // An OAID already stored in AnalyticsPrefers means no new lookup is made.
        String oaId = AnalyticsPrefers.getUserOAID(context);
        if (!TextUtils.isEmpty(oaId)) {
            return;
        }
        // OaidHelper supplies the id asynchronously, and the callback writes it to
        // AnalyticsPrefers.
        OaidHelper.getOaid(context, id -> {
            AnalyticsPrefers.setUserOAID(context, id);
        });
    }

    /**
     * 从manifest中读取value bool值
     */
    public boolean readValueFromManifestForBool(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key, missing meta-data or any lookup failure gives false.
            return applicationInfo.metaData.getBoolean(key, false);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * json转bundle
     *
     * @param json
     */
    public Bundle convertJsonToBundle(String json) {
        Bundle bundle = null;
        // Null or empty input gives a null Bundle. A parse failure gives the empty Bundle created
        // just before parsing.
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                bundle = new Bundle();
                JSONObject jsonObject = new JSONObject(json);
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Every value is stored as a string. For example, the number 5 becomes "5",
                    // and a nested object becomes its JSON text.
                    String value = String.valueOf(jsonObject.get(key));
                    bundle.putString(key, value);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return bundle;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Keeps Adjust's session tracking in step with the foreground activity. This works only
        // after an init method has registered these callbacks.
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Gets either the raw ReYun attribution reply or the fixed fallback JSON sent after the retry
     * limit.
     */
    public interface AdsReYunCallback {
        void onReYunResult(String json);
    }

    public String getAndroidId(Context context) {
        // Reads the Settings.Secure ANDROID_ID for this app's context.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAndroidIMEI(Context context) {
        String deviceid = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);//TELEPHONY_SERVICE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23, a missing READ_PHONE_STATE permission returns "" before the device
                // id is read.
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
            }
            // Returns "" for a null or empty id. An exception leaves the value at its initial "".
            deviceid = tm.getDeviceId();
            if (deviceid == null || deviceid.isEmpty()) {
                return "";
            }
        } catch (Exception e) {
        }
        return deviceid;
    }

    public String getAndroidOAID(Context context) {
        // Returns only the cached OAID and does not trigger a lookup.
        return AnalyticsPrefers.getUserOAID(context);
    }

    /**
     * Invoked by initAdjustInChina with each attribution that has a non-empty network.
     */
    public interface AdjustInitCallback {
        void onSuccess(AdjustAttribution result);
    }
}
