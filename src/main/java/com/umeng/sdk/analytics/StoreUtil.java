/*
 * Static wrapper over the private SharedPreferences file "DfAnalyticsStore" for reading and
 * writing typed values. setContext must be called first, since every method reads appContext.
 * putValue picks the typed setter from the value's runtime type, and getValue picks the getter
 * from the default's runtime type.
 */
package com.umeng.sdk.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class StoreUtil {
    private static Context appContext;

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Types other than String, Integer, Boolean, Float and Long are logged and stored as their
     * toString text; a null value reaches the else branch and throws at toString.
     */
    public static void putValue(String key, Object value) {
        SharedPreferences.Editor e = appContext.getSharedPreferences("DfAnalyticsStore", Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            e.putString(key, (String) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else {
            Log.e("StoreUtil", "invalid put data: " + value.toString());
            e.putString(key, value.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getValue sees the new value.
        e.apply();
    }

    public static boolean contains(String key) {
        return appContext.getSharedPreferences("DfAnalyticsStore", Context.MODE_PRIVATE).contains(key);
    }

    /**
     * A null or unsupported default returns null without a read; reading a key stored with a
     * different type makes SharedPreferences throw ClassCastException.
     */
    public static Object getValue(String key, Object defaultValue) {
        SharedPreferences p = appContext.getSharedPreferences("DfAnalyticsStore", Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return p.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return p.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return p.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return p.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return p.getLong(key, (Long) defaultValue);
        } else {
            return null;
        }
    }
}
