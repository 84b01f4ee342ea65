package com.umeng.sdk.impl;

import com.umeng.sdk.analytics.EventTracker;

/**
 * Feeds every ad step to EventTracker as a (type, action) event.
 */
public class AdReporter {

    public static void report(String type, String action) {
        EventTracker.getInstance().onEvent(type, action);
    }

    private static String describe(AdSourceConfig config, AdResource extra) {
        return extra == null ? "" + config : config + " " + extra;
    }

    public static void report(AdSourceConfig config, AdResource extra) {
        report("request", describe(config, extra));
    }

    public static void reportLoadStart(AdSourceConfig config) {
        report("load", describe(config, null));
    }

    public static void reportLoaded(AdSourceConfig config, AdResource extra) {
        report("loaded", describe(config, extra));
    }

    public static void reportFailed(AdSourceConfig config, String error) {
        report("failed", config + " " + error);
    }

    public static void reportShow(AdSourceConfig config, AdResource extra) {
        report("show", describe(config, extra));
    }

    public static void reportClick(AdSourceConfig config, AdResource extra) {
        report("click", describe(config, extra));
    }

    public static void reportDownload(AdSourceConfig config, AdResource extra) {
        report("download", describe(config, extra));
    }
}
