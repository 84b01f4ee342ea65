/*
 * Debug logger under a single tag that stays silent until setEnable(true) is called. Each message
 * gets frame 3 of the current stack trace appended, which on Android is the method that called e
 * or d, so each log line points to its call site.
 */
package com.selbera.base;

import android.util.Log;

public class LogUtil {
    private static final String TAG_PREFIX = "dfsdk";
    private static boolean sEnable;

    private LogUtil() {
    }

    public static void setEnable(boolean isOnOff) {
        sEnable = isOnOff;
    }

    public static void e(String msg) {
        if (sEnable) {
            Log.e(TAG_PREFIX, msg + " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }

    public static void d() {
        if (sEnable) {
            Log.d(TAG_PREFIX, " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }

    public static void d(String msg) {
        if (sEnable) {
            Log.d(TAG_PREFIX, msg + " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }
}
