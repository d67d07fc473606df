/*
 * Checks how TiktokSingleTon's init answers its callers. Callers that arrive while an init is
 * pending are answered once the main looper runs, and a caller after success is answered too. An
 * empty app key fails on its own, and a failed init can be followed by one that succeeds. The last
 * test checks that checkEventId follows the id list of the config cached in DataCache.
 */
package com.mitavio.sdk.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.mitavio.sdk.utils.cache.DataCache;
import com.mitavio.sdk.utils.helper.ConfigurationHelper;
import com.priletec.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TiktokSingleTonTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each callback adds its caller's name with ok or the failure message, so the list shows who
     * was told what, in order.
     */
    private final List<String> told = new ArrayList<>();

    private TiktokSingleTon.InitCallback caller(String name) {
        return new TiktokSingleTon.InitCallback() {
            public void onSuccess() {
                told.add(name + " ok");
            }

            public void onFailed(String msg) {
                told.add(name + " " + msg);
            }
        };
    }

    @Test
    public void callersWhileInitIsPendingAreAllToldOnce() {
        TiktokSingleTon pangle = new TiktokSingleTon();
        pangle.init(app, "pangle_1", caller("a"));
        pangle.init(app, "pangle_1", caller("b"));
        // Nothing is told before the looper runs, not even the first caller.
        assertTrue(told.isEmpty());
        TestGame.idle(1);
        pangle.init(app, "pangle_1", caller("c"));
        pangle.init(app, "", caller("d"));
        TestGame.idle(1);
        assertEquals(Arrays.asList("a ok", "b ok", "c ok", "d Init Failed: AppKey is empty"), told);
    }

    @Test
    public void initAfterAFailureStartsAgain() {
        TiktokSingleTon pangle = new TiktokSingleTon();
        // A context whose package manager throws makes this init fail with the exception's
        // message.
        pangle.init(new ContextWrapper(app) {
            @Override
            public PackageManager getPackageManager() {
                throw new IllegalStateException("no package manager");
            }
        }, "pangle_1", caller("a"));
        // Called right after the failure with a working context and answered ok, so a failed init
        // does not block the next one.
        pangle.init(app, "pangle_1", caller("b"));
        TestGame.idle(1);
        assertEquals(Arrays.asList("a Init Failed: no package manager", "b ok"), told);
    }

    @Test
    public void eventIdIsOnWhenTheConfigLists1002() {
        TiktokSingleTon pangle = TiktokSingleTon.getInstance();
        // With no config cached the answer is false, still false with ids [7], and true once the
        // ids include 1002.
        assertFalse(pangle.checkEventId());
        DataCache.getInstance().setMEM("Config", ConfigurationHelper.parseFormServerResponse("{\"events\":{\"ids\":[7]}}"));
        assertFalse(pangle.checkEventId());
        DataCache.getInstance().setMEM("Config", ConfigurationHelper.parseFormServerResponse("{\"events\":{\"ids\":[7,1002]}}"));
        assertTrue(pangle.checkEventId());
    }
}
