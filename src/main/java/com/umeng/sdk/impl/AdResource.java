package com.umeng.sdk.impl;

import org.json.JSONObject;

public class AdResource {
    private AdSourceConfig owner;

    private String packageName;

    private String imgUrl;
    private String refUrl;

    private String fileName;
    private long adId;


    public AdResource(AdSourceConfig owner, JSONObject root) {
        this.owner = owner;
        imgUrl = root.optString("img_url", "");
        refUrl = root.optString("ref_url", "");
        fileName = root.optString("file_name", "");
        adId = root.optLong("ad_id", 0);
        packageName = root.optString("package", "");
    }

    public AdSourceConfig getOwner() {
        return owner;
    }


    public long getAdId() {
        return adId;
    }


    public String getFileName() {
        return fileName;
    }


    public String getImgUrl() {
        return imgUrl;
    }


    public String getPackageName() {
        return packageName;
    }


    public String getRefUrl() {
        return refUrl;
    }


    @Override
    public String toString() {
        return "[ packageName: " + packageName + ", adId: " + adId + "]";
    }
}
