package com.umeng.sdk.impl;

public class AdEvent {
    public int eventType;
    public String adName;
    public String error;

    public AdEvent(int eventType, String adName) {
        this(eventType, adName, null);
    }

    public AdEvent(int eventType, String adName, String error) {
        this.eventType = eventType;
        this.adName = adName;
        this.error = error;
    }
}
