/*
 * Sets up Umeng analytics and game statistics at startup, then forwards custom events and level
 * progress to them. init must run first, because onEventValue passes on the context that init
 * stores.
 */
package com.selbera.base;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class AnalyticsUtil {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
        String channel = BuildConfig.FLAVOR;
        // The build flavor is reported as the channel. Encryption is turned on, and SDK logging
        // follows BuildConfig.DEBUG, which is false in this build.
        UMConfigure.init(mContext, BuildConfig.UMENG_APPKEY, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setEncryptEnabled(true);
        UMConfigure.setLogEnabled(BuildConfig.DEBUG);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);

        UMGameAgent.init(mContext);
    }

    /**
     * 自定义事件
     */
    public static void onEventValue(String event, Map<String, String> map, int value) {
        MobclickAgent.onEventValue(mContext, event, map, value);
    }

    public static void startLevel(String level) {
        UMGameAgent.startLevel(level);
    }

    public static void failLevel(String level) {
        UMGameAgent.failLevel(level);
    }

    public static void finishLevel(String level) {
        UMGameAgent.finishLevel(level);
    }

}
