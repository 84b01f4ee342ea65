/* Plain stand-in for the Umeng analytics SDK (not served by any registry here): keeps the init values and logs each call under the tag UMLog; nothing is sent. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {
    static final String TAG = "UMLog";

    public enum PageMode {
        AUTO
    }

    private static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEventValue(Context context, String id, Map<String, String> map, int value) {
        if (context == null || !UMConfigure.isInit()) {
            Log.e(TAG, "event " + id + " ignored: not initialised");
            return;
        }
        Log.i(TAG, "event " + id + " " + map + " value=" + value);
    }
}
