/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, no network. */
package com.df.sdk.openadsdk.core;

import android.content.Context;

import com.df.sdk.openadsdk.stats.DislikeInfo;

public class CoreFactory {
    private static Context context;
    private static final Dispatcher<DislikeInfo> DISLIKE_DISPATCHER = new Dispatcher<>();

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Dispatcher<DislikeInfo> getDislikeDispatcher() {
        return DISLIKE_DISPATCHER;
    }
}
