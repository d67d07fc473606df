/*
 * In-memory imitation of the ThinkingData SDK. It ignores the context and stores and uploads
 * nothing, unlike the real SDK, which saves events and sends them to the server URL. Instead,
 * every record goes into a public list that tests read and clear.
 */
package cn.thinkingdata.android;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Replacement for ThinkingData's SDK (not served): one instance per app id, each keeping in
 * memory, in order, the records it would send: events (name, properties with the super
 * properties merged, "#duration" in seconds for a timed event) and user operations, each with the
 * distinct id and the account id.
 */
public class ThinkingAnalyticsSDK {

    /**
     * The stub offers only these four auto-track types, fewer than the real SDK's enum.
     */
    public enum AutoTrackEventType {
        APP_INSTALL, APP_START, APP_END, APP_CRASH
    }

    private static final Map<String, ThinkingAnalyticsSDK> INSTANCES = new HashMap<>();
    private static boolean sTrackLog;

    public final String appId;
    public final String serverUrl;
    public final List<JSONObject> records = new CopyOnWriteArrayList<>();
    private final JSONObject mSuperProperties = new JSONObject();
    private final Map<String, Long> mTimedEvents = new HashMap<>();
    private String mDistinctId = UUID.randomUUID().toString();
    private String mAccountId;

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK instance = INSTANCES.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(appId, serverUrl);
            INSTANCES.put(appId, instance);
        }
        return instance;
    }

    public static void enableTrackLog(boolean enable) {
        sTrackLog = enable;
    }

    /**
     * The app has started when auto tracking is enabled, so APP_START records its event at once.
     */
    public void enableAutoTrack(List<AutoTrackEventType> eventTypes) {
        if (eventTypes.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start");
        }
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        copy(mSuperProperties, merged);
        copy(properties, merged);
        Long start = mTimedEvents.remove(eventName);
        try {
            if (start != null) {
                merged.put("#duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
            }
        } catch (JSONException ignored) {
        }
        record("track", eventName, merged);
    }

    public synchronized void timeEvent(String eventName) {
        mTimedEvents.put(eventName, SystemClock.elapsedRealtime());
    }

    public void user_set(JSONObject properties) {
        userOperation("user_set", properties);
    }

    public void user_setOnce(JSONObject properties) {
        userOperation("user_setOnce", properties);
    }

    public void user_add(JSONObject properties) {
        userOperation("user_add", properties);
    }

    public void user_delete() {
        userOperation("user_del", new JSONObject());
    }

    public synchronized void setSuperProperties(JSONObject superProperties) {
        copy(superProperties, mSuperProperties);
    }

    public synchronized void unsetSuperProperty(String name) {
        mSuperProperties.remove(name);
    }

    public String getDistinctId() {
        return mDistinctId;
    }

    public void identify(String distinctId) {
        mDistinctId = distinctId;
    }

    public void login(String accountId) {
        mAccountId = accountId;
    }

    public void logout() {
        mAccountId = null;
    }

    /** Invalid (null) properties are dropped, as the SDK drops them. */
    private synchronized void userOperation(String type, JSONObject properties) {
        if (properties != null) {
            JSONObject copy = new JSONObject();
            copy(properties, copy);
            record(type, null, copy);
        }
    }

    private void record(String type, String eventName, JSONObject properties) {
        JSONObject record = new JSONObject();
        try {
            record.put("#type", type);
            record.put("#event_name", eventName);
            record.put("#distinct_id", mDistinctId);
            record.put("#account_id", mAccountId);
            record.put("properties", properties);
        } catch (JSONException ignored) {
        }
        records.add(record);
        if (sTrackLog) {
            Log.i("ThinkingAnalytics", appId + " " + record);
        }
    }

    private static void copy(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                to.put(key, from.get(key));
            }
        } catch (JSONException ignored) {
        }
    }
}
