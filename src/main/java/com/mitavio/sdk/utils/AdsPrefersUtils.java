/*
 * Stores and reads single values in one private SharedPreferences file. The typed put or get call
 * is chosen from the runtime simple class name of the value, or of the default on reads. setParam
 * writes through apply, and getParam returns the stored value or the given default. clear wipes
 * the whole file, while clearAll removes one fixed key.
 */
package com.mitavio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 工具类 封装了操作常见类型的方法。
 */
public class AdsPrefersUtils {
    private static final String FILE_NAME = "KKADS_User_property";

    /**
     * 存储
     *
     * @param context
     * @param key
     * @param object
     */
    public static void setParam(Context context, String key, Object object) {

        // A null object throws here before anything is written. setParam(ctx, "k", 5) autoboxes to
        // Integer and takes the putInt branch. A type such as Double falls to default, so nothing
        // is stored, though apply still runs.
        String type = object.getClass().getSimpleName();

        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        switch (type) {
            case "String":
                editor.putString(key, (String) object);
                break;
            case "Integer":
                editor.putInt(key, (Integer) object);
                break;
            case "Boolean":
                editor.putBoolean(key, (Boolean) object);
                break;
            case "Float":
                editor.putFloat(key, (Float) object);
                break;
            case "Long":
                editor.putLong(key, (Long) object);
                break;
            default:
                break;
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate getParam already sees the new value.
        editor.apply();
    }

    /**
     * 获取保存的数据
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // The default's type decides the read, so it must match what was stored. For example, a
        // key stored as a String read with an Integer default makes getInt throw
        // ClassCastException, which is caught and returns the default. A null default throws here,
        // outside the try.
        String type = defaultObject.getClass().getSimpleName();

        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

            switch (type) {
                case "String":
                    return sp.getString(key, (String) defaultObject);
                case "Integer":
                    return sp.getInt(key, (Integer) defaultObject);
                case "Boolean":
                    return sp.getBoolean(key, (Boolean) defaultObject);
                case "Float":
                    return sp.getFloat(key, (Float) defaultObject);
                case "Long":
                    return sp.getLong(key, (Long) defaultObject);
                default:
                    break;
            }
        } catch (Exception e) {
            return defaultObject;
        }
        return defaultObject;
    }

    /**
     * @param context 清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().clear().apply();
    }

    /**
     * @param context 清除特定数据
     */
    public static void clearAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only this one literal key is removed; every other entry in the file stays.
        editor.remove("定义的键名");
        editor.apply();
    }
}
