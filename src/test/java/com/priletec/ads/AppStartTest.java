/*
 * Checks that starting the app from the manifest alone leaves DeviceUtil holding that same
 * application and ready shared preferences.
 */
package com.priletec.ads;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.priletec.analytics.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromManifestStartsDeviceUtil() {
        // The cast fails the test if the manifest names a different application class.
        KKApplication app = (KKApplication) RuntimeEnvironment.getApplication();
        assertSame(app, DeviceUtil.getApplication());
        assertTrue(DeviceUtil.getSharedPreferences() != null);
    }
}
