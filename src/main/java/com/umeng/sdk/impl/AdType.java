package com.umeng.sdk.impl;

public class AdType {
    public static final int AD_TYPE_UNKNOWN = 0;
    public static final int AD_TYPE_INTERSTITIAL = 1;
    public static final int AD_TYPE_REWARD = 2;
    public static final int AD_TYPE_SPLASH = 3;
    public static final int AD_TYPE_BANNER = 4;
}
