/*
 * Returns false for the "uc" flavor this build uses, and true for any other flavor.
 */
package com.selbera.base;

public class Config {

    public static boolean allowModifyName() {
        String channel = BuildConfig.FLAVOR;
        if (!"uc".equals(channel)) {
            return true;
        }
        return false;
    }
}
