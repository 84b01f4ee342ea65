package com.df.recharge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 支付数据存储，使用独立的SharedPreferences文件；使用前必须先调用init
 * */
public class PayStore {
    private static SharedPreferences sPrefs;

    public static void init(Context context, String name) {
        sPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor e = sPrefs.edit();
        if (value == null) {
            e.remove(key);
        } else if (value instanceof String) {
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
            e.putString(key, value.toString());
        }
        e.apply();
    }

    public static Object get(String key, Object defaultValue) {
        if (defaultValue == null || defaultValue instanceof String) {
            return sPrefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sPrefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sPrefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sPrefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sPrefs.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    public static void remove(String key) {
        sPrefs.edit().remove(key).apply();
    }

    public static boolean contains(String key) {
        return sPrefs.contains(key);
    }
}
