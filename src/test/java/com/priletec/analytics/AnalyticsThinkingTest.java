/*
 * Checks how Analytics forwards ThinkingData calls by flattening each instance's recorded events
 * into strings. One test runs the normal sequence after two inits, one shows which bad inputs are
 * dropped while events still go out, and one shows that an empty app id turns every call into a
 * no-op until a real id is set. Each test starts from TestGame.reset().
 */
package com.priletec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.priletec.TestGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsThinkingTest {
    private Application app;
    private Analytics analytics;

    @Before
    public void setUp() throws Exception {
        TestGame.reset();
        app = RuntimeEnvironment.getApplication();
        analytics = Analytics.instance();
    }

    /** Each record as "type event_name account distinct properties". */
    private List<String> records(String appId) {
        List<String> out = new ArrayList<>();
        for (JSONObject r : ThinkingAnalyticsSDK.sharedInstance(app, appId, null).records) {
            // A missing event name or account id prints as -, so user operations read like
            // "user_set - - visitor {...}".
            out.add(r.optString("#type") + " " + r.optString("#event_name", "-") + " " + r.optString("#account_id", "-")
                    + " " + r.optString("#distinct_id") + " " + r.optJSONObject("properties"));
        }
        return out;
    }

    @Test
    public void thinkingDataThroughAnalytics() throws Exception {
        analytics.initThinkingData(app, "ta1");
        // The second init does not take over: every call below lands in ta1 and ta2 stays empty.
        analytics.initThinkingData(app, "ta2");
        analytics.setThinkingDataVisitorID("visitor");
        analytics.setThinkingDataUserID("player");
        analytics.setThinkingDataUserSuperProperty("{\"channel\":\"gp\"}");
        analytics.logThinkingDataTimeEvent("level");
        // Timing "level" and idling two units gives #duration 2 on the level event.
        TestGame.idle(2);
        // The super property comes first in the properties, giving
        // {"channel":"gp","n":3,"#duration":2}.
        analytics.logThinkingDataEvent("level", "{\"n\":3}");
        // Removing channel before quit keeps it out of quit's properties.
        analytics.unSetThinkingDataUserSuperProperty("channel");
        analytics.logThinkingDataEvent("quit", new JSONObject("{\"k\":\"v\"}"));
        // After logout the records show no account id, while the distinct id stays visitor.
        analytics.setThinkingDataLogout();
        analytics.setThinkingDataUserProperty("{\"lv\":3}");
        analytics.setThinkingDataUserOnce("{\"first\":\"a\"}");
        analytics.setThinkingDataUserOnceProperty(new JSONObject("{\"src\":\"b\"}"));
        analytics.setThinkingDataUserAdd("{\"coins\":5}");
        analytics.deleteThinkingDataUser();
        assertEquals("visitor", analytics.getThinkingDataDistinctId());
        assertEquals(Arrays.asList(
                "track ta_app_start - " + records("ta1").get(0).split(" ")[3] + " {}",
                "track level player visitor {\"channel\":\"gp\",\"n\":3,\"#duration\":2}",
                "track quit player visitor {\"k\":\"v\"}",
                "user_set - - visitor {\"lv\":3}",
                "user_setOnce - - visitor {\"first\":\"a\"}",
                "user_setOnce - - visitor {\"src\":\"b\"}",
                "user_add - - visitor {\"coins\":5}",
                "user_del - - visitor {}"), records("ta1"));
        assertTrue(records("ta2").isEmpty());
    }

    @Test
    public void badPropertiesAndEmptyIds() {
        analytics.initThinkingData(app, "tb1");
        // Captured before any setter; the expected records show that empty or null ids leave it
        // unchanged.
        String distinct = analytics.getThinkingDataDistinctId();
        analytics.setThinkingDataUserID("p1");
        // An empty user id is ignored, so later events still carry p1.
        analytics.setThinkingDataUserID("");
        analytics.setThinkingDataVisitorID("");
        analytics.setThinkingDataVisitorID(null);
        // "null", malformed JSON and a null string each still send the event with empty
        // properties.
        analytics.logThinkingDataEvent("a", "null");
        analytics.logThinkingDataEvent("b", "{bad");
        analytics.logThinkingDataEvent("c", (String) null);
        // Bad user properties send no user record, and the bad super property adds nothing to
        // event d.
        analytics.setThinkingDataUserProperty("null");
        analytics.setThinkingDataUserOnce("{bad");
        analytics.setThinkingDataUserAdd("");
        analytics.setThinkingDataUserSuperProperty("{bad");
        analytics.logThinkingDataEvent("d", "{}");
        assertEquals(Arrays.asList("track ta_app_start - " + distinct + " {}", "track a p1 " + distinct + " {}",
                "track b p1 " + distinct + " {}", "track c p1 " + distinct + " {}", "track d p1 " + distinct + " {}"),
                records("tb1"));
    }

    @Test
    public void notInitialisedSendsNothing() throws Exception {
        // An empty app id leaves ThinkingData uninitialised, so nothing below is recorded and the
        // distinct id reads as empty.
        analytics.initThinkingData(app, "");
        analytics.logThinkingDataEvent("e", "{\"k\":1}");
        analytics.logThinkingDataTimeEvent("e");
        analytics.setThinkingDataUserProperty(new JSONObject("{\"k\":1}"));
        analytics.setThinkingDataUserOnce("{\"k\":1}");
        analytics.setThinkingDataUserAdd("{\"k\":1}");
        analytics.setThinkingDataUserSuperProperty("{\"k\":1}");
        analytics.setThinkingDataUserID("p");
        analytics.setThinkingDataVisitorID("v");
        analytics.deleteThinkingDataUser();
        assertEquals("", analytics.getThinkingDataDistinctId());
        assertTrue(records("").isEmpty());
        // a later init with an id works
        analytics.initThinkingData(app, "tc1");
        analytics.logThinkingDataEvent("e", "{\"k\":1}");
        // Index 1 skips the app-start record; the ids set before this init were not kept, so the
        // account prints as -.
        assertEquals("track e - " + analytics.getThinkingDataDistinctId() + " {\"k\":1}", records("tc1").get(1));
    }
}
