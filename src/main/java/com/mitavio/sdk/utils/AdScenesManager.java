/*
 * Keeps one record per ad format (reward, interstitial, interstitial page, banner, splash, native)
 * behind a shared manager, so code that records details about an ad and code that reads them later
 * work on the same object. instance() creates the manager on first use. Each getter creates its
 * record on first access and returns that same record afterwards, so values stay until a setter
 * overwrites them. The six record types all reuse BaseAdData's fields and add none. The
 * constructor is public, so a manager built with new keeps its own separate records.
 */
package com.mitavio.sdk.utils;

public class AdScenesManager {


    private BannerData mBannerData;
    private InterstitialData mInterstitialData;
    private IntersPageData mIntersPageData;

    private SplashData mSplashData;
    private NativeData mNativeData;


    private RewardData mRewardData;
    private static AdScenesManager instance;

    public AdScenesManager() {

    }

    /**
     * The first call creates the manager; every later call returns that same object.
     */
    public static AdScenesManager instance() {
        if (instance == null) {
            instance = new AdScenesManager();
        }
        return instance;
    }

    /**
     * The first call creates an empty record, with all strings null and revenue 0.0. Later calls
     * return that same record, so values set through one caller are visible to all others. The
     * five getters below follow the same pattern.
     */
    public RewardData getRewardData(){
        if (mRewardData == null) {
            mRewardData = new RewardData();
        }
        return mRewardData;
    }

    public InterstitialData getInterstitialData (){
        if (mInterstitialData == null) {
            mInterstitialData = new InterstitialData();
        }
        return mInterstitialData;
    }

    public IntersPageData getIntersPageData(){
        if (mIntersPageData == null) {
            mIntersPageData = new IntersPageData();
        }
        return mIntersPageData;
    }
    public BannerData getBannerData(){
        if (mBannerData == null) {
            mBannerData = new BannerData();
        }
        return mBannerData;
    }
    public SplashData getSplashData(){
        if (mSplashData == null) {
            mSplashData = new SplashData();
        }
        return mSplashData;
    }
    public NativeData getNativeData(){
        if (mNativeData == null) {
            mNativeData = new NativeData();
        }
        return mNativeData;
    }

    /**
     * A plain mutable holder with no validation. revenue is a double, while ecpm and lifeTimeValue
     * are strings kept exactly as given.
     */
    public static class BaseAdData {
        private String mRvBase64Value;
        private String mOtherValue;
        private String adNetworkName;
        private String instanceId;
        private String placementAdType;
        private String placementId;
        /**
         * Stays 0.0 until set, so an unset revenue reads the same as a real zero.
         */
        private double revenue;
        private String sceneName;
        private String ecpm;
        private String lifeTimeValue;
        private String instanceName;

        public String getRvBase64Value() {
            return mRvBase64Value;
        }

        public void setRvBase64Value(String mRvBase64Value) {
            this.mRvBase64Value = mRvBase64Value;
        }

        public String getOtherValue() {
            return mOtherValue;
        }

        public void setOtherValue(String otherValue) {
            this.mOtherValue = otherValue;
        }

        public String getAdNetworkName() {
            return adNetworkName;
        }

        public void setAdNetworkName(String adNetworkName) {
            this.adNetworkName = adNetworkName;
        }

        public String getInstanceId() {
            return instanceId;
        }

        public void setInstanceId(String instanceId) {
            this.instanceId = instanceId;
        }

        public String getPlacementAdType() {
            return placementAdType;
        }

        public void setPlacementAdType(String placementAdType) {
            this.placementAdType = placementAdType;
        }

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public double getRevenue() {
            return revenue;
        }

        public void setRevenue(double revenue) {
            this.revenue = revenue;
        }

        public String getSceneName() {
            return sceneName;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public String getEcpm() {
            return ecpm;
        }

        public void setEcpm(String ecpm) {
            this.ecpm = ecpm;
        }

        public String getLifeTimeValue() {
            return lifeTimeValue;
        }

        public void setLifeTimeValue(String lifeTimeValue) {
            this.lifeTimeValue = lifeTimeValue;
        }

        public String getInstanceName() {
            return instanceName;
        }

        public void setInstanceName(String instanceName) {
            this.instanceName = instanceName;
        }
    }

    /**
     * These subclasses add no members. Each gives one format its own type and its own slot in the
     * manager.
     */
    public static class RewardData extends BaseAdData{}
    public static class InterstitialData extends BaseAdData{}
    public static class IntersPageData extends BaseAdData{}
    public static class BannerData extends BaseAdData{}
    public static class SplashData extends BaseAdData{}
    public static class NativeData extends BaseAdData{}

}
