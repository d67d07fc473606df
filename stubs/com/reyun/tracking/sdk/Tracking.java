package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for ReYun's Tracking SDK (not served): records, in order, the events, registers and
 * payments it would report; gives a device id once initialised; keeps the attribution listener,
 * to which the attribution server's answer is delivered.
 */
public class Tracking {

    public interface IAttributionQueryListener {
        void onComplete(int code, String result);
    }

    public static final List<String> records = new CopyOnWriteArrayList<>();
    public static IAttributionQueryListener attributionQueryListener;
    private static String sDeviceId;

    public static void setAttributionQueryListener(IAttributionQueryListener listener) {
        attributionQueryListener = listener;
    }

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        if (sDeviceId == null) {
            sDeviceId = UUID.randomUUID().toString();
        }
        record("init " + appKey + " " + channelId);
    }

    /** Null before init. */
    public static String getDeviceId() {
        return sDeviceId;
    }

    public static void setEvent(String eventName) {
        record("event " + eventName);
    }

    public static void setEvent(String eventName, Map<String, Object> params) {
        record("event " + eventName + " " + params);
    }

    public static void setRegisterWithAccountID(String accountId) {
        record("register " + accountId);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        record("payment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }

    public static void exitSdk() {
        record("exit");
    }

    private static void record(String line) {
        records.add(line);
        Log.i("Tracking", line);
    }
}
