/*
 * Sets ReYun up through Analytics on a built activity, then calls each ReYun entry point on the
 * ads side in one pass and checks both outputs. The engine must receive exactly two messages, the
 * id and then the result, in that order. Tracking only has to contain the three logged events
 * among whatever else it recorded.
 */
package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priletec.TestGame;
import com.priletec.analytics.Analytics;
import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** ReYun through the ads side: results and the ReYun id to the engine, events to Tracking. */
@RunWith(RobolectricTestRunner.class)
public class ReYunAdsTest {

    @Test
    public void reYunThroughAdsReachesEngineAndTracking() throws Exception {
        TestGame.reset();
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Analytics.instance().initReyun(activity, "test_reyun_key", "store");
        // Idles before any ads call so work started by initReyun can run first.
        TestGame.idle(6);
        AdsManager ads = AdsManager.instance();
        ads.getReYunId();
        AdController.instance().setReYunResult("{\"info\":{\"result\":\"organic\"}}");
        ads.setTrackingEvent("shop_open");
        ads.logReYunRegister("player_1");
        ads.logReYunRevenue("order_1", "alipay", "CNY", 6.5f);
        // Engine messages are only checked after this idle, so they may arrive later than the
        // calls that cause them.
        TestGame.idle(1);
        // Comparing the whole list means any extra engine message fails the test, and the id must
        // equal what Tracking itself reports.
        assertEquals(List.of("AdsCallbackCenter.OnReYunId: " + Tracking.getDeviceId(),
                "AdsCallbackCenter.OnReYunResult: {\"info\":{\"result\":\"organic\"}}"), UnityPlayer.messages);
        assertTrue(Tracking.records.containsAll(List.of("event shop_open", "register player_1",
                "payment order_1 alipay CNY 6.5")));
    }
}
