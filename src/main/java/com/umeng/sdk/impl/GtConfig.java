package com.umeng.sdk.impl;

import org.json.JSONObject;

public class GtConfig {
    private JSONObject json;

    public GtConfig(JSONObject json) {
        this.json = json;
    }
}
