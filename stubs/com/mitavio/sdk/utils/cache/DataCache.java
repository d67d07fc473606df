package com.mitavio.sdk.utils.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the mediation SDK's cache (an ad service, not rebuilt): an in-memory map.
 */
public class DataCache {
    private static final DataCache INSTANCE = new DataCache();
    private final Map<String, Object> mMem = new ConcurrentHashMap<>();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public void setMEM(String key, Object value) {
        mMem.put(key, value);
    }

    /** Null when nothing of that type is stored under the key. */
    public <T> T getFromMem(String key, Class<T> type) {
        Object value = mMem.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
