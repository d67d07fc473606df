/*
 * Connects an ad SDK to the host game. It creates banner, native and splash views over an
 * Activity, loads ads through the SDK, and turns most SDK callbacks into state strings. Each
 * string goes to the optional state-change listener and to AdsCallbackCenter.sendMessageToEngine.
 * Interstitial, interstitial-page and reward-video events arrive as BaseAdsEvent overrides, which
 * run the base handling first and then forward a fixed engine message. initAds must run before
 * impressions arrive, because it registers this object as the SDK impression listener and creates
 * the shared AdImpressionData that onImpression writes into. Each ad kind keeps its container and
 * SDK object in fields, so a new load destroys the previous ad and the hide calls tear it down on
 * the main looper.
 */
package com.priletec.ads;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitavio.sdk.ImpressionData;
import com.mitavio.sdk.ImpressionDataListener;
import com.mitavio.sdk.OmAds;
import com.mitavio.sdk.banner.BannerAd;
import com.mitavio.sdk.banner.BannerAdListener;
import com.mitavio.sdk.core.OmManager;
import com.mitavio.sdk.core.imp.splash.SplashAdManager;
import com.mitavio.sdk.nativead.AdInfo;
import com.mitavio.sdk.nativead.NativeAd;
import com.mitavio.sdk.nativead.NativeAdHelper;
import com.mitavio.sdk.nativead.NativeAdListener;
import com.mitavio.sdk.splash.SplashAd;
import com.mitavio.sdk.splash.SplashAdListener;
import com.mitavio.sdk.utils.DensityUtil;
import com.mitavio.sdk.utils.KKSplashUtil;
import com.mitavio.sdk.utils.cache.DataCache;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.thinking.ThinkingManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance, reached through instance(). It is also registered as the splash listener
 * for mSplashId in requestSplash and as the SDK impression listener in initAds.
 */
public class AdsManager extends BaseAdsEvent implements SplashAdListener, ImpressionDataListener {

    /**
     * Holds the banner view. Either showBanner overload may replace it, and the overlay made on
     * the first showBanner(ac, top) call is reused on later calls while this field is set.
     */
    private ViewGroup bannerContainer;
    private ViewGroup mNativeContainer;
    /**
     * Assigned only in requestSplash, from the view passed there. showSplash renders into it, and
     * splash dismissal or failure empties it.
     */
    private FrameLayout splashContainer;
    private NativeAd mNativeAd;
    private BannerAd bannerAd;
    /**
     * The logo from the inflated splash layout. It is hidden again when the splash is dismissed or
     * fails.
     */
    private ImageView splashImage;
    /**
     * The loaded native ad view waiting to be placed. It is set in onAdReady and cleared on
     * failure, on close and in hideNative. showNativeAd does nothing while it is null.
     */
    private View mNativeAdView;

    /**
     * Created on the first instance() call and returned on every later call.
     */
    private static AdsManager instance;
    private String mRealCountry;

    String getRealCountry() {
        return mRealCountry;
    }

    void setRealCountry(String country) {
        this.mRealCountry = country;
    }

    public void setAdSoundEnable(boolean enable) {
        OmManager.getInstance().setVideoSoundEnable(enable);
    }

    static AdsManager instance() {
        if (instance == null)
            instance = new AdsManager();
        return instance;
    }

    public void setTrackingEvent(String tag) {
        Analytics.instance().setTrackingEvent(tag);
    }

    /**
     * 热云注册回传
     *
     * @param accountId
     */
    public void logReYunRegister(String accountId) {
        Analytics.instance().logReYunRegister(accountId);
    }

    /**
     * 热云数据支付回传
     *
     * @param orderId
     * @param accountId
     * @param currencyType
     * @param currencyAmount
     */
    public void logReYunRevenue(String orderId, String accountId, String currencyType, float currencyAmount) {
        Analytics.instance().logReYunRevenue(orderId, accountId, currencyType, currencyAmount);
    }

    /**
     * Resets the dialog flag to "0" before the base setup, so a value set by showAppDialog does
     * not outlive a re-init. AdImpressionData is created only when absent, so calling initAds
     * again keeps impression data already stored.
     */
    @Override
    void initAds(Activity activity) {
        DataCache.getInstance().setMEM("ad_show_dialog", "0");
        super.initAds(activity);
        OmAds.addImpressionDataListener( this );
        if (mAdImpressionData == null) {
            mAdImpressionData = new AdImpressionData();
        }
    }

