package com.priletec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.priletec.ads.AdController;
import com.priletec.analytics.AdjustAdImpressionData;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.thinking.ThinkingManager;
import com.reyun.tracking.sdk.Tracking;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the example share to play the game's part: a fresh start of the plug-in,
 * the game's settings, and running the main looper.
 */
public final class TestGame {
    private TestGame() {
    }

    /** Fresh plug-in singletons and empty stand-in records, as in a newly started game process. */
    public static void reset() throws ReflectiveOperationException {
        // These fields are set by reflection instead of direct assignment.
        setStatic(AdController.class, "instance", null);
        setStatic(Class.forName("com.priletec.ads.AdsManager"), "instance", null);
        Analytics.instance = null;
        ThinkingManager.instance = null;
        // Lets the next impression-data init run again.
        AdjustAdImpressionData.isInit = false;
        UnityPlayer.messages.clear();
        Tracking.records.clear();
        Tracking.attributionQueryListener = null;
    }

    public static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The game's settings (manifest meta-data) as the package manager answers them. */
    public static Bundle metaData(Application app) {
        // The package manager's internal copy: changes show in later meta-data reads. They must be
        // made before the plug-in reads them.
        return shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /** Runs the main looper's work for the given seconds of its clock. */
    public static void idle(int seconds) {
        // Advances the looper's clock and runs every task that falls due, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits up to 10 s for work on other threads (HTTP calls, Adjust), running the main looper meanwhile. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms make the 10 s limit. The result is the last check, so false means it
        // timed out.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }
}
