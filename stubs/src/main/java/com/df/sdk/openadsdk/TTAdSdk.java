/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, local placeholder creatives, no network. */
package com.df.sdk.openadsdk;

import android.content.Context;

import com.df.sdk.openadsdk.core.CoreFactory;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static void init(Context ctx, TTAdConfig cfg) {
        CoreFactory.setContext(ctx.getApplicationContext());
        MANAGER.initialised = true;
        MANAGER.setAppId(cfg.appId);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
