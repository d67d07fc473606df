/*
 * Checks the Adjust side of Analytics end to end: China init with a config, plain init with or
 * without a default tracker, and the fallback for advertising ids. Before init, events and revenue
 * wait as comma-joined strings in DeviceUtil's shared preferences under ad_adjust_data and
 * revenue_adjust, and the tests watch those queues drain once an activity starts. Attribution
 * answers come from servers.adjustAttribution, so a test sets network and campaign before it
 * inits. ThinkingData records are read back to see which user properties attribution writes.
 */
package com.priletec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.priletec.LocalServers;
import com.priletec.TestGame;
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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Adjust and its queue, with the real Adjust SDK answered by LocalServers. */
@RunWith(RobolectricTestRunner.class)
public class AdjustTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalServers servers = new LocalServers();
    /**
     * Listeners add to these lists while waitFor conditions read them, so a copy-on-write list
     * lets both happen without locking.
     */
    private final List<String> tracked = new CopyOnWriteArrayList<>();
    /**
     * Holds attribution as network/campaign and, in the GAID test, the ids handed back.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private Analytics analytics;
    private ThinkingAnalyticsSDK ta;

    @Before
    public void setUp() throws Exception {
        TestGame.reset();
        servers.start(app);
        analytics = Analytics.instance();
        analytics.initThinkingData(app, "adjust_test");
        // Fetches the instance for the same app id Analytics just used, so its records show what
        // Analytics sent.
        ta = ThinkingAnalyticsSDK.sharedInstance(app, "adjust_test", null);
        // Clears whatever init recorded so userOps sees only what attribution writes later.
        ta.records.clear();
    }

    @After
    public void tearDown() throws Exception {
        servers.shutdown();
        // Unhooks the custom log stream so a later test does not keep firing its println hook.
        ShadowLog.stream = null;
    }

    /** China init with the game's config, which reports each event Adjust's server took. */
    private void initInChina() {
        AdjustConfig config = new AdjustConfig(app, "abcdefghijkl", AdjustConfig.ENVIRONMENT_SANDBOX);
        // Records each event token the SDK reports as accepted, so tests can check both order and
        // count.
        config.setOnEventTrackingSucceededListener(s -> tracked.add(s.eventToken));
        // The callback formats attribution as network/campaign; an empty campaign leaves a
        // trailing slash, which is why the organic test expects "Organic/".
        analytics.initAdjustInChina(app, config, a -> calls.add(a.network + "/" + a.campaign));
    }

    /**
     * An absent key reads as empty, so an empty result means the queue was drained or never
     * filled.
     */
    private static String queue(String key) {
        return DeviceUtil.getSharedPreferences().getString(key, "");
    }

    /** The user operations ThinkingData received, as "type{properties}" in order. */
    private String userOps() {
        StringBuilder out = new StringBuilder();
        for (JSONObject record : ta.records) {
            // Only user operations count, so track events never reach the output.
            if (record.optString("#type").startsWith("user")) {
                out.append(record.optString("#type")).append(record.optJSONObject("properties")).append(';');
            }
        }
        return out.toString();
    }

    @Test
    public void chinaPaidAttributionSetsSourceAndFlushesQueue() throws Exception {
        // Only the first two fields show up in the checks below, as network and campaign.
        servers.adjustAttribution = new String[]{"Facebook", "spring", "grp", "crt"};
        analytics.logAdjustEvent("intr01");
        analytics.logAdjustEvent("rewd01");
        analytics.logAdjustRevenueEvent("rvnu01", 0.5, "USD");
        // Plain events join with commas in logging order, while revenue entries are stored as
        // token_amount_currency, e.g. rvnu01_0.5_USD.
        assertEquals("intr01,rewd01", queue("ad_adjust_data"));
        assertEquals("rvnu01_0.5_USD", queue("revenue_adjust"));

        initInChina();
        // Init alone sends nothing: revenue logged right after it is still appended to the queue.
        analytics.logAdjustRevenueEvent("rvnu02", 0.3, "USD");
        assertEquals("rvnu01_0.5_USD,rvnu02_0.3_USD", queue("revenue_adjust"));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Four accepted tokens means the two queued events and the two queued revenues; both
        // queues must also be empty.
        assertTrue(TestGame.waitFor(() -> tracked.size() >= 4
                && (queue("ad_adjust_data") + queue("revenue_adjust")).isEmpty()));
        // The attribution callback ran exactly once.
        assertEquals("[Facebook/spring]", calls.toString());
        // Paid attribution sets source and campaign with user_set but only the source with
        // user_setOnce.
        assertEquals("user_set{\"kk_user_source\":\"Facebook\",\"user_campaign\":\"spring\"};"
                + "user_setOnce{\"user_once_source\":\"Facebook\"};", userOps());
        assertEquals("Facebook", analytics.getAdjustNetwork());

        // After the flush, new calls no longer pile up in the queues.
        analytics.logAdjustEvent("bnnr01");
        analytics.logAdjustRevenueEvent("rvnu03", 0.2, "USD");
        analytics.logAdjustAdsRevenue(new JSONObject("{\"revenue\":0.01}"));
        assertTrue(TestGame.waitFor(() -> tracked.contains("rvnu03")
                && servers.requests.contains("adjust POST /ad_revenue")));
        assertEquals("", queue("ad_adjust_data") + queue("revenue_adjust"));
        // Queued items went out in logging order and before anything logged after the flush.
        assertEquals(Arrays.asList("intr01", "rewd01", "rvnu01", "rvnu02", "bnnr01", "rvnu03"), tracked);
    }

    @Test
    public void chinaOrganicAttributionDropsBadRevenueEntryAndKeepsEventsQueuedDuringTheFlush() throws Exception {
        // The second entry carries "bad" as its amount; the assertions expect the flush to drop it
        // rather than keep it queued.
        analytics.logAdjustRevenueEvent("rvnu01", 0.5, "USD");
        AdjustAdImpressionData.addAdImpressionData("revenue", "rvnu02", "bad", "USD");
        // another thread queues an event after the flush has read the queues
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                // Matches the flush's adData log line, and the last assertion shows the flush does
                // not wipe the entry added here.
                if (line.contains(" adData = ")) {
                    // An entry of type other with no amount or currency lands in ad_adjust_data,
                    // where the test reads it back.
                    AdjustAdImpressionData.addAdImpressionData("other", "late01", null, null);
                }
            }
        };

        initInChina();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Waits on revenue only, because ad_adjust_data is expected to keep late01.
        assertTrue(TestGame.waitFor(() -> tracked.contains("rvnu01") && queue("revenue_adjust").isEmpty()));
        assertEquals("[Organic/]", calls.toString());
        // With no campaign, user_set carries only the source.
        assertEquals("user_set{\"kk_user_source\":\"Organic\"};user_setOnce{\"user_once_source\":\"Organic\"};",
                userOps());
        assertEquals("late01", queue("ad_adjust_data"));
    }

    @Test
    public void initAdjustWithDefaultTrackerSetsSourceAtOnceWithoutListener() throws Exception {
        // The server's network differs from the default tracker, so the checks show which one each
        // step uses.
        servers.adjustAttribution = new String[]{"Facebook", "spring", "", ""};
        // With a default tracker, the source is written at init from the tracker name, before any
        // server answer.
        analytics.initAdjust(app, "abcdefghijkl", 1, 2, 3, 4, 5, false, "default_trk");
        String atOnce = "user_set{\"kk_user_source\":\"default_trk\"};user_setOnce{\"user_once_source\":\"default_trk\"};";
        assertEquals(atOnce, userOps());

        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertTrue(TestGame.waitFor(() -> Adjust.getAttribution() != null));
        // Idles once more so any attribution callback has run before checking that nothing
        // changed.
        TestGame.idle(1);
        assertEquals("", AnalyticsPrefers.getTrackNetwork(app));
        assertEquals(atOnce, userOps());
        // Reading the network name is what stores it: the preference was empty just before this
        // call and holds Facebook after.
        assertEquals("Facebook", analytics.getAdjustNetWorkName());
        assertEquals("Facebook", AnalyticsPrefers.getTrackNetwork(app));
    }

    @Test
    public void initAdjustWithoutDefaultTrackerAndGaidFallsBackToAdid() throws Exception {
        // With no default tracker nothing is written at init; the source waits for attribution,
        // which is Organic here.
        analytics.initAdjust(app, "abcdefghijkl", "");
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertTrue(TestGame.waitFor(() -> !AnalyticsPrefers.getTrackNetwork(app).isEmpty()));
        assertEquals("Organic", AnalyticsPrefers.getTrackNetwork(app));
        assertEquals("user_set{\"kk_user_source\":\"Organic\"};user_setOnce{\"user_once_source\":\"Organic\"};",
                userOps());

        // no Google Play services here: the ids fall back to the Adjust adid the server gave
        analytics.getGAID(activity, calls::add);
        assertTrue(TestGame.waitFor(() -> !calls.isEmpty()));
        assertEquals("[" + LocalServers.ADJUST_ADID + "]", calls.toString());
        // The fallback adid is stored as the IDFA as well.
        assertEquals(LocalServers.ADJUST_ADID, AnalyticsPrefers.getUserIDFA(app));
        // Clearing the GAID makes DeviceUtil.init fill it again, once more from the adid.
        AnalyticsPrefers.setUserGAID(app, "");
        DeviceUtil.init(app);
        assertTrue(TestGame.waitFor(() -> LocalServers.ADJUST_ADID.equals(AnalyticsPrefers.getUserGAID(app))));
    }
}
