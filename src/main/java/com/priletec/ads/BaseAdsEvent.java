/*
 * Connects one ad SDK session to the game's reporting. initAds posts its work to the main thread,
 * where it reads the manifest tokens, logs the start and calls OmAds.init. The first onSuccess
 * reports the init time and registers the rewarded, interstitial and inter-page listeners. Those
 * listeners update the shared flags mIsAdShowing and isCompleteRewardVideo and call the on* hooks,
 * which notify mAdsStateChangeListener, the Thinking manager, Adjust and AdsCallbackCenter.
 * Impression hooks also call ThinkingTaskEvent, which merges SDK data with mAdImpressionData and
 * passes the record to sendUnityAdImpressionData for the engine and Adjust revenue.
 * mAdImpressionData is read but not assigned here, so it must be set before any show method or
 * impression hook runs.
 */
package com.priletec.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mitavio.sdk.InitCallback;
import com.mitavio.sdk.InitConfiguration;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.interspage.IntersPageAd;
import com.mitavio.sdk.interspage.IntersPageAdListener;
import com.mitavio.sdk.interstitial.InterstitialAd;
import com.mitavio.sdk.interstitial.InterstitialAdListener;
import com.mitavio.sdk.utils.AdScenesManager;
import com.mitavio.sdk.utils.AdsPrefersUtils;
import com.mitavio.sdk.utils.model.Scene;
import com.mitavio.sdk.video.RewardedVideoAd;
import com.mitavio.sdk.video.RewardedVideoListener;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.AsdLog;
import com.priletec.analytics.DeviceUtil;
import com.priletec.analytics.thinking.ThinkingManager;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the MitaVio SDK to the engine (AdsCallbackCenter), Thinking analytics and Adjust.
 * Every ad lifecycle step is forwarded to all three, plus the optional mAdsStateChangeListener.
 */
public class BaseAdsEvent {

    /**
     * Wall-clock milliseconds, stamped by initAdsConfigEvent on every init attempt. onInitAdsEvent
     * subtracts this value to get the init duration.
     */
    private double startInitAdsTime;
    /**
     * Replaced by initAds and by each hasX(Activity) call. It is read by hasActivity, the
     * first-day and retention reports, and logAdjustRevenue.
     */
    public WeakReference<Activity> mRefAct;

    //当前是否完成初始化
    private boolean mIsInitAds;
    /**
     * Set only inside the SDK onSuccess callback. It ensures that onInitAdsEvent and the three
     * listener registrations run once per object, even if initAds is called again or the SDK
     * reports success more than once.
     */
    private boolean mIsInitSdkSuccess;
    /**
     * Copied from the DEBUG_MODEL manifest flag. log() uses it to choose Log.e over Log.d, and
     * initAds passes it to AsdLog.
     */
    private boolean mDebug;

    //聚合平台不同平台id列表
    public String mBannerId, mSplashId, mNativeId;
    //标记激励广告是否观看完成
    private boolean isCompleteRewardVideo;
    //标记广告是否正在播放
    private boolean mIsAdShowing = false;

    /**
     * Asks the SDK manager directly instead of checking mIsInitAds or mIsInitSdkSuccess. It
     * therefore returns true only after the SDK itself counts as initialised, not merely after
     * initAds was called.
     */
    boolean hasInitAds() {
        return OmManager.getInstance().isInit();
    }

    /**
     * The event argument is a fixed tag such as "INIT_FAIL", "BANNER_LOADED" or "REWARD_COMPLETE".
     * The value is error text for failure tags, a JSON string for "LTV_IMPRESSION_DATA", and ""
     * otherwise.
     */
    protected interface AdsStateChangeListener {
        void onAdsStateChange(String event, String value);
    }

    /**
     * May be null. Every notification checks it first, and the call runs on whichever thread
     * delivered the SDK or engine callback.
     */
    AdsStateChangeListener mAdsStateChangeListener;

    /**
     * Replaces any earlier listener. Passing null turns the notifications off without affecting
     * engine or analytics reporting.
     */
    void setAdsStateChangeListener(AdsStateChangeListener listener) {
        this.mAdsStateChangeListener = listener;
    }

    /**
     * Holds per-format data (instance name, placement id, scene name, lifetime value) that
     * ThinkingTaskEvent pairs with the AdScenesManager data. The show methods write their scene
     * keys into it.
     */
    AdImpressionData mAdImpressionData;

    //-------------------------------------------初始化-------------------------------------------

    private String interstitialAdjustToken, rewardVideoAdjustToken, bannerAdjustToken;
    /**
     * These two are package-private, unlike the other tokens. This class only fills them in
     * initAds and reads neither of them.
     */
    String splashAdjustToken, nativeAdjustToken;
    /**
     * firstAdjustToken is reported through onFirstDayAdsShowAdjust after banner impressions and
     * full-screen closes or completions. remainAdjustToken is used only by the delayed retention
     * check in onInitAdsEvent.
     */
    private String firstAdjustToken, remainAdjustToken;
    /**
     * Reported to Adjust on each inter-page show when the manifest provides it.
     */
    private String intersPageAdjustToken;

