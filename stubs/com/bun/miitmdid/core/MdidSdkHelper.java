package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

/**
 * Stand-in for the MSA identifier SDK (a device service, not here). It answers as a device
 * would: the device's OAID, or no support when the device has none. A test may set the OAID.
 */
public class MdidSdkHelper {
    private static String sOaid = UUID.randomUUID().toString().replace("-", "");

    /** The OAID this device answers; null for a device without OAID support. */
    public static void setOaid(String oaid) {
        sOaid = oaid;
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = sOaid;
        listener.OnSupport(oaid != null, oaid == null ? null : () -> oaid);
        return 0;
    }
}
