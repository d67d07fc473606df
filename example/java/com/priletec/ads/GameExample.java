/*
 * Plays a whole game session against the plug-in under Robolectric and prints what each part
 * received. The local servers start first, then the game activity comes up, ThinkingData, Adjust
 * and ReYun are initialized, and recorders are set on the ad listeners. The game then goes through
 * the ad formats, consent and tracking calls, a trip to the background and back, a ReYun
 * attribution answer and an album save. Every listener writes into one shared list. The run waits
 * on that list, on the messages sent to Unity and on the servers' request log, then prints them
 * with the ThinkingData and ReYun records.
 */
package com.priletec.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.provider.MediaStore;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.AdjustConfig;
import com.priletec.LocalServers;
import com.priletec.TestGame;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.AnalyticsPrefers;
import com.priletec.analytics.thinking.ThinkingManager;
import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.ExtensionUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's part, as a Unity game plays it, under Robolectric: the app starts from the manifest,
 * the game's activity comes up, and the game calls the plug-in's public API in a game's order.
 * The servers the plug-in talks to are served on this machine. Prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * App id given to ThinkingManager; the records printed at the end are read from this instance
     * and from the one named "tb_" plus this id.
     */
    private static final String APP_ID = "example_game";
    private static final String ANALYTICS_APP_ID = "example_analytics";
    /** The event properties printed; the device fields that every event carries are left out. */
    private static final String[] EVENT_KEYS = {"event_type", "e_type", "page", "action", "status", "args", "params",
            "event_code", "session_step", "is_newsession", "#duration"};
    /**
     * A copy-on-write list because waitFor reads it on the test thread while callbacks, such as
     * Adjust's attribution, can add to it from other threads.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Started before anything else: start() points the manifest URLs and Adjust's test options
        // at the local servers, so the inits below already see them.
        LocalServers servers = new LocalServers().start(app);
        // setup() takes the activity through create, start and resume, so the game is in the
        // foreground before any init; game is kept to pause and resume it later.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = game.get();

        ThinkingManager.instance().initThinkingData(app, "example", APP_ID, "https://collector.example/");
        Analytics.instance().initThinkingData(app, ANALYTICS_APP_ID);
        // Adjust runs in its sandbox environment; the callback records only the network, which the
        // local Adjust server answers as Organic unless adjustAttribution is changed.
        Analytics.instance().initAdjustInChina(app, new AdjustConfig(app, "abcdefghijkl", AdjustConfig.ENVIRONMENT_SANDBOX),
                attribution -> calls.add("Adjust attribution: " + attribution.network));
        Analytics.instance().setReYunCallback(json -> calls.add("ReYun result: " + json));
        Analytics.instance().initReyun(activity, "example_reyun_key", "example_channel");
        // One second of main-looper work lets the inits' posted work finish before the ads start.
        TestGame.idle(1);

        AdController ads = AdController.instance();
        ads.setSplashListener(new AdController.SplashListener() {
            public void onAdLoad() { calls.add("splash loaded"); }
            public void onSplashImpression() { calls.add("splash impression"); }
            public void onFailed(String err) { calls.add("splash failed: " + err); }
        });
        ads.setBannerStateListener(new AdController.BannerStateListener() {
            public void onLoaded() { calls.add("banner loaded"); }
            public void onImpression() { calls.add("banner impression"); }
            public void onClick() { calls.add("banner click"); }
            public void onFailed(String err) { calls.add("banner failed: " + err); }
        });
        ads.setInterstitialStateListener(new AdController.InterstitialStateListener() {
            public void onLoaded() { calls.add("interstitial loaded"); }
            public void onClick() { calls.add("interstitial click"); }
            public void onFailed(String err) { calls.add("interstitial failed: " + err); }
        });
        ads.setIntersPageStateListener(new AdController.IntersPageStateListener() {
            public void onLoaded() { calls.add("inters page loaded"); }
            public void onClick() { calls.add("inters page click"); }
            public void onFailed(String err) { calls.add("inters page failed: " + err); }
        });
        ads.setRewardVideoStateStateListener(new AdController.RewardVideoStateStateListener() {
            public void onLoaded() { calls.add("reward loaded"); }
            public void onClick() { calls.add("reward click"); }
            public void onFailed(String err) { calls.add("reward failed: " + err); }
        });
        ads.setNativeListener(new AdController.NativeListener() {
            public void onNativeLoaded() { calls.add("native loaded"); }
            public void onNativeOpen() { calls.add("native open"); }
            public void onNativeClose() { calls.add("native close"); }
            public void onNativeFailed(String err) { calls.add("native failed: " + err); }
            public void onNativeClick() { calls.add("native click"); }
        });
        ads.setAdImpressionListener(result -> calls.add("LTV impression: " + result));
        // Called after every listener is set, so the first results already reach them.
        ads.init(activity, new AdController.MediationListener() {
            public void onInitSucceed() { calls.add("mediation init succeed"); }
            public void onFailed(String err) { calls.add("mediation init failed: " + err); }
        });
        TestGame.idle(1);
        // Read only after the looper ran, as AdsTest also does after its init.
        calls.add("hasInitAds = " + ads.hasInitAds());

        ads.loadSplash(activity, false);
        ads.showSplash(activity);
        // Six seconds, because AdsTest finds the splash impression still unreported after one
        // second but reported after five more.
        TestGame.idle(6);

        ads.showBanner(activity, false);
        TestGame.idle(1);
        ads.hideBanner();
        TestGame.idle(1);

        // One listener shared by the three full-screen ads; omComplete is the interface's own
        // spelling.
        AdController.VideoAdListener video = new AdController.VideoAdListener() {
            public void onOpen() { calls.add("video open"); }
            public void onClose() { calls.add("video close"); }
            public void omComplete() { calls.add("video complete"); }
        };
        // Each has-check is recorded just before its show, so the printout tells whether an ad was
        // ready when the game asked.
        calls.add("hasInterstitial = " + ads.hasInterstitial(activity));
        ads.showInterstitial(activity, "level_end", video);
        TestGame.idle(1);
        calls.add("hasIntersPage = " + ads.hasIntersPage(activity));
        ads.showIntersPage(activity, "shop", video);
        TestGame.idle(1);
        calls.add("hasRewardVideo = " + ads.hasRewardVideo(activity));
        ads.showRewardVideo(activity, "double_coins", video);
        TestGame.idle(1);

        ads.loadNativeAd(activity, 0.8, 0.3);
        TestGame.idle(1);
        // The position is given as fractions of the screen; AdsTest finds 0.5, 0.25 placing the ad
        // at half the width and a quarter of the height, so here on a 1080 by 1920 screen x is 108
        // and y is 1152.
        ads.showNativeAd(activity, 0.1, 0.6);
        TestGame.idle(1);
        calls.add("hasNative = " + ads.hasNative());
        ads.hideNative();
        TestGame.idle(1);

        // Read before agreeing, so the printout shows the consent status the game starts with.
        calls.add("GDPR status = " + ads.getGDPRStatus());
        ads.agreeGDPR(true);
        AdsManager.instance().setTrackingEvent("level_start");
        AdsManager.instance().logReYunRegister("player_1");
        AdsManager.instance().logReYunRevenue("order_1", "alipay", "CNY", 6f);
        AdsManager.instance().getReYunId();
        // GameManager and OnStrategy name the Unity object and method for the strategy answer; the
        // final wait looks for GameManager.OnStrategy among the messages sent to Unity.
        Analytics.instance().uploadAdjustUserDataToServer("GameManager", "OnStrategy");
        calls.add("OAID = " + Analytics.instance().getAndroidOAID(app));
        calls.add("JSON as bundle = " + Analytics.instance().convertJsonToBundle("{\"level\":3,\"vip\":true}"));

        ThinkingManager.instance().logPageViewBeginEventWithPage("home", null);
        ThinkingManager.instance().logClickEventWithPage("home", "play", "1", null);
        ThinkingManager.instance().logPageViewEndEventWithPage("home", null);

        // Pausing and stopping, then starting and resuming, takes the game to the background and
        // back for the Adjust session the next comment relies on.
        game.pause().stop();
        TestGame.idle(1);
        game.start().resume();
        // back in the foreground Adjust sends its session; its answer carries the attribution and the adid
        TestGame.waitFor(() -> calls.stream().anyMatch(c -> c.startsWith("Adjust attribution")));
        Analytics.instance().getGAID(activity, id -> calls.add("GAID: " + id));

        // A paid attribution answer with code 0 and spread URL spread_1; the same text goes to
        // setReYunResult below.
        String paid = "{\"code\":0,\"info\":{\"result\":\"paid\","
                + "\"spreadname\":\"toutiao\",\"groupname\":\"spring\",\"groupid\":\"12\","
                + "\"spreadurl\":\"spread_1\"}}";
        // Hands that answer straight to the ReYun attribution listener with HTTP status 200, as if
        // the query had returned it.
        Tracking.attributionQueryListener.onComplete(200, paid);
        // the event config for that spread URL names the key event
        TestGame.waitFor(() -> !AnalyticsPrefers.getReYunEventName(app).isEmpty());
        AdsManager.instance().setTrackingEvent("level_up");
        ads.setReYunResult(paid);
        // A four-byte file in the cache is enough to copy into the album; album.size() at the end
        // shows how many bytes arrived.
        File picture = new File(app.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // the device's media store takes the picture's bytes
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // Robolectric's content resolver gives this stream to whoever opens an output stream on
        // image item 1 of the external collection, so what insert2Album writes there lands in
        // album.
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), album);
        String albumUri = ExtensionUtil.insert2Album(activity, picture.getPath());

        // Waits for the three slow results: the strategy answer sent to Unity, the GAID callback,
        // and a server request that carries spread_1.
        TestGame.waitFor(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("GameManager.OnStrategy"))
                && calls.stream().anyMatch(c -> c.startsWith("GAID"))
                && servers.requests.stream().anyMatch(r -> r.contains("spread_1")));
        // One more second of looper work so callbacks posted by those results are in the printout.
        TestGame.idle(1);

        print("listener calls", calls);
        print("messages to Unity", UnityPlayer.messages);
        // Three ThinkingData instances: the one with the tb_ prefix, the one ThinkingManager was
        // given, and the one Analytics uses.
        for (String appId : new String[]{"tb_" + APP_ID, APP_ID, ANALYTICS_APP_ID}) {
            List<JSONObject> records = ThinkingAnalyticsSDK.sharedInstance(app, appId, null).records;
            List<String> lines = new CopyOnWriteArrayList<>();
            for (JSONObject record : records) {
                JSONObject properties = record.optJSONObject("properties");
                // Event records, which have an #event_name, are cut down to EVENT_KEYS; putOpt
                // skips absent values, so only keys the event has appear. Records without a name,
                // such as user-property operations, print whole.
                if (!record.isNull("#event_name")) {
                    JSONObject shown = new JSONObject();
                    for (String key : EVENT_KEYS) {
                        shown.putOpt(key, properties.opt(key));
                    }
                    properties = shown;
                }
                // Each line reads as type, event name and properties; a record without a name
                // shows a blank between.
                lines.add(record.optString("#type") + " " + record.optString("#event_name") + " " + properties);
            }
            print("ThinkingData records of " + appId, lines);
        }
        print("ReYun Tracking records", Tracking.records);
        print("server requests", servers.requests);
        System.out.println("== album URI\n" + albumUri + " (" + album.size() + " bytes)");
        // The servers stop only after everything is printed.
        servers.shutdown();
    }

    private static void print(String title, List<String> lines) {
        System.out.println("== " + title);
        for (String line : lines) {
            System.out.println(line);
        }
    }
}
