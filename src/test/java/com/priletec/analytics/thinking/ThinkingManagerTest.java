/*
 * Exercises ThinkingManager against the in-memory ThinkingData stub. Each test inits one app id
 * and reads the records of both instances written to, the tb_ prefixed one and the plain one.
 * Checks cover event names, merged properties, session steps and ids, and stored user properties.
 * Private fields are read and set through reflection, to detect when the config is loaded and to
 * move the session clock. Tests cover launch and open timestamps, a partial event config loaded
 * from a custom asset path, page, click, show, task and ad events, background and foreground
 * sessions, user properties, and proxy detection.
 */
package com.priletec.analytics.thinking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.priletec.TestGame;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ThinkingManagerTest {
    private Application app;
    private ThinkingManager tm;

    @Before
    public void setUp() throws Exception {
        TestGame.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Inits as the game does; waits for eventconfig.json to be read before the posted launch runs. */
    private void start(String appId) throws Exception {
        start(app, appId);
    }

    private void start(Context context, String appId) throws Exception {
        tm = ThinkingManager.instance();
        tm.initThinkingData(context, "game", appId, "https://collector.example/");
        // Polls up to 200 times at 20 ms, about four seconds. If mEndEventCode is never set, the
        // loop just ends and the later asserts fail.
        for (int i = 0; i < 200 && field("mEndEventCode").get(tm) == null; i++) {
            Thread.sleep(20);
        }
        TestGame.idle(1);
    }

    /**
     * The name must match a declared ThinkingManager field, or getDeclaredField throws
     * NoSuchFieldException.
     */
    private static Field field(String name) throws NoSuchFieldException {
        Field f = ThinkingManager.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private List<JSONObject> records(String appId) {
        return ThinkingAnalyticsSDK.sharedInstance(app, appId, null).records;
    }

    /** Event name, or the user operation, of each record. */
    private List<String> kinds(String appId) {
        List<String> kinds = new ArrayList<>();
        for (JSONObject r : records(appId)) {
            // The stub puts a null #event_name for user operations, which JSONObject stores as no
            // key, so optString falls back to #type, such as user_set.
            kinds.add(r.optString("#event_name", r.optString("#type")));
        }
        return kinds;
    }

    private JSONObject last(String appId) {
        List<JSONObject> r = records(appId);
        // Throws on an empty list, so call it only after something was recorded.
        return r.get(r.size() - 1).optJSONObject("properties");
    }

    private static String str(JSONObject o, String... keys) {
        StringBuilder b = new StringBuilder();
        for (String k : keys) {
            // opt gives null for a missing key, so an expected string can show that a property is
            // absent, as creative=null does in the property test.
            b.append(k).append('=').append(o.opt(k)).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void initSendsLaunchToBothInstancesAndKeepsOpenTimes() throws Exception {
        start("a1");
        for (String id : new String[]{"tb_a1", "a1"}) {
            // Both instances get two user_set records and then game_launch, and both name tb_a1 as
            // appid.
            assertEquals(Arrays.asList("user_set", "user_set", "game_launch"), kinds(id));
            assertEquals("event_type=launch e_type=launch reason=user is_newsession=new session_step=1 event_code=1001 appid=tb_a1 app_name=game",
                    str(last(id), "event_type", "e_type", "reason", "is_newsession", "session_step", "event_code", "appid", "app_name"));
        }
        JSONObject first = records("tb_a1").get(0).getJSONObject("properties");
        String opened = first.getString("first_open_timestamp");
        // The open timestamps sent on the first user_set are also kept as tb_ prefixed user
        // properties through ThinkingUtil.
        assertEquals(opened, ThinkingUtil.getUserProperty("tb_first_open_timestamp"));
        assertEquals(first.getString("last_open_timestamp"), ThinkingUtil.getUserProperty("tb_last_open_timestamp"));
        assertEquals("tb_a1 game com.priletec.ads 1.0", first.get("appid") + " " + first.get("app_name") + " "
                + first.get("package") + " " + first.get("app_version"));
        assertTrue(first.has("useragent"));

        // the next start of the game keeps the first open time and sends the stored one
        TestGame.reset();
        // The 5 ms sleep makes the second start's last_open_timestamp differ from the first one.
        Thread.sleep(5);
        start("a2");
        JSONObject again = records("tb_a2").get(0).getJSONObject("properties");
        assertEquals(opened, again.getString("first_open_timestamp"));
        assertNotEquals(first.getString("last_open_timestamp"), again.getString("last_open_timestamp"));
        // The second user_set record of the new start also carries the stored first open time.
        assertEquals(Long.parseLong(opened), records("tb_a2").get(1).getJSONObject("properties").getLong("first_open_timestamp"));
        assertTrue(tm.getFirstInstallDate() > 0);
    }

    @Test
    public void eventConfigWithoutLaunchOrCommonBlockStillReadsTheOthers() throws Exception {
        // Writes a small zip holding only assets/eventconfig.json, with an end block and one other
        // event, to show that a config lacking the launch and common blocks is still read.
        File apk = new File(app.getCacheDir(), "config.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/eventconfig.json"));
            zip.write("{\"endEvent\":{\"eventCode\":\"1002\"},\"otherEvent\":[{\"eventName\":\"quest\",\"eventCode\":\"3001\"}]}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reflection builds an AssetManager and calls the hidden addAssetPath on the zip. The
        // ContextWrapper then hands these assets to ThinkingManager in place of the app's own.
        AssetManager assets = AssetManager.class.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        start(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        }, "f1");
        assertEquals("1002", field("mEndEventCode").get(tm));
        tm.logThinkingDataEvent("quest", new HashMap<>());
        // An event listed in otherEvent gets that entry's eventCode, here 3001 for quest.
        assertEquals("event_code=3001", str(last("f1"), "event_code"));
    }

    @Test
    public void pageClickShowTaskEventsAndAdsVariants() throws Exception {
        start("b1");
        // Clearing the records does not reset ThinkingManager's session counter. Launch was step 1
        // and pvbegin step 2, so pvend below is step 3.
        records("tb_b1").clear();
        records("b1").clear();
        tm.logPageViewBeginEventWithPage("home", "{\"from\":\"menu\"}");
        // idle(3) lets three seconds pass between begin and end, so the stub's timed event gives
        // pvend a #duration of 3.0.
        TestGame.idle(3);
        tm.logPageViewEndEventWithPage("home", null);
        JSONObject end = last("b1");
        tm.logClickEventWithPage("home", "play", "1", "p");
        tm.logShowEventWithPage("home", "gift", "2", null);
        tm.logTaskEventWithPage("home", "quest", "done", false, null);
        // access_type: the args are cached, nothing is sent
        tm.logPageViewBeginEventWithPage("shop", "[{\"id\":1},{\"access_type\":\"push\"}]");
        // The cached text swaps the access_type value push for other and keeps the other entries.
        assertEquals("[{\"id\":1},{\"access_type\":\"other\"}]", tm.mPageArgs);
        assertEquals("shop", tm.mPageName);
        List<String> both = Arrays.asList("game_pvbegin_home", "game_pvend_home", "game_click_home_play__1",
                "game_show_home_gift__2", "game_task_home_quest__done");
        // The plain instance holds only these five events; the shop page added nothing.
        assertEquals(both, kinds("b1"));
        assertEquals("event_type=pvend page=home session_step=3 #duration=3.0", str(end, "event_type", "page", "session_step", "#duration"));
        // A false task result gives status -1 and a true one status 1. Null args leave params
        // null.
        assertEquals("event_type=task action=quest__done status=-1 session_step=6 params=null",
                str(last("b1"), "event_type", "action", "status", "session_step", "params"));

        // The Ads variants write only to the tb_ instance, as the counts below show.
        tm.logClickEventWithPageAds("ad", "banner", "top", "{\"x\":1}");
        tm.logShowEventWithPageAds("ad", "inters", "mid", null);
        tm.logTaskEventWithPageAds("ad", "reward", "get", true, "r");
        assertEquals("event_type=task action=reward__get status=1 args=r params=null",
                str(last("tb_b1"), "event_type", "action", "status", "args", "params"));
        // sdkAdShowCountAds adds a user_add only to tb_b1, while increaseRewardShowCount adds one
        // to both. So b1 ends with ad_reward_show 1 as its sixth and last record.
        tm.sdkAdShowCountAds("kkad_banner_show");
        tm.increaseRewardShowCount();
        assertEquals(both, kinds("b1").subList(0, 5));
        assertEquals(Arrays.asList("game_click_ad_banner__top", "game_show_ad_inters__mid", "game_task_ad_reward__get",
                "user_add", "user_add"), kinds("tb_b1").subList(5, 10));
        assertEquals(Arrays.asList("user_add"), kinds("b1").subList(5, 6));
        assertEquals(6, kinds("b1").size());
        assertEquals("{\"ad_reward_show\":1}", last("b1").toString());
    }

    @Test
    public void backgroundForegroundSendsEndThenResumeAndResetsSessionAfter60s() throws Exception {
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        start("c1");
        tm.logPageViewBeginEventWithPage("home", null);
        game.pause().stop();
        game.restart().resume();
        // Going to the background closes the open page and sends game_end. Coming back reopens the
        // same page and sends a launch with e_type resume.
        assertEquals(Arrays.asList("user_set", "user_set", "game_launch", "game_pvbegin_home", "game_pvend_home", "game_end",
                "game_pvbegin_home", "game_launch"), kinds("c1"));
        JSONObject end = records("c1").get(5).getJSONObject("properties");
        // The end record is step 4, after launch, pvbegin and pvend, and carries end code 1002.
        assertEquals("event_type=end e_type=background event_code=1002 session_step=4", str(end, "event_type", "e_type", "event_code", "session_step"));
        JSONObject resumed = last("c1");
        assertEquals("e_type=resume is_newsession=old session_step=6 event_code=1001",
                str(resumed, "e_type", "is_newsession", "session_step", "event_code"));
        // A short stay in the background keeps the session id and marks the session old.
        assertEquals(end.get("session_id"), resumed.get("session_id"));

        // more than 60 s in the background: a new session
        game.pause().stop();
        // Setting mStartAppTime to 61 s ago makes the resume count as past the 60 s limit. It then
        // starts at step 1 with a new session id.
        field("mStartAppTime").setLong(tm, System.currentTimeMillis() - 61_000);
        game.restart().resume();
        JSONObject fresh = last("tb_c1");
        assertEquals("e_type=resume is_newsession=new session_step=1", str(fresh, "e_type", "is_newsession", "session_step"));
        assertNotEquals(resumed.get("session_id"), fresh.get("session_id"));
    }

    @Test
    public void setPropertyRestoresStoredValues() throws Exception {
        start("d1");
        tm.updateTrackerNetwork("net", "camp", "grp", "");
        tm.setUserProperty("{\"level\":\"3\"}", false);
        // The stored tracker network is merged into later user_set records of the tb_ instance.
        // The empty creative is left out, so it prints as null.
        assertEquals("level=3 network=net campaign=camp adgroup=grp creative=null appid=tb_d1",
                str(last("tb_d1"), "level", "network", "campaign", "adgroup", "creative", "appid"));
        // The plain instance gets only the game's own property.
        assertEquals("{\"level\":\"3\"}", last("d1").toString());
        // Passing true sends user_setOnce to both instances, with package and app_version added.
        tm.setUserProperty("{\"vip\":\"1\"}", true);
        for (String id : new String[]{"tb_d1", "d1"}) {
            assertEquals("user_setOnce", records(id).get(records(id).size() - 1).getString("#type"));
            assertEquals("vip=1 package=com.priletec.ads app_version=1.0", str(last(id), "vip", "package", "app_version"));
        }
        int count = records("d1").size();
        tm.setUserProperty("not json", false);
        tm.addUserProperty("null");
        // Text that is not JSON and the literal null both record nothing.
        assertEquals(count, records("d1").size());
    }

    @Test
    public void proxyMakesUserInvalid() throws Exception {
        start("e1");
        assertTrue(tm.isIsValidUser());
        TestGame.reset();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8888");
        try {
            start("e2");
            // Setting the proxy system properties before the next start turns the user invalid.
            assertFalse(tm.isIsValidUser());
        } finally {
            // Clearing the properties in finally keeps the proxy from reaching later tests even
            // when an assert fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
