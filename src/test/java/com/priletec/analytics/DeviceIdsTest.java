/*
 * Checks how Analytics and DeviceUtil read device identifiers under Robolectric, and how the
 * Analytics JSON helpers treat good text, empty text, the literal null and malformed JSON. The
 * OAID test depends on the value stored in preferences. The id test writes the secure ANDROID_ID
 * setting and turns READ_PHONE_STATE on and off around a shadowed TelephonyManager device id.
 */
package com.priletec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bun.miitmdid.core.MdidSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device ids and the JSON helpers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Analytics analytics = Analytics.instance();

    @Test
    public void initStoresTheOaidTheDeviceAnswersAndAsksNoMoreOnceStored() {
        // Clearing the preferences file first makes the first init see no stored OAID, so an OAID
        // left by another test cannot leak into the empty-string check.
        app.getSharedPreferences("Analytics_User_property", Context.MODE_PRIVATE).edit().clear().commit();
        MdidSdkHelper.setOaid(null);
        DeviceUtil.init(app);
        // A null OAID from the helper gives an empty string, not null, and stores nothing, so the
        // next init can still take oaid_one.
        assertEquals("", analytics.getAndroidOAID(app));
        MdidSdkHelper.setOaid("oaid_one");
        DeviceUtil.init(app);
        assertEquals("oaid_one", analytics.getAndroidOAID(app));
        MdidSdkHelper.setOaid("oaid_two");
        DeviceUtil.init(app);
        // Once an OAID is stored, a later init keeps it, and the device's new oaid_two is not
        // written over it.
        assertEquals("oaid_one", analytics.getAndroidOAID(app));
    }

    @Test
    public void androidIdAndImei() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("a1b2c3d4", analytics.getAndroidId(app));
        assertEquals("a1b2c3d4", DeviceUtil.getAndroidId());

        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", analytics.getAndroidIMEI(app));
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // With READ_PHONE_STATE denied, the IMEI comes back as an empty string instead of the
        // shadowed id.
        assertEquals("", analytics.getAndroidIMEI(app));
    }

    @Test
    public void jsonHelpersOnGoodEmptyNullAndBadInput() {
        Bundle bundle = analytics.convertJsonToBundle("{\"level\":3,\"name\":\"forest\"}");
        // Numeric JSON values land in the Bundle as strings, so level 3 is read with getString as
        // "3".
        assertEquals("3", bundle.getString("level"));
        assertEquals("forest", bundle.getString("name"));
        // The helpers differ on edge input. convertJsonToBundle gives null only for empty text and
        // an empty Bundle for "null" or malformed JSON, while convertJsonStringToJsonObject gives
        // null in all three cases.
        assertNull(analytics.convertJsonToBundle(""));
        assertEquals(0, analytics.convertJsonToBundle("null").size());
        assertEquals(0, analytics.convertJsonToBundle("{bad").size());

        assertEquals(3, analytics.convertJsonStringToJsonObject("{\"level\":3}").optInt("level"));
        assertNull(analytics.convertJsonStringToJsonObject(""));
        assertNull(analytics.convertJsonStringToJsonObject("null"));
        assertNull(analytics.convertJsonStringToJsonObject("{bad"));
    }
}
