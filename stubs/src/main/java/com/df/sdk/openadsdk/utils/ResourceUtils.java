/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, no network. */
package com.df.sdk.openadsdk.utils;

import android.content.Context;

public class ResourceUtils {

    public static int getColor(Context ctx, String name) {
        return ctx.getResources().getColor(ctx.getResources().getIdentifier(name, "color", ctx.getPackageName()), null);
    }
}
