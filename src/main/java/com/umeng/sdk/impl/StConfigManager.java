package com.umeng.sdk.impl;

public class StConfigManager {
    private static StConfigManager instance;
    private StConfig config;

    public static StConfigManager getInstance() {
        if (instance == null) {
            instance = new StConfigManager();
        }
        return instance;
    }

    public void setConfig(StConfig config) {
        this.config = config;
    }
}
