package com.priletec.analytics;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Asks the device's OAID service (MSA identifier SDK) and passes on the OAID it answers; a device
 * without OAID support answers nothing.
 */
public class OaidHelper {

    public interface OaidListener {
        void onOaid(String oaid);
    }

    public static void getOaid(Context context, OaidListener listener) {
        // The application context is passed so no activity is held. The callback may come on
        // another thread. When OAID is not supported, the listener is never called.
        MdidSdkHelper.InitSdk(context.getApplicationContext(), false, (isSupport, supplier) -> {
            if (isSupport && supplier != null) {
                listener.onOaid(supplier.getOAID());
            }
        });
    }
}
