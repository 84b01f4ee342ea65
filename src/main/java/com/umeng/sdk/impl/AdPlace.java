package com.umeng.sdk.impl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdPlace {
    private String name;


    private String type;


    private List<AdSourceConfig> pids;

    public AdPlace(JSONObject adPlaceJson, JSONObject adKey) {
        init(adPlaceJson, adKey);
    }

    private void init(JSONObject adPlaceJson, JSONObject adKey) {
        name = adPlaceJson.optString("name");
        type = adPlaceJson.optString("type");

        pids = new ArrayList<>();

        JSONArray pidArray = adPlaceJson.optJSONArray("pids");
        if (pidArray == null || pidArray.length() <= 0) {
            return;
        }
        for (int j = 0; j < pidArray.length(); j++) {
            JSONObject pidJson = pidArray.optJSONObject(j);
            if (pidJson == null) {
                continue;
            }
            pids.add(new AdSourceConfig(name, type, pidJson, adKey));
        }
    }
    
    public List<AdSourceConfig> getPids() {
        return pids;
    }
    
    public String getName() {
        return name;
    }


    public String getType() {
        return type;
    }
}
