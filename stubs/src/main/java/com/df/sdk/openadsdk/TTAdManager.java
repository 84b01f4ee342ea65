/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, local placeholder creatives, no network. */
package com.df.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    boolean initialised;
    String appId;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(this, context);
    }
}
