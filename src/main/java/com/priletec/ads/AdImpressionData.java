/*
 * Holds per-ad-kind impression details (network, placement, revenue, eCPM and so on), one record
 * per ad kind. Each record is created lazily by its getter, so repeated calls return and mutate
 * the same object rather than a fresh snapshot. All six record classes share their fields through
 * `BaseAdData` and add nothing of their own.
 */
package com.priletec.ads;

public class AdImpressionData {

    private SplashData mSplashData;
    private BannerData mBannerData;
    private InterstitialData mInterstitialData;
    private IntersPageData mIntersPageData;
    private RewardData mRewardData;
    private NativeData mNativeData;

    /**
     * Never returns null: the first call creates an empty record, and later calls hand back that
     * same instance, so values set through it stay until overwritten. The other five getters
     * follow the same pattern.
     */
    public RewardData getRewardData() {
        if (mRewardData == null) {
            mRewardData = new RewardData();
        }
        return mRewardData;
    }

    public InterstitialData getInterstitialData() {
        if (mInterstitialData == null) {
            mInterstitialData = new InterstitialData();
        }
        return mInterstitialData;
    }

    public IntersPageData getIntersPageData() {
        if (mIntersPageData == null) {
            mIntersPageData = new IntersPageData();
        }
        return mIntersPageData;
    }

    public BannerData getBannerData() {
        if (mBannerData == null) {
            mBannerData = new BannerData();
        }
        return mBannerData;
    }

    public SplashData getSplashData() {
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
     * Plain mutable holder. All values are stored as strings, including revenue, eCPM and lifetime
     * value, so callers must parse them for arithmetic.
     */
    public static class BaseAdData {
        private String instanceId;
        private String adNetworkName;
        /**
         * The only field with a default: `sceneName` starts as an empty string, while every other
         * field stays null until its setter is called.
         */
        private String sceneName = "";
        private String placementId;
        private String placementAdType;
        private String revenue;
        private String ecpm;
        private String lifeTimeValue;
        private String instanceName;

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

        public String getRevenue() {
            return revenue;
        }

        public void setRevenue(String revenue) {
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
     * Adds no members; the separate subclasses only give each ad kind its own type and its own
     * slot in the outer class.
     */
    public static class RewardData extends BaseAdData {


    }

    public static class InterstitialData extends BaseAdData {


    }

    public static class IntersPageData extends BaseAdData {

    }

    public static class BannerData extends BaseAdData {

    }

    public static class SplashData extends BaseAdData {


    }

    public static class NativeData extends BaseAdData {

    }
}
