/*
 * Acts as a single app-facing façade over `AdsManager` for splash, banner, interstitial, "inters
 * page", reward video and native ads, and routes `AdsManager` state events back to app callbacks.
 * Calls such as `show`, `load` and `has` are forwarded unchanged to `AdsManager.instance()`. Each
 * ad kind has its own state listener, held in a field set by its setter. `init` must run first: it
 * registers this object as `AdsManager`'s state listener, and `onAdsStateChange` then turns each
 * event name into a call on the matching listener. The three full-screen kinds share one
 * `VideoAdListener`, which each show call replaces.
 */
package com.priletec.ads;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Implements `BaseAdsEvent.AdsStateChangeListener` so that `AdsManager` can push string-named
 * events into `onAdsStateChange` once `init` has registered this instance.
 */
public class AdController implements BaseAdsEvent.AdsStateChangeListener{

    public interface BackPressListener {
        void onExit(String placement);
    }

    /**
     * Receives the result of `init`: `onInitSucceed` for the `INIT_SUCCEED` event, and `onFailed`
     * with the event message for `INIT_FAIL`.
     */
    public interface MediationListener {
        void onInitSucceed();
        void onFailed(String err);
    }

    public interface SplashListener {

        void onAdLoad();

        void onSplashImpression();

        void onFailed(String err);

    }

    public interface BannerStateListener {

        void onLoaded();

        void onImpression();

        void onClick();

        void onFailed(String err);
    }

    public interface InterstitialStateListener {

        void onLoaded();

        void onClick();

        void onFailed(String err);

    }

    public interface IntersPageStateListener {

        void onLoaded();

        void onClick();

        void onFailed(String err);

    }

    /**
     * Open, close and complete callbacks for whichever full-screen ad was shown last; `omComplete`
     * is fired only by `REWARD_COMPLETE`.
     */
    public interface VideoAdListener {

        void onOpen();

        void onClose();

        void omComplete();

    }

    public interface RewardVideoStateStateListener {

        void onLoaded();

        void onClick();

        void onFailed(String err);

    }

    public interface NativeListener{

        void onNativeLoaded();

        void onNativeOpen();

        void onNativeClose();

        void onNativeFailed(String err);

        void onNativeClick();
    }

    /**
     * Receives the raw message string of each `LTV_IMPRESSION_DATA` event, passed through without
     * parsing.
     */
    public interface AdImpressionListener {
        void onAdLtvData(String result);
    }

    /**
     * Created lazily by `instance()` and kept for the life of the process, so the listeners stored
     * in its fields outlive any single Activity.
     */
    private static AdController instance;

    private MediationListener mediationListener;

    private SplashListener splashListener;

    private BannerStateListener bannerStateListener;

    private InterstitialStateListener interstitialStateListener;

    private IntersPageStateListener intersPageStateListener;

    private RewardVideoStateStateListener rewardVideoStateStateListener;

    private AdImpressionListener mAdImpressionListener;

    /**
     * Public and shared by interstitial, inters-page and reward ads; `showInterstitial`,
     * `showIntersPage` and `showRewardVideo` each overwrite it, so open and close events reach
     * only the listener of the most recent show call.
     */
    public VideoAdListener videoAdListener;

    public NativeListener nativeListener;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdController instance() {

        if (null == instance)
            instance = new AdController();

        return instance;
    }

    public void setSplashListener(SplashListener splashListener) {
        this.splashListener = splashListener;
    }

    public void setReYunResult(String result){
        AdsManager.instance().setReYunResult(result);
    }

    public void setAdSoundEnable(boolean isOpen){
        //设置Ads是否开启声音。
        AdsManager.instance().setAdSoundEnable(isOpen);
    }

    public void setBannerStateListener(BannerStateListener listener) {
        this.bannerStateListener = listener;
    }

    public void setAdImpressionListener(AdImpressionListener listener) {
        this.mAdImpressionListener = listener;
    }

    public void setIntersPageStateListener(IntersPageStateListener listener) {
        this.intersPageStateListener = listener;
    }

    public void setInterstitialStateListener(InterstitialStateListener listener) {
        this.interstitialStateListener = listener;
    }

    public void setRewardVideoStateStateListener(RewardVideoStateStateListener listener) {
        this.rewardVideoStateStateListener = listener;
    }

    public void setNativeListener(NativeListener listener){
        this.nativeListener = listener;
    }


