/* Plain stand-in for the Umeng analytics SDK (not served by any registry here): keeps the init values and logs each call under the tag UMLog; nothing is sent. */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    static final String TAG = "UMLog";

    private static Context context;
    private static String appKey;
    private static String channel;
    private static boolean encryptEnabled;
    private static boolean logEnabled;
    private static boolean processEvent;

    public static void init(Context ctx, String key, String ch, int deviceType, String pushSecret) {
        context = ctx;
        appKey = key;
        channel = ch;
        Log.i(TAG, "init appKey=" + key + " channel=" + ch + " deviceType=" + deviceType);
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    /**
     * Stored only: the stub always logs, the real SDK only when enabled.
     */
    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }

    /** True once init has run with a context. */
    public static boolean isInit() {
        return context != null;
    }
}
