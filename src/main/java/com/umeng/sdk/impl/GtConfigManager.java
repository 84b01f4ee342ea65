package com.umeng.sdk.impl;

public class GtConfigManager {
    private static GtConfigManager instance;
    private GtConfig config;

    public static GtConfigManager getInstance() {
        if (instance == null) {
            instance = new GtConfigManager();
        }
        return instance;
    }

    public void setConfig(GtConfig config) {
        this.config = config;
    }
}