    /**
     * The controller registers itself with `AdsManager` before initialisation starts, so
     * `INIT_SUCCEED` or `INIT_FAIL` events raised during `initAds` are delivered here and reach
     * the listener stored on the next line.
     */
    public void init(Activity activity, MediationListener listener) {

        AdsManager.instance().setAdsStateChangeListener(this);

        this.mediationListener = listener;

        AdsManager.instance().initAds(activity);
    }

    public void loadSplash(Activity activity, boolean hideLogo) {
        AdsManager.instance().loadSplash(activity, hideLogo);
    }

    public void loadSplash(ViewGroup parent){
        AdsManager.instance().loadSplash(parent);
    }

    public void showSplash(Activity activity) {
        AdsManager.instance().showSplash(activity);
    }

    public void showBanner(Activity activity, ViewGroup parent){
        AdsManager.instance().showBanner(activity, parent);
    }

    public void showBanner(final Activity activity, final boolean isTop) {
        AdsManager.instance().showBanner(activity, isTop);
    }

    public void showAppDialog(boolean action){
        AdsManager.instance().showAppDialog(action);
    }

    public void loadNativeAd(final Activity activity, ViewGroup nativeContainer, double width, double height) {
        AdsManager.instance().loadNativeAd(activity, nativeContainer, width, height);
    }

    public void loadNativeAd(final Activity activity, double width, double height) {
        AdsManager.instance().loadNativeAd(activity, width, height);
    }

    public void showNativeAd(final Activity activity, double locationX, double locationY){
        AdsManager.instance().showNativeAd(activity, locationX, locationY);
    }

    public void hideNative() {
        AdsManager.instance().hideNative();
    }

    public boolean hasNative() {
        return AdsManager.instance().hasNative();
    }

    public boolean hasInitAds() {
        return AdsManager.instance().hasInitAds();
    }

    public void hideBanner() {
        AdsManager.instance().hideBanner();
    }

    public boolean hasInterstitial(Activity activity) {
        return AdsManager.instance().hasInterstitial(activity);
    }

    /**
     * The listener is stored before the show request, so an `INTERSTITIAL_OPEN` raised while
     * `showInterstitial` is running already finds it.
     */
    public void showInterstitial(Activity activity, String placement, VideoAdListener listener) {

        videoAdListener = listener;
        AdsManager.instance().showInterstitial(activity, placement);
    }

    public boolean hasIntersPage(Activity activity) {
        return AdsManager.instance().hasIntersPage(activity);
    }

    public void showIntersPage(Activity activity, String placement, VideoAdListener listener) {

        videoAdListener = listener;
        AdsManager.instance().showIntersPage(activity, placement);
    }

    public String getRealCountry(){
        return AdsManager.instance().getRealCountry();
    }

    public void showRewardVideo(final Activity activity, final String rewardID, VideoAdListener listener) {

        videoAdListener = listener;
        AdsManager.instance().showRewardVideo(activity, rewardID);
    }

    public boolean hasRewardVideo(Activity activity) {
        return AdsManager.instance().hasRewardVideo(activity);
    }

    /**
     * Only stores the listener; the activity, placement and size map are not used here, and any
     * later `NATIVE_*` event goes to this listener.
     */
    public void requestNative(final Activity activity, final String placement, Map<String, Integer> sizeMap, NativeListener listener){
        nativeListener = listener;
    }

    /**
     * For a country that `checkGDPRCountry` does not match, this returns `true` without consulting
     * `AdsManager`; only matched countries get the stored consent state.
     */
    public boolean getGDPRStatus(){
        if (AppUtils.checkGDPRCountry()){
            return AdsManager.instance().getGDPRStatus();
        }
        return true;
    }

    public void agreeGDPR(boolean agree){
        AdsManager.instance().agreeGDPR(agree);
    }

    public void onDestroy(Activity activity){
        AdsManager.instance().onDestroy(activity);
    }

