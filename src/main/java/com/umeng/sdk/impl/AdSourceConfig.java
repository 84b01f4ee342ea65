/*
 * Builds one ad source's settings from a JSON item. It maps the type string to an AdType constant,
 * reads sdk, pid, rate and sub-type, and chooses the app key.
 */
package com.umeng.sdk.impl;

import org.json.JSONObject;

public class AdSourceConfig {
    public String adType;
    public String adPid;
    public String appKey;
    public String name;
    public String sdk;
    public int type;
    public double adRate;
    public String subType;

    /**
     * type and itemConfig must be non-null, because equals and optString are called on them. Any
     * type string not matched, such as "native", gives AD_TYPE_UNKNOWN.
     */
    public AdSourceConfig(String name, String type, JSONObject itemConfig, JSONObject appKeys) {
        this.name = name;
        this.adType = type;
        if (type.equals("interstitial")) {
            this.type = AdType.AD_TYPE_INTERSTITIAL;
        } else if (type.equals("reward")) {
            this.type = AdType.AD_TYPE_REWARD;
        } else if (type.equals("splash")) {
            this.type = AdType.AD_TYPE_SPLASH;
        } else if (type.equals("banner")) {
            this.type = AdType.AD_TYPE_BANNER;
        } else {
            this.type = AdType.AD_TYPE_UNKNOWN;
        }
        // optString gives "" for a missing key, and optDouble gives NaN for a missing rate.
        this.sdk = itemConfig.optString("sdk");
        this.adPid = itemConfig.optString("pid");
        this.adRate = itemConfig.optDouble("rate");
        this.subType = itemConfig.optString("type", "");
        // appKey stays null when appKeys lacks this sdk and the item has no "key".
        if (appKeys != null && appKeys.has(this.sdk)) {
            this.appKey = appKeys.optString(this.sdk);
        }
        // A key on the item itself takes precedence over the per-sdk key
        if (itemConfig.has("key")) {
            this.appKey = itemConfig.optString("key");
        }
    }

    @Override
    public String toString() {
        // appKey, type and rate are not included in the string.
        return "[ name: " + this.name + ", pid: " + this.adPid + ", sdk: " + this.sdk + "]";
    }
}
