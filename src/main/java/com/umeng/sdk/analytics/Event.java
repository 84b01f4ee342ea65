package com.umeng.sdk.analytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * One queued analytics event: a flat string map, stored and posted as JSON.
 */
public class Event {
    private Map<String, String> params;

    public Event(Map<String, String> params) {
        this.params = params;
    }

    public static Event fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, json.optString(key));
        }
        return new Event(params);
    }

    public JSONObject toJson() {
        return new JSONObject(params);
    }

    public String getPayload() {
        return toJson().toString();
    }
}
