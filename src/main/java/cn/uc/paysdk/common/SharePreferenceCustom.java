package cn.uc.paysdk.common;

import android.content.Context;

/**
 * User overrides, in a file of their own so that PrefStore.clearAll keeps them.
 */
public class SharePreferenceCustom {

    /**
     * Null when the key was never stored.
     */
    public static String getUserdata(Context context, String key) {
        return context.getSharedPreferences(CommonVars.PACKAGE_NAME_PREFIX + ".custom", Context.MODE_PRIVATE).getString(key, null);
    }
}
