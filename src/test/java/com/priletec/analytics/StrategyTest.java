/*
 * Checks that Analytics.uploadAdjustUserDataToServer posts the device's data to the local strategy
 * server. The JSON reply, or an error object with code 1001 when the server fails or is gone, is
 * handed to the named Unity game object. strategyTo makes the call, waits until
 * UnityPlayer.messages holds a message for GameManager and the given method, then parses the text
 * after that prefix. Each check uses its own method name, so a message from an earlier call cannot
 * match.
 */
package com.priletec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.priletec.LocalServers;
import com.priletec.TestGame;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;

/** The strategy server gets the device's data; its reply, or code 1001, goes to the game object. */
@RunWith(RobolectricTestRunner.class)
public class StrategyTest {
    private Application app;
    private LocalServers servers;

    @Before
    public void setUp() throws Exception {
        TestGame.reset();
        app = RuntimeEnvironment.getApplication();
        servers = new LocalServers().start(app);
    }

    private JSONObject strategyTo(String method) throws Exception {
        Analytics.instance().uploadAdjustUserDataToServer("GameManager", method);
        String prefix = "GameManager." + method + ": ";
        // The reply arrives asynchronously, so the test polls for the message instead of reading
        // it at once.
        assertTrue(TestGame.waitFor(() -> UnityPlayer.messages.stream().anyMatch(m -> m.startsWith(prefix))));
        return new JSONObject(UnityPlayer.messages.stream().filter(m -> m.startsWith(prefix)).findFirst().get()
                .substring(prefix.length()));
    }

    @Test
    public void uploadPostsDeviceDataAndReplyReachesGameObject() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("1", strategyTo("OnStrategy").getJSONObject("records").getString("strategy"));
        // The recorded request is the method, path and form body in one string, so field order
        // matters to the prefix, contains and suffix checks.
        String post = servers.requests.get(0);
        assertTrue(post, post.startsWith("POST " + LocalServers.STRATEGY
                + " packageName=com.priletec.ads&deviceType=android&androidId=a1b2c3&oaId="
                + AnalyticsPrefers.getUserOAID(app) + "&android_uuid="));
        assertTrue(post, post.contains("&api_level=35&api_version=1.0&created_at="));
        // device_id repeats the Android id written to secure settings above.
        assertTrue(post, post.contains("&device_id=a1b2c3&device_name=robolectric&device_type=phone"
                + "&event_buffering_enabled=0&gps_adid="));
        assertTrue(post, post.endsWith("&initiated_by=sdk"));
        servers.shutdown();
    }

    @Test
    public void serverErrorOrNoConnectionGivesCode1001() throws Exception {
        // A 500 from the strategy endpoint must still reach the game object as an error object,
        // not be dropped.
        servers.answers.put(LocalServers.STRATEGY, new MockResponse().setResponseCode(500));
        JSONObject error = strategyTo("OnError");
        assertEquals(1001, error.getInt("code"));
        assertEquals("-2", error.getJSONObject("records").getString("strategy"));
        servers.shutdown();
        // With the server shut down, the reply is the same error object as for a 500, compared by
        // its JSON text.
        assertEquals(error.toString(), strategyTo("OnNoServer").toString());
    }
}
