/*
 * Checks that KKSplashUtil.isLocalSplash restores a saved ad config and app key into DataCache's
 * memory. With nothing saved, or with an unreadable config, it answers false and leaves the cached
 * config as it was.
 */
package com.mitavio.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.mitavio.sdk.utils.cache.DataCache;
import com.mitavio.sdk.utils.model.Configurations;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KKSplashUtilTest {
    /**
     * A fresh activity per test, since JUnit makes a new test object for each test.
     */
    private final Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

    @Test
    public void savedConfigIsRestoredIntoMemory() {
        KKSplashUtil.saveInitAdConfig(activity, "{\"events\":{\"ids\":[1002]}}");
        AdsPrefersUtils.setParam(activity, KKSplashUtil.KK_APP_KEY, "key_1");
        assertTrue(KKSplashUtil.isLocalSplash(activity));
        DataCache cache = DataCache.getInstance();
        assertEquals(Arrays.asList(1002), cache.getFromMem("Config", Configurations.class).getEvents().getIds());
        assertEquals("key_1", cache.getFromMem("AppKey", String.class));
        // No channel was saved, so the restored channel is the empty string.
        assertEquals("", cache.getFromMem("AppChannel", String.class));
    }

    @Test
    public void emptyOrBadCacheIsNoLocalSplash() {
        Configurations inMemory = DataCache.getInstance().getFromMem("Config", Configurations.class);
        assertFalse(KKSplashUtil.isLocalSplash(activity));
        KKSplashUtil.saveInitAdConfig(activity, "not a config");
        assertFalse(KKSplashUtil.isLocalSplash(activity));
        // The same object as before the calls, so a bad saved config is not put into memory.
        assertSame(inMemory, DataCache.getInstance().getFromMem("Config", Configurations.class));
    }
}
