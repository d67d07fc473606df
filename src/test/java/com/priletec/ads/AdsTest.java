/*
 * Drives the ads plug-in's public API against the mediation SDK under Robolectric and checks three
 * outputs per ad format: calls on listeners, engine messages sent to the Unity object
 * AdsCallbackCenter, and ThinkingData records with report values queued in DeviceUtil's
 * preferences. Each test starts from fresh plug-in singletons, with every listener a recorder
 * writing into calls. Some tests reach the SDK's own listener through reflection to drive events
 * the plug-in has no call for, such as an early close, show errors or a full-screen ad on screen.
 */
package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.mitavio.sdk.ImpressionData;
import com.mitavio.sdk.interstitial.InterstitialAd;
import com.mitavio.sdk.interstitial.InterstitialAdListener;
import com.mitavio.sdk.utils.AdScenesManager;
import com.mitavio.sdk.utils.cache.DataCache;
import com.mitavio.sdk.utils.error.Error;
import com.mitavio.sdk.utils.model.Scene;
import com.mitavio.sdk.video.RewardedVideoAd;
import com.mitavio.sdk.video.RewardedVideoListener;
import com.priletec.TestGame;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.DeviceUtil;
import com.priletec.analytics.thinking.ThinkingManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Lines written by the recorders in call order; tests compare slices filtered by listener
     * name.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private ThinkingAnalyticsSDK analytics;
    private AdController ads;

    @Before
    public void startGame() throws Exception {
        // Singletons outlive a test in the same JVM, so reset comes first; the ads_test records
        // are cleared too, so each test sees only its own events.
        TestGame.reset();
        Analytics.instance().initThinkingData(app, "ads_test");
        analytics = ThinkingAnalyticsSDK.sharedInstance(app, "ads_test", null);
        analytics.records.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ads = AdController.instance();
        // All seven listeners record, so a test can check any format's calls without setting them
        // itself.
        ads.setSplashListener(recorder(AdController.SplashListener.class, "splash"));
        ads.setBannerStateListener(recorder(AdController.BannerStateListener.class, "banner"));
        ads.setInterstitialStateListener(recorder(AdController.InterstitialStateListener.class, "inter"));
        ads.setIntersPageStateListener(recorder(AdController.IntersPageStateListener.class, "page"));
        ads.setRewardVideoStateStateListener(recorder(AdController.RewardVideoStateStateListener.class, "reward"));
        ads.setNativeListener(recorder(AdController.NativeListener.class, "native"));
        ads.setAdImpressionListener(recorder(AdController.AdImpressionListener.class, "ltv"));
    }

    /** A listener that writes each call as "name.method" or "name.method:argument". */
    private <T> T recorder(Class<T> type, String name) {
        // args is null for methods without parameters, and only the first argument is written,
        // e.g. onFailed("x") on banner gives banner.onFailed:x; returning null suits void methods
        // only.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add(name + "." + method.getName() + (args == null ? "" : ":" + args[0]));
            return null;
        }));
    }

    private void init() {
        ads.init(activity, recorder(AdController.MediationListener.class, "mediation"));
        // One second of looper work lets the init's posted results reach the mediation recorder
        // before a test asserts.
        TestGame.idle(1);
    }

    private static List<String> engine() {
        // Cuts the 35-character prefix, AdsCallbackCenter.OnEngineMessage plus colon and space,
        // leaving e.g. INIT_ADS.
        return UnityPlayer.messages.stream().filter(m -> m.startsWith("AdsCallbackCenter.OnEngineMessage: "))
                .map(m -> m.substring(35)).collect(Collectors.toList());
    }

    private static String queued(String key) {
        // Empty when nothing is queued under the key.
        return DeviceUtil.getSharedPreferences().getString(key, "");
    }

    private List<String> userOps(String type) {
        // Properties of the records of one ThinkingData #type, such as user_add or user_set, as
        // JSON text for exact comparison.
        return analytics.records.stream().filter(r -> r.optString("#type").equals(type))
                .map(r -> r.optJSONObject("properties").toString()).collect(Collectors.toList());
    }

    private static Object sdkListener(Class<?> ad) throws Exception {
        // The SDK ad class holds its single instance in the static field AD and the listener it
        // reports to in mListener; tests call that listener directly.
        Field instance = ad.getDeclaredField("AD");
        instance.setAccessible(true);
        Field listener = ad.getDeclaredField("mListener");
        listener.setAccessible(true);
        return listener.get(instance.get(null));
    }

    @Test
    public void initReportsSuccess() {
        init();
        assertTrue(calls.contains("mediation.onInitSucceed"));
        assertTrue(ads.hasInitAds());
        // Relies on Robolectric's default locale being US, and the plug-in reports the same
        // country.
        assertEquals("US", Locale.getDefault().getCountry());
        assertEquals("US", ads.getRealCountry());
        // INIT_ADS and INIT_SUCCEED are the first two engine messages and the only two track
        // events.
        assertEquals(Arrays.asList("INIT_ADS", "INIT_SUCCEED"), engine().subList(0, 2));
        assertEquals(Arrays.asList("INIT_ADS", "INIT_SUCCEED"), analytics.records.stream()
                .filter(r -> r.optString("#type").equals("track")).map(r -> r.optString("#event_name"))
                .collect(Collectors.toList()));
        assertTrue(userOps("user_setOnce").contains("{\"install_store\":\"test_channel\"}"));
    }

    @Test
    public void initWithoutAppKeyFails() {
        // Without the app key in the meta-data, init ends in onFailed and no engine message is
        // sent at all.
        TestGame.metaData(app).remove("om_app_id");
        init();
        assertTrue(calls.get(calls.size() - 1).startsWith("mediation.onFailed:"));
        assertFalse(calls.contains("mediation.onInitSucceed"));
        assertTrue(engine().isEmpty());
    }

    @Test
    public void splashLoadsShowsAndIsDismissed() {
        init();
        ads.loadSplash(activity, false);
        // The logo shows once the splash is loaded and is gone after the impression.
        View logo = activity.findViewById(R.id.iv_logo);
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertTrue(calls.contains("splash.onAdLoad"));
        ads.showSplash(activity);
        // The impression comes after more than one second and within six.
        TestGame.idle(1);
        assertFalse(calls.contains("splash.onSplashImpression"));
        TestGame.idle(5);
        assertTrue(calls.contains("splash.onSplashImpression"));
        assertEquals(View.GONE, logo.getVisibility());
        assertTrue(engine().containsAll(Arrays.asList("SPLASH_LOADED", "SPLASH_IMPRESSION")));
        assertTrue(queued("ad_adjust_data").contains("spls01"));
        assertTrue(userOps("user_add").contains("{\"splash_im_times\":1}"));
    }

    @Test
    public void bannerShowsReportsClickAndHides() {
        init();
        ads.showBanner(activity, true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner container is the last view added to the content; its first child is the ad
        // view clicked.
        ViewGroup container = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        container.getChildAt(0).performClick();
        assertEquals(Arrays.asList("banner.onLoaded", "banner.onImpression", "banner.onClick"),
                calls.stream().filter(c -> c.startsWith("banner.")).collect(Collectors.toList()));
        assertTrue(engine().containsAll(Arrays.asList("BANNER_LOADED", "BANNER_IMPRESSION", "BANNER_CLICK")));
        // Two values, comma-joined in the order queued.
        assertEquals("bnnr01,frst01", queued("ad_adjust_data"));
        assertEquals("rvnu01_0.002_usd", queued("revenue_adjust"));
        // The queued revenue carries 0.002, and the expected ecpm, 2.0, is that revenue times
        // 1000.
        assertTrue(calls.contains("ltv.onAdLtvData:{\"adtype\":\"Banner\",\"networkName\":\"TopOn\","
                + "\"instanceID\":\"topon_1001\",\"ecpm\":\"2.0\"}"));
        ads.hideBanner();
        TestGame.idle(1);
        // hideBanner empties the container only after the looper runs.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsOnceThenReloads() {
        init();
        assertTrue(ads.hasInterstitial(activity));
        // The show opens and closes at once; the shown ad is used up, so the next show fails
        // through the state listener, and after a second of looper work a new one is ready.
        ads.showInterstitial(activity, "level_end", recorder(AdController.VideoAdListener.class, "video"));
        assertEquals(Arrays.asList("video.onOpen", "video.onClose"),
                calls.stream().filter(c -> c.startsWith("video.")).collect(Collectors.toList()));
        assertFalse(ads.hasInterstitial(activity));
        ads.showInterstitial(activity, "level_end", recorder(AdController.VideoAdListener.class, "video"));
        assertTrue(calls.get(calls.size() - 1).startsWith("inter.onFailed:"));
        TestGame.idle(1);
        assertTrue(ads.hasInterstitial(activity));
        assertTrue(engine().containsAll(Arrays.asList("INTERSTITIAL_LOADED", "INTERSTITIAL_SHOW",
                "INTERSTITIAL_OPEN", "INTERSTITIAL_CLOSE", "INTERSTITIAL_FAILED")));
        assertTrue(queued("ad_adjust_data").startsWith("intr01"));
        // The scene given to showInterstitial appears in the impression data sent to the ltv
        // recorder.
        assertTrue(calls.stream().anyMatch(c -> c.startsWith("ltv.") && c.contains("\"scenes\":\"level_end\"")));
    }

    @Test
    public void intersPageOpensAndClosesOnlyWithItsStateListener() {
        init();
        // With no state listener the show gives the video listener nothing; once the listener is
        // set again the same show opens and closes.
        ads.setIntersPageStateListener(null);
        assertTrue(ads.hasIntersPage(activity));
        ads.showIntersPage(activity, "shop", recorder(AdController.VideoAdListener.class, "video"));
        assertFalse(calls.stream().anyMatch(c -> c.startsWith("video.")));
        TestGame.idle(1);
        ads.setIntersPageStateListener(recorder(AdController.IntersPageStateListener.class, "page"));
        ads.showIntersPage(activity, "shop", recorder(AdController.VideoAdListener.class, "video"));
        assertEquals(Arrays.asList("video.onOpen", "video.onClose"),
                calls.stream().filter(c -> c.startsWith("video.")).collect(Collectors.toList()));
        assertTrue(engine().containsAll(Arrays.asList("INTERSPAGE_SHOW", "INTERSPAGE_OPEN", "INTERSPAGE_CLOSE")));
        assertTrue(queued("ad_adjust_data").contains("inpg01"));
    }

    @Test
    public void rewardedVideoCompletesAndSendsTheSecret() {
        init();
        assertTrue(ads.hasRewardVideo(activity));
        ads.showRewardVideo(activity, "double_coins", recorder(AdController.VideoAdListener.class, "video"));
        // A completed reward gives open and omComplete but no close.
        assertEquals(Arrays.asList("video.onOpen", "video.omComplete"),
                calls.stream().filter(c -> c.startsWith("video.")).collect(Collectors.toList()));
        assertTrue(engine().containsAll(Arrays.asList("REWARD_SHOW", "REWARD_OPEN", "REWARD_COMPLETE")));
        String secret = AdScenesManager.instance().getRewardData().getRvBase64Value();
        // The secret sent to Unity equals the base64 value in the scenes manager's reward data.
        assertTrue(UnityPlayer.messages.contains("AdsCallbackCenter.OnRewardSecret: " + secret));
        assertTrue(userOps("user_add").contains("{\"reward_im_times\":1}"));
        assertTrue(queued("ad_adjust_data").contains("rewd01"));
    }

    @Test
    public void rewardClosedEarlyAndShowErrors() throws Exception {
        init();
        ads.showRewardVideo(activity, "", recorder(AdController.VideoAdListener.class, "video"));
        // Calls are cleared after one show so only the events driven below through the SDK's
        // listener are counted.
        calls.clear();
        RewardedVideoListener listener = (RewardedVideoListener) sdkListener(RewardedVideoAd.class);
        Scene scene = new Scene("double_coins");
        listener.onRewardedVideoAdStarted(scene);
        // Closed after starting but without completion, so only onClose reaches the video
        // listener.
        listener.onRewardedVideoAdClosed(scene);
        assertEquals(Arrays.asList("video.onClose"), calls);
        assertEquals("REWARD_CLOSE", engine().get(engine().size() - 1));
        // Five show errors with different messages and one with no error each give onFailed and
        // REWARD_FAILED, six in all. The first four messages, in loop order, log sb_user_log with
        // SBUserType 1 to 4; the other two log none, and exactly one REWARD_PLAY_ERROR is sent.
        for (String kind : new String[]{"expireTimestamp", "tagId", "requestId", "timestampOut", "no fill"}) {
            listener.onRewardedVideoAdShowFailed(scene, new Error(1, "bad " + kind));
        }
        listener.onRewardedVideoAdShowFailed(scene, null);
        assertEquals(6, calls.stream().filter(c -> c.startsWith("reward.onFailed")).count());
        assertEquals(6, engine().stream().filter(m -> m.equals("REWARD_FAILED")).count());
        assertEquals(Arrays.asList("{\"SBUserType\":\"1\"}", "{\"SBUserType\":\"2\"}", "{\"SBUserType\":\"3\"}",
                "{\"SBUserType\":\"4\"}"), analytics.records.stream()
                .filter(r -> r.optString("#event_name").equals("sb_user_log"))
                .map(r -> r.optJSONObject("properties").toString()).collect(Collectors.toList()));
        assertEquals(1, engine().stream().filter(m -> m.equals("REWARD_PLAY_ERROR")).count());
    }

    @Test
    public void nativeLoadsShowsAtTheGivenPlaceAndHides() {
        init();
        ads.loadNativeAd(activity, 0.8, 0.3);
        assertTrue(calls.contains("native.onNativeLoaded"));
        assertTrue(ads.hasNative());
        // Fractions of the screen: 0.5 and 0.25 put the container at half the width and a quarter
        // of the height, e.g. x 540, y 480 on a 1080 by 1920 screen.
        ads.showNativeAd(activity, 0.5, 0.25);
        assertTrue(calls.contains("native.onNativeOpen"));
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        ViewGroup content = activity.findViewById(android.R.id.content);
        View container = content.getChildAt(content.getChildCount() - 1);
        assertEquals(screen.widthPixels / 2, (int) container.getX());
        assertEquals(screen.heightPixels / 4, (int) container.getY());
        ((ViewGroup) container).getChildAt(0).performClick();
        assertTrue(calls.contains("native.onNativeClick"));
        ads.hideNative();
        // hasNative turns false at once; the container becomes invisible only after the looper
        // runs.
        assertFalse(ads.hasNative());
        TestGame.idle(1);
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertTrue(engine().containsAll(Arrays.asList("NATIVE_LOADED", "NATIVE_OPEN", "NATIVE_CLICK")));
        assertTrue(queued("ad_adjust_data").contains("ntve01"));
    }

    @Test
    public void emptyPlacementIdsOnlyLog() {
        // With the banner, splash and native ids removed from the meta-data, those calls give no
        // listener call and no engine message for the three formats.
        for (String key : new String[]{"om_banner_id", "om_splash_id", "om_native_id"}) {
            TestGame.metaData(app).remove(key);
        }
        init();
        ads.showBanner(activity, false);
        ads.loadNativeAd(activity, 0.8, 0.3);
        ads.loadSplash(activity, true);
        TestGame.idle(1);
        assertFalse(calls.stream().anyMatch(c -> c.startsWith("banner.") || c.startsWith("native.")
                || c.startsWith("splash.")));
        assertFalse(engine().stream().anyMatch(m -> m.startsWith("BANNER") || m.startsWith("NATIVE")
                || m.startsWith("SPLASH")));
    }

    @Test
    public void bannerImpressionsAreDroppedWhileAFullscreenAdShows() throws Exception {
        init();
        InterstitialAdListener fullscreen = (InterstitialAdListener) sdkListener(InterstitialAd.class);
        // The SDK's interstitial listener is told a full-screen ad is showing; a banner shown
        // meanwhile loads but its impression is not reported, while the next banner show after the
        // close is.
        fullscreen.onInterstitialAdShowed(new Scene("level_end"));
        ads.showBanner(activity, false);
        assertTrue(calls.contains("banner.onLoaded"));
        assertFalse(calls.contains("banner.onImpression"));
        fullscreen.onInterstitialAdClosed(new Scene("level_end"));
        ads.showBanner(activity, false);
        assertTrue(calls.contains("banner.onImpression"));
    }

    @Test
    public void impressionDataByNetwork() throws Exception {
        init();
        ThinkingManager.instance().initThinkingData(app, "game", "ads_tm", "https://collector.example/");
        TestGame.idle(1);
        JSONObject json = new JSONObject().put("ad_network_name", "TopOn").put("placement_ad_type", "Rewarded")
                .put("ad_network_unit_id", "unit_1").put("placement_id", "p1").put("revenue", "0.005")
                .put("lifetime_value", "0.02").put("instance_name", "Mintegral Rewarded");
        // Each put changes the same JSONObject, so later calls keep earlier changes. With the
        // first network name no ltv data is sent, but the instance name is kept in the reward
        // data.
        AdsManager.instance().onImpression(null, new ImpressionData(json));
        assertFalse(calls.stream().anyMatch(c -> c.startsWith("ltv.")));
        assertEquals("Mintegral Rewarded", AdsManager.instance().mAdImpressionData.getRewardData().getInstanceName());

        // With the network name changed, ltv data is sent: adtype reward, instanceID from
        // ad_network_unit_id, and ecpm 5.0, which is the revenue 0.005 times 1000.
        AdsManager.instance().onImpression(null, new ImpressionData(json.put("ad_network_name", "Mintegral")));
        assertEquals(Arrays.asList("ltv.onAdLtvData:{\"adtype\":\"reward\",\"networkName\":\"Mintegral\","
                + "\"instanceID\":\"unit_1\",\"ecpm\":\"5.0\"}"), calls.stream().filter(c -> c.startsWith("ltv."))
                .collect(Collectors.toList()));
        assertEquals("rvnu01_0.005_usd", queued("revenue_adjust"));
        // The tb_ads_tm ThinkingData instance also gets the impression event.
        assertTrue(ThinkingAnalyticsSDK.sharedInstance(app, "tb_ads_tm", null).records.stream()
                .anyMatch(r -> r.optString("#event_name").equals("game_task_ad_content__imuserdata")));

        int sent = UnityPlayer.messages.size();
        // A revenue that is not a number, and a null impression, send nothing to Unity and leave
        // the queued revenue as it was.
        AdsManager.instance().onImpression(null, new ImpressionData(json.put("revenue", "n/a")));
        AdsManager.instance().onImpression(null, null);
        assertEquals(sent, UnityPlayer.messages.size());
        assertEquals("rvnu01_0.005_usd", queued("revenue_adjust"));
    }

    @Test
    public void gdprConsentCountsOnlyInTheListedCountries() {
        // The default locale is JVM-wide, so it is restored in finally for the other tests.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            // Before init, US reads true and Germany false; after init, US reads false until
            // agreeGDPR(true).
            assertTrue(ads.getGDPRStatus());
            Locale.setDefault(Locale.GERMANY);
            assertFalse(ads.getGDPRStatus());
            init();
            Locale.setDefault(Locale.US);
            assertFalse(ads.getGDPRStatus());
            ads.agreeGDPR(true);
            assertTrue(ads.getGDPRStatus());
        } finally {
            Locale.setDefault(locale);
        }
        // The consent is also written as the user property kk_gdpr_status.
        assertTrue(userOps("user_set").contains("{\"kk_gdpr_status\":true}"));
    }

    @Test
    public void appDialogChoiceIsKeptAndResetByInit() {
        // Kept in DataCache as 1 for true and 2 for false; init resets it to 0.
        ads.showAppDialog(true);
        assertEquals("1", DataCache.getInstance().getFromMem("ad_show_dialog", String.class));
        init();
        assertEquals("0", DataCache.getInstance().getFromMem("ad_show_dialog", String.class));
        ads.showAppDialog(false);
        assertEquals("2", DataCache.getInstance().getFromMem("ad_show_dialog", String.class));
    }

    @Test
    public void firstDayAndNextDayReportsAreEachDueOnce() {
        // Robolectric gives each test fresh preferences, so this call stores today as the first
        // day and is due; the retention check is not, since today minus the first day is 0, not 1.
        assertTrue(AdsPrefers.onFirstDayEvent(app));
        assertFalse(AdsPrefers.onFirstDayEvent(app));
        assertFalse(AdsPrefers.onRetentionEvent(app));
        long now = System.currentTimeMillis();
        long today = (now + TimeZone.getDefault().getOffset(now)) / 86400000L;
        // Moves the first day back one, so today minus first_day is 1, the retention day.
        app.getSharedPreferences("KKADS_User_property", 0).edit().putLong("first_day", today - 1).apply();
        init();
        TestGame.idle(8);
        // init made the next-day report, queued here, and used it up, so a direct check afterwards
        // is false.
        assertTrue(queued("ad_adjust_data").contains("rmin01"));
        assertFalse(AdsPrefers.onRetentionEvent(app));
    }
}
