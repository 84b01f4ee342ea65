package com.umeng.sdk.impl;

/**
 * Maps a source's sdk name to its adapter. AdLoader itself falls back to DfAdAdapter for "df".
 */
public class AdSdkFactory {

    public AdAdapter create(AdSourceConfig config) {
        if ("tt".equals(config.sdk)) {
            return new TtAdAdapter(config);
        } else if ("gdt".equals(config.sdk)) {
            return new GdtAdAdapter(config);
        }
        return null;
    }
}
