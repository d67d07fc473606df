/*
 * Drives the ReYun integration through Analytics against local HTTP servers and the in-memory
 * ThinkingData instances. It covers init on a Unity activity, forwarded tracking events,
 * attribution answers fired through the stubbed Tracking listener, and the follow-up requests to
 * the event-config and attribution endpoints. setUp resets the game, starts LocalServers, builds
 * the activity, creates the game and analytics ThinkingData instances and clears their records, so
 * each test sees only what ReYun produces. The results list collects every attribution answer
 * handed to the game callback, and TestGame.idle and waitFor let posted and background work finish
 * before asserting.
 */
package com.priletec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.priletec.LocalServers;
import com.priletec.TestGame;
import com.priletec.analytics.thinking.ThinkingManager;
import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** ReYun through Analytics, its attribution answer and the event-config and attribution servers. */
@RunWith(RobolectricTestRunner.class)
public class ReYunTest {
    /**
     * A paid attribution answer. Its creativeid is empty, so the test can show that an empty id
     * still prints as empty parentheses, video().
     */
    private static final String PAID = "{\"code\":0,\"info\":{\"result\":\"paid\",\"spreadname\":\"toutiao\","
            + "\"groupname\":\"spring\",\"groupid\":\"12\",\"planname\":\"plan\",\"planid\":\"7\","
            + "\"creativename\":\"video\",\"creativeid\":\"\",\"spreadurl\":\"spread_1\"}}";
    private Application app;
    private LocalServers servers;
    private UnityPlayerActivity activity;
    /**
     * Copy-on-write so answers added from a background thread can be read safely while waitFor
     * polls the list.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestGame.reset();
        app = RuntimeEnvironment.getApplication();
        servers = new LocalServers().start(app);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ThinkingManager.instance().initThinkingData(app, "game", "reyun_game", "https://collector.example/");
        Analytics.instance().initThinkingData(app, "reyun_analytics");
        TestGame.idle(1);
        // ThinkingManager writes to the instance named tb_ plus its app id. Clearing both lists
        // drops the records from ThinkingData init, leaving only those this test's ReYun calls
        // add.
        thinking("tb_reyun_game").clear();
        thinking("reyun_analytics").clear();
        Analytics.instance().setReYunCallback(results::add);
    }

    @After
    public void tearDown() throws Exception {
        servers.shutdown();
    }

    private List<JSONObject> thinking(String appId) {
        // The stub keys instances by app id alone, so the null server URL still returns the
        // instance the code under test created.
        return ThinkingAnalyticsSDK.sharedInstance(app, appId, null).records;
    }

    private boolean recorded(String appId, String text) {
        // Matches substrings of the record's JSON text, so expected fragments must use
        // JSONObject.toString key order and escaping.
        return thinking(appId).stream().anyMatch(r -> r.toString().contains(text));
    }

    private void start() {
        Analytics.instance().initReyun(activity, "test_reyun_key", "store");
        // Idles six rounds so init and the steps it posts have run before anything is asserted.
        TestGame.idle(6);
    }

    @Test
    public void initWithCachedSpreadUrlFetchesEventConfigThatKeyEventsUse() throws Exception {
        // A cached spread URL makes init fetch the event config straight away, with spread_0 in
        // the query.
        AnalyticsPrefers.setReYunSpreadUrl(app, "spread_0");
        start();
        // Init hands ReYun the key with the _default_ channel, while the ThinkingData record still
        // reports store as attribution_channel.
        assertEquals("init test_reyun_key _default_", Tracking.records.get(0));
        assertTrue(recorded("tb_reyun_game", "\"ry_id\":\"" + Tracking.getDeviceId()));
        assertTrue(recorded("tb_reyun_game", "\"attribution_channel\":\"store\""));
        String query = "GET " + LocalServers.REYUN_EVENT + "?packageName=com.priletec.ads&spreadUrl=spread_0";
        assertTrue(TestGame.waitFor(() -> servers.requests.contains(query)
                && "level_up".equals(AnalyticsPrefers.getReYunEventName(app))));

        // level_up is the configured key event, so ReYun receives it as event_1 and a keyaction
        // record is logged. shop_open is not configured and goes out under its own name.
        Analytics.instance().setTrackingEvent("level_up");
        Analytics.instance().setTrackingEvent("shop_open");
        Analytics.instance().setReYunEvent("custom", "v1");
        Analytics.instance().reYunExitSdk();
        TestGame.idle(1);
        assertTrue(Tracking.records.containsAll(List.of("event event_1", "event shop_open", "event custom {param3=v1}",
                "exit")));
        JSONObject keyAction = thinking("tb_reyun_game").stream()
                .filter(r -> "game_task_ad_content__keyaction".equals(r.optString("#event_name"))).findFirst().get();
        JSONObject args = new JSONObject(keyAction.getJSONObject("properties").getString("args"));
        // The keyaction args carry the ReYun name event_1, not the game's level_up.
        assertEquals("event_1", args.getString("event_name"));
        assertTrue(args.getLong("convert_time") < 5);
    }

    @Test
    public void attributionAnswerOrganicOrPaid() throws Exception {
        start();
        // From here on the event-config endpoint answers 500, so the fetch started by the paid
        // answer fails and leads to the RE_YUN_KEYEVENT_ERROR record checked below.
        servers.answers.put(LocalServers.REYUN_EVENT, new MockResponse().setResponseCode(500));
        String organic = "{\"code\":0,\"info\":{\"result\":\"organic\"}}";
        // Calls the listener the stub kept, just as ReYun would. An organic result is written as
        // the network on both instances and as kk_user_source.
        Tracking.attributionQueryListener.onComplete(200, organic);
        assertTrue(recorded("reyun_analytics", "\"reyun_network\":\"organic\""));
        assertTrue(recorded("reyun_analytics", "\"kk_user_source\":\"organic\""));
        assertTrue(recorded("tb_reyun_game", "\"network\":\"organic\""));

        Tracking.attributionQueryListener.onComplete(200, PAID);
        // Each answer reaches the game callback unchanged and in arrival order.
        assertEquals(List.of(organic, PAID), results);
        // A paid answer stores its spreadurl, which then becomes the spreadUrl of the next
        // event-config query.
        assertEquals("spread_1", AnalyticsPrefers.getReYunSpreadUrl(app));
        // Campaign, ad group and creative are each written as name(id). For example, groupname
        // spring with groupid 12 gives spring(12).
        assertTrue(recorded("reyun_analytics", "{\"reyun_network\":\"toutiao\",\"reyun_campaign\":\"spring(12)\","
                + "\"reyun_adgroup\":\"plan(7)\",\"reyun_creative\":\"video()\"}"));
        assertTrue(recorded("tb_reyun_game", "\"network\":\"toutiao\",\"campaign\":\"spring(12)\","
                + "\"adgroup\":\"plan(7)\",\"creative\":\"video()\""));
        assertTrue(recorded("tb_reyun_game", "game_task_reyun_content__reyunresult"));
        assertTrue(TestGame.waitFor(() -> recorded("reyun_analytics", "RE_YUN_KEYEVENT_ERROR")));
        assertTrue(servers.requests.contains("GET " + LocalServers.REYUN_EVENT
                + "?packageName=com.priletec.ads&spreadUrl=spread_1"));
    }

    @Test
    public void emptyOrNullResultRetriesTwiceThenGivesNullResult() throws Exception {
        start();
        // With re_yun_key removed from the metadata, the retry after an empty answer logs an
        // appkey message under the ads tag and sends no request.
        TestGame.metaData(app).remove("re_yun_key");
        Tracking.attributionQueryListener.onComplete(200, "");
        assertTrue(TestGame.waitFor(() -> ShadowLog.getLogsForTag("ads").stream()
                .anyMatch(l -> l.msg.contains("appkey"))));
        assertTrue(servers.requests.isEmpty());

        TestGame.metaData(app).putString("re_yun_key", "test_reyun_key");
        // The attribution server also answers a null result, so the retries get nothing usable
        // either.
        servers.answers.put(LocalServers.REYUN_ATTRIBUTION, LocalServers.json("{\"info\":{\"result\":\"null\"}}"));
        Tracking.attributionQueryListener.onComplete(200, "null");
        String query = "GET " + LocalServers.REYUN_ATTRIBUTION + "?appkey=test_reyun_key&oaid=" + Tracking.getDeviceId();
        // A "null" answer with the key back leads to exactly two identical queries, carrying the
        // key and the Tracking device id as oaid, before the callback fires.
        assertTrue(TestGame.waitFor(() -> servers.requests.size() == 2));
        assertTrue(TestGame.waitFor(() -> !results.isEmpty()));
        assertEquals(List.of(query, query), servers.requests);
        assertEquals("null", new JSONObject(results.get(0)).getJSONObject("info").getString("result"));
        // Only one answer reaches the callback. The empty answer given while the key was missing
        // added none.
        assertEquals(1, results.size());
    }
}
