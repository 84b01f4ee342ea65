package com.umeng.sdk.impl;

import org.json.JSONObject;

public class StConfig {
    private JSONObject json;

    public StConfig(JSONObject json) {
        this.json = json;
    }
}
