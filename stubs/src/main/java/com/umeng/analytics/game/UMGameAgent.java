/* Plain stand-in for the Umeng analytics SDK (not served by any registry here): keeps the init values and logs each call under the tag UMLog; nothing is sent. */
package com.umeng.analytics.game;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class UMGameAgent {
    static final String TAG = "UMLog";

    private static Context context;
    private static String level;
    private static long levelStart;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void startLevel(String name) {
        if (context == null) {
            Log.e(TAG, "startLevel " + name + " ignored: not initialised");
            return;
        }
        level = name;
        levelStart = SystemClock.elapsedRealtime();
        Log.i(TAG, "startLevel " + name);
    }

    public static void finishLevel(String name) {
        endLevel("finishLevel", name);
    }

    public static void failLevel(String name) {
        endLevel("failLevel", name);
    }

    private static void endLevel(String what, String name) {
        if (context == null) {
            Log.e(TAG, what + " " + name + " ignored: not initialised");
            return;
        }
        long duration = name.equals(level) ? SystemClock.elapsedRealtime() - levelStart : 0;
        level = null;
        Log.i(TAG, what + " " + name + " duration=" + duration + "ms");
    }
}