    /**
     * Writes "1" for show and "2" for hide under the same cache key that initAds sets to "0". This
     * gives three distinct values: untouched since init, show, and hide.
     */
    public void showAppDialog(boolean show){
        String showDialog;
        if (show){
            showDialog = "1";
        }else {
            showDialog = "2";
        }
        DataCache.getInstance().setMEM("ad_show_dialog", showDialog);
    }

    /**
     * Builds a full-width, wrap-height FrameLayout once. Then, on the UI thread, it re-attaches
     * that layout to the Activity content and loads a banner into it through the two-argument
     * overload.
     */
    protected void showBanner(final Activity ac, boolean top) {
        if (bannerContainer == null) {
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerContainer = new FrameLayout(ac);// 广告
            bannerContainer.setLayoutParams(containerParams); // 设置
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (top)
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        else
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // The sides and bottom use AppUtils.dip2px(ac, 10), while the top margin is the literal 10
        // passed straight to setMargins.
        int margin = AppUtils.dip2px(ac, 10);
        params.setMargins(margin, 10, margin, margin);
        ac.runOnUiThread(() -> {
            // Detaching from the previous parent first prevents the IllegalStateException that
            // adding a view which already has a parent throws. Every call after the first hits
            // this case, because the container is reused.
            if (bannerContainer.getParent() != null) {
                ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            }
            ac.addContentView(bannerContainer, params);
            showBanner(ac, bannerContainer);
        });
    }

    /**
     * An empty mBannerId returns before anything changes. Otherwise the given container becomes
     * bannerContainer, so a caller-supplied view takes over from the overlay.
     */
    void showBanner(Activity activity, ViewGroup container){
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        bannerContainer = container;
        // Only one BannerAd is kept, so the old one is destroyed before its replacement is built.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = new BannerAd(activity, mBannerId, new BannerAdListener() {
            @Override
            public void onAdReady(View view) {
                onBannerLoaded();
                try {
                    // The SDK may hand back a view that is still attached elsewhere, so it is
                    // detached before being added here.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    if (bannerContainer != null) {
                        // Clearing first keeps a single banner view in the container when a reload
                        // delivers a new view.
                        bannerContainer.removeAllViews();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        view.setLayoutParams(params);
                        bannerContainer.addView(view);
                    }
                } catch (Exception e) {
                    // An exception while attaching the view is reported as a load failure, after
                    // onBannerLoaded has already run for the same callback.
                    log("banner" + e.getLocalizedMessage());
                    onBannerLoadedFailed(e.getMessage());
                }
            }

            @Override
            public void onAdFailed(String msg) {
                onBannerLoadedFailed(msg);
            }

            @Override
            public void onAdClicked() {
                onBannerClick();
            }

            @Override
            public void onAdShowed() {
                onBannerImpression();
            }
        });
        bannerAd.loadAd();
    }

    void hideBanner() {
        // Unlike closeBanner, this also destroys and nulls the BannerAd, so the next showBanner
        // starts with a fresh ad. The work is posted to the main looper because it touches views.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
        });
    }

    void closeBanner() {
        // Only empties the container. The BannerAd object stays alive and is not destroyed.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerContainer != null)
                bannerContainer.removeAllViews();
        });
    }

    // ============================================ native 广告begin
    void loadNativeAd(Activity activity, double width, double height) {
        // The overlay starts INVISIBLE so the ad can load while hidden. showNativeAd makes it
        // visible. width and height pass unchanged to the other overload, where they become size
        // ratios.
        if (mNativeContainer == null) {
            mNativeContainer = new FrameLayout(activity);
            mNativeContainer.setVisibility(View.INVISIBLE);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        activity.runOnUiThread(() -> {
            if (mNativeContainer.getParent() != null) {
                ((ViewGroup) mNativeContainer.getParent()).removeView(mNativeContainer);
            }
            activity.addContentView(mNativeContainer, params);
            loadNativeAd(activity, mNativeContainer, width, height);
        });
    }

    /**
     * Set true in onAdReady, and false in onAdFailed and hideNative. It is read by hasNative.
     * onNativeAdClosed leaves it unchanged.
     */
    boolean nativeLoaded = false;

    void loadNativeAd(Activity activity, ViewGroup nativeContainer, double width, double height) {
        // The container is taken before the id check, so it is replaced even when mNativeId is
        // empty and no ad is requested.
        mNativeContainer = nativeContainer;
        if (TextUtils.isEmpty(mNativeId)) {
            log("native id 不能为空");
            return;
        }

        // The ratios go to the NativeAdHelper singleton as floats before the new NativeAd is
        // created. The double values are narrowed, so 0.3 becomes 0.3f.
        NativeAdHelper.instance().setWidthRatio((float) width);
        NativeAdHelper.instance().setHeightRatio((float) height);

        // Only one NativeAd is kept, so a reload destroys the previous one first.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
        mNativeAd = new NativeAd(activity, mNativeId, new NativeAdListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                log("native加载成功");
                // The loaded flag and notifications go out before the view is cached. The view is
                // only stored here and reaches the screen only through showNativeAd.
                nativeLoaded = true;
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_LOADED", "");
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_LOADED");
                try {
                    // Detaching the ad view from any earlier parent lets showNativeAd add it to
                    // mNativeContainer later.
                    if (adInfo.getAdView().getParent() != null) {
                        ((ViewGroup) adInfo.getAdView().getParent()).removeView(adInfo.getAdView());
                    }
                    mNativeAdView = adInfo.getAdView();

                } catch (Exception e) {
                    // A failure while caching the view is only logged. Listeners have already been
                    // told NATIVE_LOADED.
                    log("native" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onAdFailed(String msg) {
                nativeLoaded = false;
                log("native广告加载失败 msg = " + msg);
                // Dropping the cached view makes a later showNativeAd a no-op until another load
                // succeeds.
                mNativeAdView = null;
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_FAILED", msg);
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_FAILED");
            }

            @Override
            public void onAdClicked() {
                log("native 广告点击");
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_CLICK", "");
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_CLICK");
            }

            @Override
            public void onNativeAdShowed() {
                log("native 广告展示");
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_OPEN", "");
                }
                ThinkingTaskEvent("native");
                AdsCallbackCenter.sendMessageToEngine("NATIVE_OPEN");
                // An empty nativeAdjustToken only logs a hint. The impression has already gone to
                // the listener, ThinkingTaskEvent and the engine.
                if (TextUtils.isEmpty(nativeAdjustToken)) {
                    log("请在清单文件中配置banner广告的展示Adjsut token,key=ba_im");
                } else {
                    Analytics.instance().logAdjustEvent(nativeAdjustToken);
                }
            }
            @Override
            public void onNativeAdClosed() {
                log("native 广告关闭");
                // Clearing the cached view stops showNativeAd from re-adding a closed ad.
                // nativeLoaded is not reset here.
                mNativeAdView = null;
                if (mAdsStateChangeListener != null) {
                    mAdsStateChangeListener.onAdsStateChange("NATIVE_CLOSE", "");
                }
                AdsCallbackCenter.sendMessageToEngine("NATIVE_CLOSE");
            }
        });
        mNativeAd.loadAd();
    }

    /**
     * locationX and locationY are fractions of the screen size. On a 1080x2340 display, 0.5 and
     * 0.8 put the container's top-left corner at x=540, y=1872.
     */
    void showNativeAd(Activity activity, double locationX, double locationY) {
        if(mNativeAdView != null){
            activity.runOnUiThread(() -> {
                if(mNativeContainer != null){
                    mNativeContainer.setVisibility(View.VISIBLE);
                    mNativeContainer.removeAllViews();
                    mNativeContainer.addView(mNativeAdView);
                    Point point = new Point();
                    int px;
                    int py;
                    // Activity.getDisplay() is available only from API 30. On older devices the
                    // resulting error is caught as a Throwable, and the DensityUtil width and
                    // height are used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        try {
                            activity.getDisplay().getRealSize(point);
                            px = (int) (point.x * locationX);
                            py = point.y;
                        } catch (Throwable e) {
                            px = (int) (DensityUtil.getPhoneWidth(activity) * locationX);
                            py = DensityUtil.getPhoneHeight(activity);
                        }
                    } else {
                        px = (int) (DensityUtil.getPhoneWidth(activity) * locationX);
                        py = DensityUtil.getPhoneHeight(activity);
                    }
                    // py holds the full screen height up to this point, so the vertical fraction
                    // is applied once here for every branch.
                    py = (int) (py * locationY);

                    mNativeContainer.setX(px);
                    mNativeContainer.setY(py);
                }
            });
        }
    }

    /**
     * nativeLoaded is cleared at once on the caller's thread, so hasNative reports false before
     * the posted teardown runs.
     */
    void hideNative() {
        log("销毁native广告");
        nativeLoaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (mNativeContainer != null){
                    mNativeContainer.setVisibility(View.INVISIBLE);
                    mNativeContainer.removeAllViews();
                }
                if (mNativeAd != null){
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
                mNativeAdView = null;
            }catch (Exception e){
                // If teardown throws, the container reference is dropped, so the next
                // loadNativeAd(activity, width, height) builds a new overlay.
                log("native广告销毁异常.....");
                mNativeContainer = null;
                if (mNativeAd != null){
                    mNativeAd.destroy();
                    mNativeAd = null;
                }
            }
        });
    }

    /**
     * Needs both a container and a successful load. After a teardown failure has nulled the
     * container, the flag alone is not enough.
     */
    boolean hasNative() {
        log("原生广告是否加载成功" + nativeLoaded);
        return mNativeContainer != null && nativeLoaded;
    }
    // ============================================ native 广告end


    @Override
    public void onInterstitialLoadedFailed(String msg) {
        super.onInterstitialLoadedFailed(msg);
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_FAILED");
    }

    @Override
    public void onInterstitialLoaded() {
        super.onInterstitialLoaded();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_LOADED");
    }

    /**
     * The trigger is sent as INTERSTITIAL_SHOW, while onInterstitialShow is sent as
     * INTERSTITIAL_OPEN. Interstitial pages and reward videos use the same SHOW/OPEN pairing.
     */
    @Override
    protected void onInterstitialTrigger() {
        super.onInterstitialTrigger();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_SHOW");
    }

    @Override
    protected void onInterstitialShow() {
        super.onInterstitialShow();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_OPEN");
    }

    @Override
    protected void onInterstitialClick() {
        super.onInterstitialClick();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLICK");
    }

    @Override
    public void onInterstitialClose() {
        super.onInterstitialClose();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLOSE");
    }

    @Override
    public void onIntersPageLoadedFailed(String msg) {
        super.onIntersPageLoadedFailed(msg);
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_FAILED");
    }

    @Override
    public void onIntersPageLoaded() {
        super.onIntersPageLoaded();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_LOADED");
    }

    @Override
    protected void onIntersPageTrigger() {
        super.onIntersPageTrigger();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_SHOW");
    }

    @Override
    protected void onIntersPageShow() {
        super.onIntersPageShow();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_OPEN");
    }

    @Override
    protected void onIntersPageClick() {
        super.onIntersPageClick();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_CLICK");
    }

    @Override
    public void onIntersPageClose() {
        super.onIntersPageClose();
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_CLOSE");
    }

    @Override
    protected void onRewardVideoLoadedFailed(String msg) {
        super.onRewardVideoLoadedFailed(msg);
        log("激励加载失败" + msg);
        AdsCallbackCenter.sendMessageToEngine("REWARD_FAILED");
    }

    @Override
    protected void onRewardVideoLoaded() {
        super.onRewardVideoLoaded();
        AdsCallbackCenter.sendMessageToEngine("REWARD_LOADED");
    }

    @Override
    protected void onRewardVideoTrigger() {
        super.onRewardVideoTrigger();
        AdsCallbackCenter.sendMessageToEngine("REWARD_SHOW");
    }

    /**
     * Sends nothing to the engine. REWARD_OPEN comes from onRewardVideoShow instead.
     */
    @Override
    protected void onRewardVideoOpen() {
        super.onRewardVideoOpen();
    }

    @Override
    protected void onRewardVideoShow() {
        super.onRewardVideoShow();
        AdsCallbackCenter.sendMessageToEngine("REWARD_OPEN");
    }

    @Override
    protected void onRewardVideoClick() {
        super.onRewardVideoClick();
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLICK");
    }

    @Override
    protected void onRewardVideoClose() {
        super.onRewardVideoClose();
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLOSE");
    }

    @Override
    protected void onRewardVideoComplete() {
        super.onRewardVideoComplete();
        AdsCallbackCenter.sendMessageToEngine("REWARD_COMPLETE");
        // Each completion passes an increment of 1 for reward_im_times to setThinkingDataUserAdd.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reward_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(jsonObject);
    }

    @Override
    protected void onRewardVideoPlayFailed(String msg) {
        super.onRewardVideoPlayFailed(msg);
        AdsCallbackCenter.sendMessageToEngine("REWARD_PLAY_ERROR");
    }

    // ========================================================= kuaikan 广告 start
    @Override
    public void onSplashAdLoad(String adsId) {
        log("开屏 === onSplashAdLoad");
        // The load is logged as a successful result even when SplashAd.isReady is false.
        // SPLASH_LOADED goes out only when the ad reports ready.
        ThinkingManager.instance().logTaskEventWithPageAds("ad", "content", "result", true, thinkingTaskArgs("splash","","1"));
        if (SplashAd.isReady(mSplashId)) {
            if (mAdsStateChangeListener != null) {
                mAdsStateChangeListener.onAdsStateChange("SPLASH_LOADED", "");
            }
            AdsCallbackCenter.sendMessageToEngine("SPLASH_LOADED");
        }
    }

    @Override
    public void onSplashAdTick(String adsId, long millisUntilFinished) {}

    @Override
    public void onSplashAdFailed(String adsId, String msg) {
        log("开屏加载失败" + msg);
        // View cleanup is posted to the main looper. The listener, analytics and engine
        // notifications below run at once on the calling thread, so they may be seen before the
        // views are cleared.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (splashImage != null) {
                splashImage.setVisibility(View.GONE);
            }
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
        });
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("SPLASH_FAILED", msg);
        }
        ThinkingManager.instance().logTaskEventWithPageAds("ad","content","result",false,thinkingTaskArgs("splash",msg,"1"));
        AdsCallbackCenter.sendMessageToEngine("SPLASH_FAILED");
    }

    /**
     * ======================================================================
     * 开屏广告接口回调
     * ======================================================================
     */
    @Override
    public void onSplashAdClicked(String adsId) {
        log("点击开屏广告");
        AdsCallbackCenter.sendMessageToEngine("SPLASH_CLICK");
        ThinkingManager.instance().logClickEventWithPageAds("ad","content", "adclick",thinkingTaskArgs("splash","",""));
    }

    @Override
    public void onSplashAdShowed(String adsId) {
        // Showing the splash sends no engine message. The engine hears SPLASH_IMPRESSION only when
        // the splash is dismissed.
        log("onSplashAdShowed 开屏广告展示...");
        ThinkingManager.instance().sdkAdShowCountAds("kkad_splash_show");
        ThinkingTaskEvent("splash");
        ThinkingManager.instance().logShowEventWithPageAds("ad","content","impression",thinkingTaskArgs("splash","",""));
    }

    @Override
    public void onSplashAdShowFailed(String adsId, String msg) {}

    @Override
    public void onSplashAdDismissed(String adsId) {
        // Dismissal is what reports the splash impression. It hides the logo, empties the
        // container, logs splashAdjustToken as an Adjust event and increments splash_im_times by
        // 1.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (splashImage != null) {
                splashImage.setVisibility(View.GONE);
            }
            if (splashContainer != null) {
                splashContainer.removeAllViews();
            }
        });
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange("SPLASH_IMPRESSION", "");
        }
        Analytics.instance().logAdjustEvent(splashAdjustToken);
        AdsCallbackCenter.sendMessageToEngine("SPLASH_IMPRESSION");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("splash_im_times", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserAdd(jsonObject);
    }

    // splash广告
    void loadSplash(Activity activity, boolean hideLogo) {
        // An empty mSplashId returns before any view is inflated.
        if (TextUtils.isEmpty(mSplashId)) {
            log("splash id 不能为空");
            return;
        }

        activity.runOnUiThread(() -> {
            // Inflates the splash layout and adds it full-screen on the UI thread. The ad is
            // placed in its sp_container FrameLayout, which requestSplash then stores as
            // splashContainer.
            View splash = LayoutInflater.from(activity).inflate(R.layout.open_mediation_splash, null, true);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            FrameLayout frameLayout = splash.findViewById(R.id.sp_container);
            splashImage = splash.findViewById(R.id.iv_logo);
            // Empties any earlier splash container before the new layout's container takes its
            // place.
            if (splashContainer!=null) {
                splashContainer.removeAllViews();
            }
            // The logo is made visible unless hideLogo is set. When hideLogo is set, the logo
            // keeps whatever visibility the layout declares.
            if (!hideLogo){
                splashImage.setVisibility(View.VISIBLE);
            }
            activity.addContentView(splash, layoutParams);
            requestSplash(frameLayout);
        });
    }

    /**
     * For a caller-supplied parent. Unlike the Activity overload, this one does not switch to the
     * UI thread before requesting.
     */
    void loadSplash(ViewGroup splashView) {
        log("请求开屏广告");
        if (splashView == null) {
            log("splashView 父view不能为空");
            return;
        }
        requestSplash(splashView);
    }

    private void requestSplash(ViewGroup splash) {
        // Logs the request, then registers this object as listener for mSplashId, sets a 3000 ms
        // load timeout and starts the load. Results arrive through onSplashAdLoad or
        // onSplashAdFailed.
        ThinkingManager.instance().logTaskEventWithPageAds("ad","content","request",true,thinkingTaskArgs("splash","","1"));
        try {
            // The cast means the view passed in must be a FrameLayout; any other type throws here
            // and is reported below as a splash failure, so no ad is requested.
            splashContainer = (FrameLayout) splash;
            // The local-splash setup runs only when the view's context is itself an Activity. A
            // wrapped context skips it.
            if (splash.getContext() instanceof Activity) {
                if(KKSplashUtil.isLocalSplash((Activity)splash.getContext())) {
                    SplashAdManager.getInstance().initSplashAd(mSplashId);
                }
            }
            SplashAd.setSplashAdListener(mSplashId, this);
            SplashAd.setLoadTimeout(mSplashId, 3000L);
            SplashAd.loadAd(mSplashId);
        }catch(Exception e){
            // An exception here takes the same path as an SDK failure: the views are cleared and
            // SPLASH_FAILED is sent.
            onSplashAdFailed(mSplashId, e.getMessage());

        }
    }

    void showSplash(Activity activity) {
        // A null container is only logged. The check is repeated inside the posted block, which
        // reads the field when it runs on the main looper.
        if (splashContainer == null) {
            log("开屏 === showSplash  splashContainer 不能为空");
        }

        new Handler(Looper.getMainLooper()).post(() -> {
            if (splashContainer != null) {
                log("开屏展示 showSplash");
                SplashAd.showAd(activity, mSplashId, splashContainer);
            }
        });
    }
    // ========================================================= kuaikan 广告 end

    boolean getGDPRStatus() {
        // Outside the countries AppUtils.checkGDPRCountry flags, this returns true without asking
        // the SDK. Inside them, the SDK's stored consent is returned, and an exception counts as
        // no consent.
        if (AppUtils.checkGDPRCountry()) {
            try {
                return OmManager.getInstance().getGDPRConsent();
            } catch (Exception e) {
                return false;
            }
        } else {
            return true;
        }

    }

    void agreeGDPR(boolean agree) {
        // Consent is set in the SDK and copied to the kk_gdpr_status user property, so analytics
        // holds the same value.
        OmManager.getInstance().setGDPRConsent(agree);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kk_gdpr_status", agree);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Analytics.instance().setThinkingDataUserProperty(jsonObject);
    }

    /**
     * Reads the SDK impression by parsing its toString output as JSON. For the three mediation
     * network names, it only stores instance name, unit id and lifetime value in the matching
     * AdImpressionData slot. Other networks are reported through the nine-argument
     * ThinkingTaskEvent with a short type name.
     */
    @Override
    public void onImpression(com.mitavio.sdk.utils.error.Error error, ImpressionData impressionData) {
        try {
            // Any failure, including a null impressionData or text that is not JSON, is caught at
            // the end of the method and only logged.
            log("Ads-----impressionData:"+impressionData);
        JSONObject jsonObject = new JSONObject(impressionData.toString());
        // optString returns an empty string for missing keys, so a missing network name takes the
        // non-mediation path.
        String adNetworkName = jsonObject.optString("ad_network_name");
        String adType = jsonObject.optString("placement_ad_type");
        String adNetworkUnitId = jsonObject.optString("ad_network_unit_id");
        String adPlacementId = jsonObject.optString("placement_id");
        String revenue = jsonObject.optString("revenue");
        String life_time_value = jsonObject.optString("lifetime_value");
        String instance_name = jsonObject.optString("instance_name");
        // value is the revenue string passed through AppUtils.getDecimalFormat. It is sent along
        // with the raw revenue.
        String value = AppUtils.getDecimalFormat(revenue);
        // 中介广告数据记录
        if (adNetworkName.equals("ALMax") || adNetworkName.equals("ISMediation") || adNetworkName.equals("TopOn")){
            // 中介广告impressionData赋值
            if (adType.contains("Interstitial")){ // Interstitial 插屏 Rewarded 激励视频
                mAdImpressionData.getInterstitialData().setInstanceName(instance_name);
                mAdImpressionData.getInterstitialData().setPlacementId(adNetworkUnitId);
                mAdImpressionData.getInterstitialData().setLifeTimeValue(life_time_value);
            }else if(adType.contains("Rewarded")){
                mAdImpressionData.getRewardData().setInstanceName(instance_name);
                mAdImpressionData.getRewardData().setPlacementId(adNetworkUnitId);
                mAdImpressionData.getRewardData().setLifeTimeValue(life_time_value);
            }else if(adType.contains("Banner")){ // Banner 横幅 Splash 开屏 Native 原生
                mAdImpressionData.getBannerData().setInstanceName(instance_name);
                mAdImpressionData.getBannerData().setPlacementId(adNetworkUnitId);
                mAdImpressionData.getBannerData().setLifeTimeValue(life_time_value);
            }else if(adType.contains("Splash")){
                mAdImpressionData.getSplashData().setInstanceName(instance_name);
                mAdImpressionData.getSplashData().setPlacementId(adNetworkUnitId);
                mAdImpressionData.getSplashData().setLifeTimeValue(life_time_value);
            }else if(adType.contains("Native")){
                mAdImpressionData.getNativeData().setInstanceName(instance_name);
                mAdImpressionData.getNativeData().setPlacementId(adNetworkUnitId);
                mAdImpressionData.getNativeData().setLifeTimeValue(life_time_value);
            }else if(adType.contains("IntersPage")){
                mAdImpressionData.getIntersPageData().setInstanceName(instance_name);
                mAdImpressionData.getIntersPageData().setPlacementId(adNetworkUnitId);
                mAdImpressionData.getIntersPageData().setLifeTimeValue(life_time_value);
            }
            // Returning here means mediation impressions never reach ThinkingTaskEvent. A
            // placement type that matches none of the names stores nothing.
            return;
        }
        String ad_type = "";
        String scene_name = "";
        // Matching uses contains in this order, so the first match wins; a type containing both
        // Interstitial and Rewarded is treated as inter. Only inter, reward and interspage read a
        // stored scene name, and the other types send an empty one.
        if (adType.contains("Interstitial")){
            ad_type = "inter";
            scene_name = mAdImpressionData.getInterstitialData().getSceneName();
        }else if(adType.contains("Rewarded")){
            ad_type = "reward";
            scene_name = mAdImpressionData.getRewardData().getSceneName();
        }else if(adType.contains("Banner")){
            ad_type = "banner";
        }else if(adType.contains("Splash")){
            ad_type = "splash";
        }else if(adType.contains("Native")){
            ad_type = "native";
        }else if(adType.contains("IntersPage")){
            ad_type = "interspage";
            scene_name = mAdImpressionData.getIntersPageData().getSceneName();
        }
        ThinkingTaskEvent(adNetworkName,adNetworkUnitId,instance_name,ad_type,adPlacementId,revenue,scene_name,value,life_time_value);
        } catch (Exception e) {
            log("Ads-----impressionData 解析异常 msg = "+e.getMessage());
        }
    }

    public void setReYunResult(String result) {
        // Logs the result and passes it unchanged to AdsCallbackCenter.sendReYunResultData.
        log("unity热云数据回传" + result);
        AdsCallbackCenter.sendReYunResultData(result);
    }

    void getReYunId() {
        // The id is delivered through AdsCallbackCenter instead of being returned to the caller.
        AdsCallbackCenter.sendReYunId(ThinkingManager.instance().getReYunId());
    }

    public boolean isValidUser() {
        return ThinkingManager.instance().isIsValidUser();
    }

    /**
     * Performs no cleanup. Banner and native teardown happen only through hideBanner and
     * hideNative.
     */
    void onDestroy(Activity activity) {
    }

}