    /**
     * Can be called from any thread, and it is called again by hasInterstitial, hasIntersPage and
     * hasRewardVideo whenever the SDK is not yet initialised. Each call rereads the manifest and
     * calls OmAds.init again. The mIsInitSdkSuccess and mIsInitAds guards keep the one-time work
     * from repeating.
     */
    void initAds(final Activity act) {
        // The work is posted, not run inline. When initAds returns, mRefAct, the tokens and mDebug
        // may still hold their previous values, and the SDK has not started.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The activity is held weakly so the long-lived ad object does not keep it alive.
                // Every later use goes through hasActivity() or a null check.
                mRefAct = new WeakReference<>(act);
                //读取各类广告展示上报用的Adjust token
                interstitialAdjustToken = AppUtils.readValueFromManifestToString(act, "in_im");
                rewardVideoAdjustToken = AppUtils.readValueFromManifestToString(act, "re_im");
                splashAdjustToken = AppUtils.readValueFromManifestToString(act, "sp_im");
                bannerAdjustToken = AppUtils.readValueFromManifestToString(act, "ba_im");
                nativeAdjustToken = AppUtils.readValueFromManifestToString(act, "na_im");
                // Manifest keys map one-to-one to fields. A missing key yields an empty token, and
                // the matching show hook then only logs a reminder.
                intersPageAdjustToken = AppUtils.readValueFromManifestToString(act, "inp_im");

                //首日广告展示与次日留存上报用的token
                firstAdjustToken = AppUtils.readValueFromManifestToString(act, "first_im");
                // Read here but used only eight seconds after init success, inside the delayed
                // retention runnable.
                remainAdjustToken = AppUtils.readValueFromManifestToString(act, "remain");

                // The SDK app key comes from the om_app_id manifest entry. If it is empty or
                // missing, initialisation stops before any analytics or SDK call and reports
                // INIT_FAIL through onInitFail.
                String appkey = AppUtils.readValueFromManifestToString(act, "om_app_id");
                if (TextUtils.isEmpty(appkey)) {
                    log("初始化AdTiming时，广告位id位非法，初始化失败");
                    onInitFail("初始化AdTiming时，广告位id位非法，初始化失败");
                    // Returning here leaves startInitAdsTime and mDebug unchanged, and neither
                    // INIT_ADS nor "adstart" is sent.
                    return;
                }
                // The channel may be empty. initAdsConfigEvent then skips install_store and
                // kk_channel_name. org.json's put with a null value removes the key instead of
                // storing it, so a null channel also leaves "channel" out of the objects below.
                String channel = AppUtils.readValueFromManifestToString(act, "CHANNEL_NAME");
                // This one flag drives SDK logging, AsdLog debug output and the builder's
                // logEnable.
                boolean debugUser = AppUtils.readValueFromManifestForBool(act, "DEBUG_MODEL");
                mDebug = debugUser;
                // This runs before the SDK init call, so startInitAdsTime is set before OmAds.init
                // and the INIT_SUCCEED duration covers the SDK start-up.
                initAdsConfigEvent(act, channel, debugUser);
                // 初始化SDK
                AsdLog.enableDebug(mDebug);
                // Logging is only switched on here and is not switched off when debugUser is
                // false. The builder's logEnable still receives the false value.
                if (debugUser) {
                    OmAds.setLogEnable(true);
                }
                log("当前渠道 == " + channel + "   当前模式=" + (debugUser ? "测试模式" : "发布模式"));

                // Two objects with the same content are built: one becomes the "adstart" event
                // payload string, and the other is set as a user property.
                JSONObject jsonObject = new JSONObject();
                JSONObject propertyObject = new JSONObject();
                try {
                    jsonObject.put("channel", channel);
                    propertyObject.put("channel", channel);
                } catch (Exception e) {
                }
                ThinkingManager.instance().setUserPropertyAds(propertyObject, false);
                // "adstart" opens the init sequence in Thinking. It is later matched by "adresult"
                // with true in onInitAdsEvent or with false in onInitFail.
                ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adstart", true, jsonObject.toString());

                InitConfiguration configuration = new InitConfiguration.Builder()
                        .appKey(appkey)
                        .logEnable(debugUser)
                        .channel(channel)
                        .build();

                // The callback may fire after this Runnable has finished. onSuccess and onError
                // are the only two outcomes handled.
                OmAds.init(act, configuration, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        // Skipping the block when the flag is already set keeps the listeners from
                        // being registered twice and the INIT_SUCCEED reports from being
                        // duplicated.
                        if (!mIsInitSdkSuccess) {
                            mIsInitSdkSuccess = true;
                            // onInitAdsEvent runs before the listeners are attached, so the
                            // success reports go out first. The listeners are set only inside this
                            // guarded block.
                            onInitAdsEvent();
                            setVideoListener();
                            setInterstitialListener();
                            setIntersPageListener();
                        }
                    }

                    @Override
                    public void onError(com.mitavio.sdk.utils.error.Error error) {
                        // The flag stays false after an error, so a later successful init through
                        // hasX or initAds still runs the success block.
                        onInitFail(error.toString());
                    }
                });
            }
        });
    }

    /**
     * Notifies the listener with the raw error text and logs "adresult" as failed with an
     * errorcode. Unlike the success path, nothing is sent to AdsCallbackCenter here.
     */
    private void onInitFail(String errorStr) {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INIT_FAIL", errorStr);
        }
        //Sdk初始化失败
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorcode", errorStr);
        } catch (JSONException ignored) {
        }
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adresult", false, jsonObject.toString());
    }


    /**
     * startInitAdsTime is stamped and INIT_ADS reaches the engine on every call. Only the block
     * guarded by mIsInitAds runs once per object.
     */
    private void initAdsConfigEvent(Activity act, String channel, boolean debugUser) {
        startInitAdsTime = System.currentTimeMillis();

        // The once-per-object part sends the Thinking INIT_ADS event, the install_store
        // once-property and the asynchronous advertising-id lookup.
        if (!mIsInitAds) {
            mIsInitAds = true;

            Analytics.instance().logThinkingDataEvent("INIT_ADS", null);
            JSONObject jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(channel)) {
                    jsonObject.put("install_store", channel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // When the channel is empty this sends an empty object, because install_store is only
            // added for a non-empty channel.
            Analytics.instance().setThinkingDataUserOnceProperty(jsonObject);

            log("imei = " + AppUtils.getIMEI(act));

            // The callback runs when the advertising id is available, possibly after init has
            // finished. All user properties below wait for it.
            Analytics.instance().getGAID(act, gaid -> {

                if (!TextUtils.isEmpty(gaid)) {
                    log("广告id：" + gaid);
                    AdsCallbackCenter.sendGoogleId(gaid);
                } else {
                    // An empty id is replaced with "000" so that KKID always has a value. In that
                    // case nothing is sent to the engine, because sendGoogleId runs only for a
                    // real id.
                    gaid = "000";
                }

                JSONObject propertyObject = new JSONObject();
                try {
                    propertyObject.put("KKID", gaid);
                    propertyObject.put("debug_user", debugUser);
                    if (!TextUtils.isEmpty(channel)) {
                        propertyObject.put("kk_channel_name", channel);
                    }
                    propertyObject.put("kk_packagename", AppUtils.getPackageName(act));
                    propertyObject.put("IMEI", AppUtils.getIMEI(act));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Analytics.instance().setThinkingDataUserProperty(propertyObject);
            });
        }

        // Sent on every call, including repeated init attempts, so the engine may receive INIT_ADS
        // more than once.
        AdsCallbackCenter.sendMessageToEngine("INIT_ADS");
    }

    /**
     * True while the activity reference is still alive.
     */
    private boolean hasActivity() {
        return (mRefAct != null && mRefAct.get() != null);
    }

    /**
     * Runs once per object, from the guarded onSuccess. The ids come from the SDK's preference
     * store with "" as the default, so a missing key leaves the field empty rather than null.
     */
    private void onInitAdsEvent() {
        mBannerId = (String) AdsPrefersUtils.getParam(DeviceUtil.getApplication(), "om_banner_id", "");
        mSplashId = (String) AdsPrefersUtils.getParam(DeviceUtil.getApplication(), "key_splash_id", "");
        mNativeId = (String) AdsPrefersUtils.getParam(DeviceUtil.getApplication(), "key_native_id", "");

        // If the activity is gone, country stays "" and setRealCountry is not called at all.
        String country = "";
        if (hasActivity()) {
            country = AdsPrefers.getStringByKey(mRefAct.get(), "realCountry");
            AdsManager.instance().setRealCountry(country);
        }

        log("广告聚合/平台初始化成功　country = " + country + " bannerId = " + mBannerId + " splashId = " + mSplashId + " nativeId = " + mNativeId);

        // For example, a start at 1000 ms and success at 3456 ms give a time of 2456 ms.
        double time = (System.currentTimeMillis() - startInitAdsTime);

        JSONObject jsonObject = new JSONObject();
        JSONObject js = new JSONObject();
        try {
            // The formatted value is a string that goes to INIT_SUCCEED. 2456 ms becomes "2.46",
            // and 500 ms becomes ".50", because the pattern "#" prints no leading zero. js keeps
            // the raw double, 2.456, for the "adresult" event.
            jsonObject.put("duration", new DecimalFormat("#.00").format(time / 1000.0));
            js.put("duration", (time / 1000.0));
        } catch (JSONException ignored) {
        }

        // The listener hears INIT_SUCCEED before any analytics or engine message is sent.
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INIT_SUCCEED", "");
        }
        //初始化时长本地打点
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adresult", true, js.toString());
        //初始化成功
        Analytics.instance().logThinkingDataEvent("INIT_SUCCEED", jsonObject);
        //回调engine 广告初始化成功
        AdsCallbackCenter.sendMessageToEngine("INIT_SUCCEED");

        //延迟8s并满足对应条件时上报次日
        new Handler().postDelayed(() -> {
            // The token is checked inside the delayed task, so the reminder is logged eight
            // seconds after init, not at once.
            if (TextUtils.isEmpty(remainAdjustToken)) {
                log("请在清单文件中配置remain token,key=remain");
                return;
            }
            // The activity check comes first, so AdsPrefers.onRetentionEvent is not consulted when
            // no activity is alive. Only a true result from it sends the remain event.
            if (hasActivity() && AdsPrefers.onRetentionEvent(mRefAct.get())) {
                Analytics.instance().logAdjustEvent(remainAdjustToken);
            }
        }, 8000);
    }

    //-------------------------------------------Banner-------------------------------------------

    void onBannerLoaded() {
        // Called from outside this class. It tells the listener, the engine and Thinking that a
        // banner loaded.
        log("banner加载成功");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("BANNER_LOADED", "");
        }
        AdsCallbackCenter.sendMessageToEngine("BANNER_LOADED");
        // thinkingTaskArgs("banner", "", "1") produces {"tech":"1","ad_type":"banner"}. The empty
        // errorcode is left out.
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs("banner", "", "1"));
    }

    /**
     * The error text reaches the listener and Thinking's errorcode. The engine receives only the
     * bare BANNER_FAILED tag.
     */
    void onBannerLoadedFailed(String error) {
        log("banner加载失败" + error);
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("BANNER_FAILED", error);
        }

        AdsCallbackCenter.sendMessageToEngine("BANNER_FAILED");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", false, thinkingTaskArgs("banner", error, "1"));
    }

    /**
     * A full-screen ad sets mIsAdShowing between showed and closed or failed. While it is set,
     * this method drops banner impressions entirely: no listener call, Adjust event, revenue
     * record or counters.
     */
    void onBannerImpression() {
        if (mIsAdShowing) {
            return;
        }
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("BANNER_IMPRESSION", "");
        }

        // A missing token only logs a reminder, and the rest of the impression reporting still
        // runs.
        if (TextUtils.isEmpty(bannerAdjustToken)) {
            log("请在清单文件中配置banner广告的展示Adjsut token,key=ba_im");
        } else {
            Analytics.instance().logAdjustEvent(bannerAdjustToken);
        }

        //首日广告展示上报【涉及其他广告类型】
        if (hasActivity()) {
            onFirstDayAdsShowAdjust(mRefAct.get());
        }

        ThinkingManager.instance().sdkAdShowCountAds("kkad_banner_show");
        // Reports revenue and sends the impression data to the engine. It returns early, with
        // nothing sent, while the banner instance name in mAdImpressionData is empty.
        ThinkingTaskEvent("banner");
        AdsCallbackCenter.sendMessageToEngine("BANNER_IMPRESSION");
        // With an empty tech, the args become {"ad_type":"banner"}. Impression and click events
        // carry no tech field, unlike load and trigger events.
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs("banner", "", ""));

        JSONObject json = new JSONObject();
        try {
            // This is passed to the Thinking user-add call, which increments a stored counter
            // rather than replacing it, so each impression adds 1 to banner_im_times.
            json.put("banner_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(json);
    }

    /**
     * Called from outside this class. Each click is forwarded to the listener, the engine and
     * Thinking.
     */
    void onBannerClick() {
        log("banner点击");
        if (mAdsStateChangeListener != null)
            mAdsStateChangeListener.onAdsStateChange("BANNER_CLICK", "");
        AdsCallbackCenter.sendMessageToEngine("BANNER_CLICK");
        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs("banner", "", ""));
    }
    //------------------------------------------插屏--------------------------------------------

    private void setInterstitialListener() {
        // The listener is registered statically on the SDK, so a later call replaces it. It is
        // registered only once, from the guarded onSuccess.
        InterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialAdAvailabilityChanged(boolean available) {
                log("onInterstitialAdAvailabilityChanged" + available);
                // Only a change to available is forwarded. A change to unavailable is logged and
                // goes no further.
                if (available) {
                    onInterstitialLoaded();
                }
            }

            @Override
            public void onInterstitialAdShowed(Scene scene) {
                log("onInterstitialAdShowed ");
                // Setting the flag here makes onBannerImpression ignore banners until
                // onInterstitialAdClosed or onInterstitialAdShowFailed clears it.
                mIsAdShowing = true;
                onInterstitialShow();
            }

            @Override
            public void onInterstitialAdShowFailed(Scene scene, com.mitavio.sdk.utils.error.Error error) {
                // A show failure is routed through onInterstitialLoadedFailed, so listeners
                // receive INTERSTITIAL_FAILED for it. A null error is passed on as "".
                String errorString = "";
                mIsAdShowing = false;
                if (error != null) {
                    errorString = error.toString();
                    log("onInterstitialAdShowFailed " + error.toString());
                }
                onInterstitialLoadedFailed(errorString);
            }

            @Override
            public void onInterstitialAdClosed(Scene scene) {
                mIsAdShowing = false;
                log("onInterstitialAdClosed " + scene.toString());
                onInterstitialClose();
            }

            @Override
            public void onInterstitialAdClicked(Scene scene) {
                log("onInterstitialAdClicked " + scene.toString());
                onInterstitialClick();
            }
        });
    }

    /**
     * Replaces the stored activity with the caller's before the readiness check. Because of this,
     * a later lazy init or first-day report uses this activity.
     */
    boolean hasInterstitial(Activity act) {
        mRefAct = new WeakReference<>(act);
        return hasInterstitial();
    }

    boolean hasInterstitial() {
        // When the SDK is not initialised, this starts initAds. initAds only posts its work, so
        // the isReady call that follows returns the current state, not the outcome of this new
        // init.
        if (!OmAds.isInit() && hasActivity()) {
            initAds(mRefAct.get());
        }
        return InterstitialAd.isReady();
    }

    /**
     * Holds the last non-empty scene key passed to any of the three show methods. An empty key
     * leaves the previous value in place.
     */
    private String mAdSceneName;

    /**
     * The scene key is stored in mAdImpressionData before the trigger report, so
     * ThinkingTaskEvent("inter") can read it at show time. Unlike mAdSceneName, an empty key is
     * stored too.
     */
    void showInterstitial(final Activity act, final String adsSceneKey) {
        mAdImpressionData.getInterstitialData().setSceneName(adsSceneKey);

        onInterstitialTrigger();

        // runOnUiThread runs the block at once when the caller is already on the UI thread, and
        // posts it otherwise. The trigger event is therefore sent before the show call in both
        // cases.
        act.runOnUiThread(() -> {
            // An empty or null key uses the SDK's default showAd without a scene.
            if (!TextUtils.isEmpty(adsSceneKey)) {
                mAdSceneName = adsSceneKey;
                InterstitialAd.showAd(adsSceneKey);
            } else {
                InterstitialAd.showAd();
            }
        });
    }

    /**
     * Sends the "trigger" event with tech "1" for interstitials. showInterstitial calls it before
     * the ad is shown.
     */
    protected void onInterstitialTrigger() {
        log("插屏触发");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "trigger", true, thinkingTaskArgs("inter", "", "1"));

    }

    /**
     * Reached from SDK show failures. It notifies the listener and Thinking, but sends nothing to
     * the engine.
     */
    protected void onInterstitialLoadedFailed(String error) {
        log("插屏加载失败 " + error);
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_FAILED", error);
        }

        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", false, thinkingTaskArgs("inter", error, "1"));


    }

    /**
     * Reached when the SDK reports the interstitial as available. It sends a Thinking "result"
     * event with tech "1".
     */
    protected void onInterstitialLoaded() {
        log("插屏加载成功");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_LOADED", "");
        }

        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs("inter", "", "1"));
    }

    /**
     * Steps run in this order: listener, show counter, revenue record (which also sends engine
     * data and Adjust revenue), Adjust impression token, user counter, impression event. A failure
     * inside ThinkingTaskEvent is caught there and does not stop the later steps.
     */
    protected void onInterstitialShow() {
        log("插屏有效曝光");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_OPEN", "");
        }
        ThinkingManager.instance().sdkAdShowCountAds("kkad_inters_show");
        ThinkingTaskEvent("inter");
        if (TextUtils.isEmpty(interstitialAdjustToken)) {
            log("请在清单文件中配置插屏广告的展示Adjsut token,key=in_im");
        } else {
            Analytics.instance().logAdjustEvent(interstitialAdjustToken);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("inter_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(json);
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs("inter", "", ""));
    }

    /**
     * Forwards an interstitial click to the listener and Thinking only. Nothing goes to the
     * engine.
     */
    protected void onInterstitialClick() {
        log("插屏点击");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLICK", "");
        }

        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs("inter", "", ""));

    }

    /**
     * For interstitials, the first-day report runs on close rather than on show.
     */
    protected void onInterstitialClose() {
        log("插屏关闭");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSTITIAL_CLOSE", "");
        }
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adclose", true, thinkingTaskArgs("inter", "", ""));
        //首日广告展示上报【涉及其他广告类型】
        if (hasActivity()) {
            onFirstDayAdsShowAdjust(mRefAct.get());
        }
    }

    //-------------------------------------------插页广告-------------------------------------------

    private void setIntersPageListener() {
        // Mirrors setInterstitialListener for the inter-page format. The SDK's listener interface
        // reuses the interstitial method names.
        IntersPageAd.setAdListener(new IntersPageAdListener() {
            @Override
            public void onInterstitialAdAvailabilityChanged(boolean available) {
                log("onIntersPageAdAvailabilityChanged" + available);
                if (available) {
                    onIntersPageLoaded();
                }
            }

            @Override
            public void onInterstitialAdShowed(Scene scene) {
                log("onIntersPageAdShowed ");
                // Inter-page ads share mIsAdShowing with the other full-screen formats, so banners
                // are also suppressed while one is shown.
                mIsAdShowing = true;
                onIntersPageShow();
            }

            @Override
            public void onInterstitialAdShowFailed(Scene scene, com.mitavio.sdk.utils.error.Error error) {
                String errorString = "";
                mIsAdShowing = false;
                if (error != null) {
                    errorString = error.toString();
                    log("onIntersPageAdShowFailed " + error.toString());
                }
                // As with interstitials, a show failure is reported as INTERSPAGE_FAILED, with ""
                // when the error is null.
                onIntersPageLoadedFailed(errorString);
            }

            @Override
            public void onInterstitialAdClosed(Scene scene) {
                mIsAdShowing = false;
                log("onIntersPageAdClosed " + scene.toString());
                onIntersPageClose();
            }

            @Override
            public void onInterstitialAdClicked(Scene scene) {
                log("onIntersPageAdClicked " + scene.toString());
                onIntersPageClick();
            }
        });
    }

    /**
     * Replaces the stored activity, then runs the same readiness check as hasIntersPage().
     */
    boolean hasIntersPage(Activity act) {
        mRefAct = new WeakReference<>(act);
        return hasIntersPage();
    }

    boolean hasIntersPage() {
        // This triggers the same lazy, posted init as hasInterstitial, so the returned readiness
        // does not yet reflect it.
        if (!OmAds.isInit() && hasActivity()) {
            initAds(mRefAct.get());
        }
        return IntersPageAd.isReady();
    }

    /**
     * Records the scene key in the inter-page data, logs the trigger and shows on the UI thread.
     * An empty key falls back to the default show.
     */
    void showIntersPage(final Activity act, final String adsSceneKey) {
        mAdImpressionData.getIntersPageData().setSceneName(adsSceneKey);

        onIntersPageTrigger();

        act.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(adsSceneKey)) {
                mAdSceneName = adsSceneKey;
                IntersPageAd.showAd(adsSceneKey);
            } else {
                IntersPageAd.showAd();
            }
        });
    }

    /**
     * Inter-page triggers are only logged. No Thinking trigger event is sent, unlike interstitial
     * and rewarded triggers.
     */
    protected void onIntersPageTrigger() {
        log("插页广告触发");
    }

    /**
     * Only the listener is notified of an inter-page failure. Thinking and the engine are not
     * told.
     */
    protected void onIntersPageLoadedFailed(String error) {
        log("插页加载失败 " + error);
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_FAILED", error);
        }

    }

    /**
     * Only the listener is notified. No Thinking "result" event is logged for inter-page loads.
     */
    protected void onIntersPageLoaded() {
        log("插页广告加载成功");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_LOADED", "");
        }
    }

    /**
     * Of the inter-page hooks, only this one reports outward: the Adjust impression token and the
     * revenue record through ThinkingTaskEvent("interspage").
     */
    protected void onIntersPageShow() {
        log("插页广告有效曝光");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_OPEN", "");
        }
        if (TextUtils.isEmpty(intersPageAdjustToken)) {
            log("请在清单文件中配置插页广告的展示Adjsut token,key=inp_im");
        } else {
            Analytics.instance().logAdjustEvent(intersPageAdjustToken);
        }
        ThinkingTaskEvent("interspage");
    }

    /**
     * Only the listener is notified of inter-page clicks.
     */
    protected void onIntersPageClick() {
        log("插页广告点击");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_CLICK", "");
        }
    }

    /**
     * Inter-page closes feed the first-day report, as interstitial closes do.
     */
    protected void onIntersPageClose() {
        log("插页广告关闭");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("INTERSPAGE_CLOSE", "");
        }
        //首日广告展示上报【涉及其他广告类型】
        if (hasActivity()) {
            onFirstDayAdsShowAdjust(mRefAct.get());
        }
    }

    //-------------------------------------------激励视频-------------------------------------------

    private void setVideoListener() {
        // A reward is decided across callbacks. Started clears isCompleteRewardVideo, rewarded
        // sets it, and closed picks REWARD_COMPLETE or REWARD_CLOSE from it.
        RewardedVideoAd.setAdListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                log("onRewardedVideoAvailabilityChanged" + available);
                // Like the other formats, only a change to available is forwarded, here as
                // REWARD_LOADED.
                if (available) {
                    onRewardVideoLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdShowed(Scene scene) {
                // This sets the shared flag that suppresses banner impressions during the video.
                mIsAdShowing = true;
                log("onRewardedVideoAdShowed");
                onRewardVideoShow();
            }

            @Override
            public void onRewardedVideoAdShowFailed(Scene scene, com.mitavio.sdk.utils.error.Error error) {
                String errorString = "";
                mIsAdShowing = false;
                if (error != null) {
                    errorString = error.toString();
                    log("onRewardedVideoAdShowFailed" + errorString);
                }
                // Like the interstitial, every show failure reaches listeners and the engine as
                // REWARD_FAILED, so the game does not wait for a video that never plays.
                onRewardVideoLoadedFailed(errorString);

                //处理异常上报
                if (error != null && error.getErrorMessage() != null) {
                    // The error message is checked against substrings in order, and the first
                    // match logs sb_user_log with SBUserType "1" to "4". A message containing both
                    // "expireTimestamp" and "tagId" therefore reports "1". Only a message that
                    // matches none of them goes to onRewardVideoPlayFailed. A null error or
                    // message skips both.
                    try {
                        if (error.getErrorMessage().contains("expireTimestamp")) {
                            log("重复 ===== expireTimestamp");
                            JSONObject json = new JSONObject();
                            json.put("SBUserType", "1");
                            Analytics.instance().logThinkingDataEvent("sb_user_log", json);
                        } else if (error.getErrorMessage().contains("tagId")) {
                            log("重复 ===== tagId");
                            JSONObject json = new JSONObject();
                            json.put("SBUserType", "2");
                            Analytics.instance().logThinkingDataEvent("sb_user_log", json);
                        } else if (error.getErrorMessage().contains("requestId")) {
                            log("重复 ===== requestId");
                            JSONObject json = new JSONObject();
                            json.put("SBUserType", "3");
                            Analytics.instance().logThinkingDataEvent("sb_user_log", json);
                        } else if (error.getErrorMessage().contains("timestampOut")) {
                            log("重复 ===== timestampOut");
                            JSONObject json = new JSONObject();
                            json.put("SBUserType", "4");
                            Analytics.instance().logThinkingDataEvent("sb_user_log", json);
                        } else {
                            onRewardVideoPlayFailed(errorString);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRewardedVideoAdClicked(Scene scene) {
                // Clicks are forwarded with no state change.
                onRewardVideoClick();
            }

            @Override
            public void onRewardedVideoAdClosed(Scene scene) {
                // The flag set by onRewardedVideoAdRewarded decides the outcome. For example, a
                // video that was rewarded then closed reports complete, and one closed before the
                // reward reports close.
                mIsAdShowing = false;
                log("onRewardedVideoAdClosed" + isCompleteRewardVideo);
                if (isCompleteRewardVideo) {
                    onRewardVideoComplete();
                } else {
                    onRewardVideoClose();
                }
            }

            @Override
            public void onRewardedVideoAdStarted(Scene scene) {
                // Resetting here stops a reward from an earlier video carrying over, so each video
                // must be rewarded again before it can count as complete.
                mIsAdShowing = true;
                isCompleteRewardVideo = false;
                onRewardVideoOpen();
            }

            @Override
            public void onRewardedVideoAdEnded(Scene scene) {
                // The end of playback is only logged. Completion depends on the rewarded callback,
                // not on this one.
                log("onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Scene scene) {
                // The reward value is read from the SDK's scene manager and passed to the engine
                // unchanged. The flag is set after sending, so the close callback sees it.
                String rewardSecret = AdScenesManager.instance().getRewardData().getRvBase64Value();
                log("onRewardedVideoAdRewarded .. value === " + rewardSecret);
                AdsCallbackCenter.sendRewardSecretBase64(rewardSecret);
                isCompleteRewardVideo = true;
            }
        });
    }

    /**
     * Replaces the stored activity, then runs the same readiness check as hasRewardVideo().
     */
    boolean hasRewardVideo(Activity act) {
        mRefAct = new WeakReference<>(act);
        return hasRewardVideo();
    }

    boolean hasRewardVideo() {
        // This starts a posted init if the SDK is not yet initialised, so this call returns the
        // readiness from before that init.
        if (!OmAds.isInit() && hasActivity()) {
            initAds(mRefAct.get());
        }
        return RewardedVideoAd.isReady();
    }

    /**
     * Reached for every rewarded show failure. It only notifies the listener, which gets the error
     * text.
     */
    protected void onRewardVideoLoadedFailed(String error) {
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_FAILED", error);
        }
    }

    /**
     * Sends a Thinking "result" event with tech "1" when a rewarded video becomes available.
     */
    protected void onRewardVideoLoaded() {
        log("激励加载成功");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_LOADED", "");
        }
        //广告预加载成功
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs("reward", "", "1"));
    }


    /**
     * Called by both showRewardVideo and showRewardVideoVerify before the show is posted to the UI
     * thread.
     */
    protected void onRewardVideoTrigger() {
        log("激励广告触发");
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "trigger", true, thinkingTaskArgs("reward", "", "1"));
    }

    /**
     * Opening is only logged. Listeners get REWARD_OPEN from onRewardVideoShow, which the SDK's
     * showed callback calls.
     */
    protected void onRewardVideoOpen() {
        log("激励广告打开");
    }

    /**
     * Reports in the same order as the interstitial show: listener, counter, revenue record,
     * Adjust token, impression event. Rewarded impressions add no user counter.
     */
    protected void onRewardVideoShow() {
        log("激励广告有效曝光");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_OPEN", "");
        }
        ThinkingManager.instance().sdkAdShowCountAds("kkad_reward_show");
        ThinkingTaskEvent("reward");
        if (TextUtils.isEmpty(rewardVideoAdjustToken)) {
            log("请在清单文件中配置激励广告的展示Adjsut token, key=re_im");
        } else {
            Analytics.instance().logAdjustEvent(rewardVideoAdjustToken);
        }
        ThinkingManager.instance().logShowEventWithPageAds("ad", "content", "impression", thinkingTaskArgs("reward", "", ""));
    }

    protected void onRewardVideoClick() {
        log("激励广告点击");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_CLICK", "");
        }
        ThinkingManager.instance().logClickEventWithPageAds("ad", "content", "adclick", thinkingTaskArgs("reward", "", ""));
    }

    /**
     * Reached when the video closes before the rewarded callback. It sends REWARD_CLOSE and a
     * Thinking "adclose" event.
     */
    protected void onRewardVideoClose() {
        log("激励广告中途关闭");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_CLOSE", "");
        }
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "adclose", true, thinkingTaskArgs("reward", "", ""));
    }

    /**
     * Reached only when the rewarded callback fired before close. The first-day check runs here
     * rather than on show.
     */
    protected void onRewardVideoComplete() {
        log("激励广告完成 ");
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("REWARD_COMPLETE", "");
        }
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "rewardcplete", true, thinkingTaskArgs("reward", "", ""));
        //首日广告展示上报【涉及其他广告类型】
        if (mRefAct != null) {
            onFirstDayAdsShowAdjust(mRefAct.get());
        }
    }

    /**
     * Reached only for show failures whose message matches none of the four SBUserType substrings.
     * It sends a Thinking "error" event with the error as errorcode.
     */
    protected void onRewardVideoPlayFailed(String error) {
        log("激励广告播放失败" + error);
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "error", false, thinkingTaskArgs("reward", error, "1"));
    }

    /**
     * The scene key is recorded both as the rewarded scene name and as the SDK extra id under
     * "DS", and the ad is shown for that scene.
     */
    void showRewardVideo(final Activity act, final String adsSceneKey) {
        mAdImpressionData.getRewardData().setSceneName(adsSceneKey);
        onRewardVideoTrigger();
        act.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(adsSceneKey)) {
                mAdSceneName = adsSceneKey;
                RewardedVideoAd.setExtId("DS", adsSceneKey);
                RewardedVideoAd.showAd(adsSceneKey);
            } else {
                RewardedVideoAd.showAd();
            }
        });
    }

    /**
     * Unlike showRewardVideo, this records no scene name in mAdImpressionData or mAdSceneName. It
     * passes "DS" to showAd as the scene, with the key set only as the extra id.
     */
    void showRewardVideoVerify(final Activity act, final String adsSceneKey) {
        onRewardVideoTrigger();
        act.runOnUiThread(() -> {
            if (!TextUtils.isEmpty(adsSceneKey)) {
                RewardedVideoAd.setExtId("DS", adsSceneKey);
                RewardedVideoAd.showAd("DS");
            } else {
                RewardedVideoAd.showAd();
            }
        });
    }

    //-------------------------------------------其他-------------------------------------------

    protected void getDeviceID(String deviceId) {
        // The value is forwarded through the same engine call that initAdsConfigEvent uses for the
        // advertising id.
        log("获取到的设备id" + deviceId);
        AdsCallbackCenter.sendGoogleId(deviceId);
    }

    /**
     * obj must be non-null, since its toString result is logged under the "Ads" tag. Debug mode
     * raises the level to error so the lines stand out.
     */
    void log(Object obj) {
        if (mDebug) {
            Log.e("Ads", obj.toString());
        } else {
            Log.d("Ads", obj.toString());
        }
    }

    /**
     * Runtime permissions exist only from API 23 onward, so the request is made only there and
     * only when not yet granted. The answer reaches the activity's permission-result callback with
     * request code 0.
     */
    private void onRequestImei(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (act.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                act.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }
    }

    //----------------------首日广告展示Adjust上报----------------
    private void onFirstDayAdsShowAdjust(Context context) {

        // A missing token logs a reminder on every call. Otherwise, the Adjust event is sent only
        // when AdsPrefers.onFirstDayEvent returns true for this context.
        if (TextUtils.isEmpty(firstAdjustToken)) {
            log("请在清单文件中配置first_im广告的展示Adjsut token,key=first_im");
        } else {
            if (AdsPrefers.onFirstDayEvent(context)) {
                Analytics.instance().logAdjustEvent(firstAdjustToken);
            }
        }
    }


    /**
     * Takes every field as a string. revenue, ecpm and value must parse as doubles. A null or
     * non-numeric value throws, the catch logs it, and neither the engine nor Thinking receives
     * the record, since the send comes after all three parses.
     */
    public void ThinkingTaskEvent(String adNetworkName, String instanceId, String instanceName, String adType, String placementId, String revenue, String sceneName, String ecpm, String value) {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("ad_network_name", adNetworkName);
            jsonObject.put("instance_id", instanceId);
            jsonObject.put("instance_name", instanceName);
            jsonObject.put("ad_type", adType);
            jsonObject.put("placement_id", placementId);
            jsonObject.put("revenue", (BigDecimal.valueOf(Double.parseDouble(revenue))).doubleValue());
            if (!TextUtils.isEmpty(sceneName)) {
                jsonObject.put("scenename", sceneName);
            }
            // The ecpm is kept in a local so the engine callback gets the same value as the JSON
            // event. It goes out as String.valueOf(ecpmValue), so "5" becomes "5.0".
            double ecpmValue = (BigDecimal.valueOf(Double.parseDouble(ecpm))).doubleValue();
            jsonObject.put("ecpm", ecpmValue);
            jsonObject.put("tech", "1");
            jsonObject.put("lifetimevalue", BigDecimal.valueOf(Double.parseDouble(value)).doubleValue());

            //发送广告展示数据给引擎
            sendUnityAdImpressionData(
                    adType, adNetworkName, instanceId, String.valueOf(ecpmValue), sceneName);

            ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "imuserdata", true, jsonObject.toString());
            log(" ThinkingTaskEvent  ad  data = " + jsonObject.toString());

        } catch (Exception e) {
            log(" ThinkingTaskEvent Exception = " + e.getMessage());
        }
    }


    /**
     * Combines SDK-side fields from AdScenesManager (network, instance id, ad type, revenue, ecpm)
     * with local mAdImpressionData fields (instance name, placement, scene, lifetime value).
     * Parsing and sending follow the same order as the nine-argument overload.
     */
    public void ThinkingTaskEvent(String adsType) {

        JSONObject jsonObject = new JSONObject();
        // Every field defaults to "". For an adsType that matches no case, parseDouble("") throws
        // and the catch logs the error, so nothing is sent.
        String adNetworkName = "", instanceId = "", instanceName = "", placementId = "", revenue = "", ecpm = "", lifetimeValue = "";
        String sceneName = "";
        // 聚合平台返回的广告类型，出错时记入日志
        String adType = "";
        try {

            // A null adsType makes the switch throw, and the catch below logs it like any other
            // failure.
            switch (adsType) {
                case "inter":

                    // An empty instance name means there is no impression data for this format
                    // yet. The method then returns before any report.
                    if (TextUtils.isEmpty(mAdImpressionData.getInterstitialData().getInstanceName())) {
                        return;
                    }

                    adNetworkName = AdScenesManager.instance().getInterstitialData().getAdNetworkName();
                    instanceId = AdScenesManager.instance().getInterstitialData().getInstanceId();
                    instanceName = mAdImpressionData.getInterstitialData().getInstanceName();
                    adType = AdScenesManager.instance().getInterstitialData().getPlacementAdType();
                    placementId = mAdImpressionData.getInterstitialData().getPlacementId();
                    // Revenue goes through String.valueOf so it can be parsed back with the other
                    // numeric fields below.
                    revenue = String.valueOf(AdScenesManager.instance().getInterstitialData().getRevenue());
                    sceneName = mAdImpressionData.getInterstitialData().getSceneName();
                    ecpm = AdScenesManager.instance().getInterstitialData().getEcpm();
                    lifetimeValue = mAdImpressionData.getInterstitialData().getLifeTimeValue();

                    // Only inter, reward and interspage carry a scene name. Banner, splash and
                    // native leave sceneName empty, so the engine callback omits "scenes".
                    jsonObject.put("scenename", sceneName);

                    break;
                case "reward":

                    if (TextUtils.isEmpty(mAdImpressionData.getRewardData().getInstanceName())) {
                        return;
                    }

                    adNetworkName = AdScenesManager.instance().getRewardData().getAdNetworkName();
                    instanceId = AdScenesManager.instance().getRewardData().getInstanceId();
                    instanceName = mAdImpressionData.getRewardData().getInstanceName();
                    adType = AdScenesManager.instance().getRewardData().getPlacementAdType();
                    placementId = mAdImpressionData.getRewardData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getRewardData().getRevenue());
                    sceneName = mAdImpressionData.getRewardData().getSceneName();
                    ecpm = AdScenesManager.instance().getRewardData().getEcpm();
                    lifetimeValue = mAdImpressionData.getRewardData().getLifeTimeValue();
                    jsonObject.put("scenename", sceneName);

                    break;
                case "banner":

                    if (TextUtils.isEmpty(mAdImpressionData.getBannerData().getInstanceName())) {
                        return;
                    }

                    adNetworkName = AdScenesManager.instance().getBannerData().getAdNetworkName();
                    instanceId = AdScenesManager.instance().getBannerData().getInstanceId();
                    instanceName = mAdImpressionData.getBannerData().getInstanceName();
                    adType = AdScenesManager.instance().getBannerData().getPlacementAdType();
                    placementId = mAdImpressionData.getBannerData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getBannerData().getRevenue());
                    ecpm = AdScenesManager.instance().getBannerData().getEcpm();
                    lifetimeValue = mAdImpressionData.getBannerData().getLifeTimeValue();

                    break;
                case "splash":

                    if (TextUtils.isEmpty(mAdImpressionData.getSplashData().getInstanceName())) {
                        return;
                    }

                    adNetworkName = AdScenesManager.instance().getSplashData().getAdNetworkName();
                    instanceId = AdScenesManager.instance().getSplashData().getInstanceId();
                    instanceName = mAdImpressionData.getSplashData().getInstanceName();
                    adType = AdScenesManager.instance().getSplashData().getPlacementAdType();
                    placementId = mAdImpressionData.getSplashData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getSplashData().getRevenue());
                    ecpm = AdScenesManager.instance().getSplashData().getEcpm();
                    lifetimeValue = mAdImpressionData.getSplashData().getLifeTimeValue();

                    break;
                case "native":

                    if (TextUtils.isEmpty(mAdImpressionData.getNativeData().getInstanceName())) {
                        return;
                    }

                    adNetworkName = AdScenesManager.instance().getNativeData().getAdNetworkName();
                    instanceId = AdScenesManager.instance().getNativeData().getInstanceId();
                    instanceName = mAdImpressionData.getNativeData().getInstanceName();
                    adType = AdScenesManager.instance().getNativeData().getPlacementAdType();
                    placementId = mAdImpressionData.getNativeData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getNativeData().getRevenue());
                    ecpm = AdScenesManager.instance().getNativeData().getEcpm();
                    lifetimeValue = mAdImpressionData.getNativeData().getLifeTimeValue();

                    break;

                case "interspage":

                    if (TextUtils.isEmpty(mAdImpressionData.getIntersPageData().getInstanceName())) {
                        return;
                    }

                    adNetworkName = AdScenesManager.instance().getIntersPageData().getAdNetworkName();
                    instanceId = AdScenesManager.instance().getIntersPageData().getInstanceId();
                    instanceName = mAdImpressionData.getIntersPageData().getInstanceName();
                    adType = AdScenesManager.instance().getIntersPageData().getPlacementAdType();
                    placementId = mAdImpressionData.getIntersPageData().getPlacementId();
                    revenue = String.valueOf(AdScenesManager.instance().getIntersPageData().getRevenue());
                    sceneName = mAdImpressionData.getIntersPageData().getSceneName();
                    ecpm = AdScenesManager.instance().getIntersPageData().getEcpm();
                    lifetimeValue = mAdImpressionData.getIntersPageData().getLifeTimeValue();

                    jsonObject.put("scenename", sceneName);

                    break;

            }

            jsonObject.put("ad_network_name", adNetworkName);
            jsonObject.put("instance_id", instanceId);
            jsonObject.put("ad_type", adType);
            jsonObject.put("placement_id", placementId);
            jsonObject.put("instance_name", instanceName);
            jsonObject.put("tech", "1");
            // A null ecpm or lifetime value from either source throws here, before the engine
            // send, so a partial record never reaches the engine.
            jsonObject.put("revenue", (BigDecimal.valueOf(Double.parseDouble(revenue))).doubleValue());
            double ecpmValue = (BigDecimal.valueOf(Double.parseDouble(ecpm))).doubleValue();
            jsonObject.put("ecpm", ecpmValue);
            jsonObject.put("lifetimevalue", (BigDecimal.valueOf(Double.parseDouble(lifetimeValue))).doubleValue());

            //发送广告展示数据给引擎
            sendUnityAdImpressionData(
                    adType, adNetworkName, instanceId, String.valueOf(ecpmValue), sceneName);
            // Thinking is logged only after the engine send and Adjust revenue succeed. If
            // sendUnityAdImpressionData fails, it catches the error internally, so this line still
            // runs.
            ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "imuserdata", true, jsonObject.toString());
            log(" ThinkingTaskEvent  ad type = " + adType + " msg = " + jsonObject.toString());

        } catch (Exception e) {
            log(" ThinkingTaskEvent Type = " + adType + " Exception = " + e.getMessage());
        }
    }

    /**
     * Builds the small JSON payload used by load, trigger, click and close events. For example,
     * ("inter", "timeout", "1") gives {"errorcode":"timeout","tech":"1","ad_type":"inter"}, and
     * ("reward", "", "") gives {"ad_type":"reward"}.
     */
    public String thinkingTaskArgs(String adType, String errorcode, String tech) {

        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(errorcode)) {
                jsonObject.put("errorcode", errorcode);
            }
            if (!TextUtils.isEmpty(tech)) {
                jsonObject.put("tech", tech);
            }
            jsonObject.put("ad_type", adType);
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }

        return jsonObject.toString();
    }

    //游戏广告展示回调
    public void sendUnityAdImpressionData(String adType, String networkName, String instanceID, String ecpm, String scenes) {

        // For example, ecpm "5.0" and an empty scene give
        // {"adtype":…,"networkName":…,"instanceID":…,"ecpm":"5.0"}, with no scenes key. The ecpm
        // stays a string here.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("adtype", adType);
            jsonObject.put("networkName", networkName);
            jsonObject.put("instanceID", instanceID);
            jsonObject.put("ecpm", ecpm);
            if (!TextUtils.isEmpty(scenes)) {
                jsonObject.put("scenes", scenes);
            }

            // Adjust revenue is sent before the listener and engine calls. If it throws, the catch
            // skips both of those calls for this impression.
            logAdjustRevenue(ecpm);

            if (mAdsStateChangeListener != null) {
                mAdsStateChangeListener.onAdsStateChange("LTV_IMPRESSION_DATA", jsonObject.toString());
            }
            AdsCallbackCenter.sendAdImpressionData(jsonObject.toString());
            log(" sendUnityAdImpressionData  ad  data = " + jsonObject.toString());

        } catch (Exception e) {
            log(" sendUnityAdImpressionData Exception = " + e.getMessage());
        }
    }

    //Adjust广告收入上报
    private void logAdjustRevenue(String ecpm) {

        // The Adjust revenue token is reread from the manifest on every impression, through the
        // stored activity.
        String adjustRevenue = AppUtils.readValueFromManifestToString(mRefAct.get(), "adjust_im_revenue");
        // The ecpm is a price per thousand impressions, so one impression earns ecpm / 1000. For
        // example, "5.0" gives 0.005, which is reported in USD.
        double revenue = BigDecimal.valueOf(Double.parseDouble(ecpm) / 1000.0).doubleValue();
        log(" logAdjustRevenue  value = " + revenue);
        Analytics.instance().logAdjustRevenueEvent(adjustRevenue, revenue, "usd");
    }

    /**
     * Logs the message with the id and stores the id as the mediation_id user property. Failures
     * are caught and only logged.
     */
    private void logThinkingMediation(String log, int id) {
        log(log + " ads id ===" + id);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mediation_id", id);
            ThinkingManager.instance().setUserProperty(jsonObject, false);
        } catch (Exception e) {
            log("logThinkingMediation 数数异常 msg = " + e.getMessage());
        }
    }

}