    /**
     * Event names are matched exactly, and names not listed here are ignored. Each case calls its
     * listener only when one is set, so events that arrive before a setter is called are dropped,
     * not queued.
     */
    @Override
    public void onAdsStateChange(String event, String message) {
        switch (event){

            case "INIT_SUCCEED":
                if(null != mediationListener){
                    mediationListener.onInitSucceed();
                }
                break;
            case "INIT_FAIL":
                if(null != mediationListener){
                    mediationListener.onFailed(message);
                }
                break;
            case "SPLASH_LOADED":
                if(null != splashListener){
                    splashListener.onAdLoad();
                }
                break;
            case "SPLASH_IMPRESSION":
                if(null != splashListener){
                    splashListener.onSplashImpression();
                }
                break;
            case "SPLASH_FAILED":
                if(null != splashListener){
                    splashListener.onFailed(message);
                }
                break;
            case "BANNER_LOADED":
                if(null != bannerStateListener){
                    bannerStateListener.onLoaded();
                }
                break;
            case "BANNER_FAILED":
                if(null != bannerStateListener){
                    bannerStateListener.onFailed(message);
                }
                break;
            case "BANNER_IMPRESSION":
                if(null != bannerStateListener){
                    bannerStateListener.onImpression();
                }
                break;
            case "BANNER_CLICK":
                if(null != bannerStateListener){
                    bannerStateListener.onClick();
                }
                break;
            case "INTERSTITIAL_LOADED":
                if(null != interstitialStateListener){
                    interstitialStateListener.onLoaded();
                }
                break;
            case "INTERSTITIAL_FAILED":
                if(null != interstitialStateListener){
                    interstitialStateListener.onFailed(message);
                }
                break;
            case "INTERSTITIAL_CLICK":
                if(null != interstitialStateListener){
                    interstitialStateListener.onClick();
                }
                break;
            // Interstitial open and close go to the shared `videoAdListener`, not to
            // `interstitialStateListener`, which only gets loaded, click and failed.
            case "INTERSTITIAL_OPEN":
                if(null != videoAdListener){
                    videoAdListener.onOpen();
                }
                break;
            case "INTERSTITIAL_CLOSE":
                if(null != videoAdListener){
                    videoAdListener.onClose();
                }
                break;
            case "INTERSPAGE_LOADED":
                if(null != intersPageStateListener){
                    intersPageStateListener.onLoaded();
                }
                break;
            case "INTERSPAGE_FAILED":
                if(null != intersPageStateListener){
                    intersPageStateListener.onFailed(message);
                }
                break;
            case "INTERSPAGE_CLICK":
                if(null != intersPageStateListener){
                    intersPageStateListener.onClick();
                }
                break;
            // Unlike the interstitial and reward cases, inters-page open and close also need
            // `intersPageStateListener` to be set; with only `videoAdListener` set, the event is
            // dropped.
            case "INTERSPAGE_OPEN":
                if(null != intersPageStateListener && null != videoAdListener){
                    videoAdListener.onOpen();
                }
                break;
            case "INTERSPAGE_CLOSE":
                if(null != intersPageStateListener && null != videoAdListener){
                    videoAdListener.onClose();
                }
                break;
            case "REWARD_LOADED":
                if(null != rewardVideoStateStateListener){
                    rewardVideoStateStateListener.onLoaded();
                }
                break;
            case "NATIVE_LOADED":
                if(null != nativeListener){
                    nativeListener.onNativeLoaded();
                }
                break;
            case "NATIVE_OPEN":
                if(null != nativeListener){
                    nativeListener.onNativeOpen();
                }
                break;
            case "NATIVE_FAILED":
                if(null != nativeListener){
                    nativeListener.onNativeFailed(message);
                }
                break;
            case "NATIVE_CLICK":
                if(null != nativeListener){
                    nativeListener.onNativeClick();
                }
                break;
            case "NATIVE_CLOSE":
                if(null != nativeListener){
                    nativeListener.onNativeClose();
                }
                break;
            case "REWARD_FAILED":
                if(null != rewardVideoStateStateListener){
                    rewardVideoStateStateListener.onFailed(message);
                }
                break;
            case "REWARD_CLICK":
                if(null != rewardVideoStateStateListener){
                    rewardVideoStateStateListener.onClick();
                }
                break;
            // Reward open, close and complete also go to the shared `videoAdListener` that
            // `showRewardVideo` set.
            case "REWARD_OPEN":
                if(null != videoAdListener){
                    videoAdListener.onOpen();
                }
                break;
            case "REWARD_CLOSE":
                if(null != videoAdListener){
                    videoAdListener.onClose();
                }
                break;
            case "REWARD_COMPLETE":
                if(null != videoAdListener){
                    videoAdListener.omComplete();
                }
                break;
            // The message is forwarded as-is; a null message gives a null argument.
            case "LTV_IMPRESSION_DATA":
                if (mAdImpressionListener != null) {
                    mAdImpressionListener.onAdLtvData(message);
                }
                break;
        }
    }
}
