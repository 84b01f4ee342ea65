/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, no network. */
package com.df.sdk.openadsdk.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
