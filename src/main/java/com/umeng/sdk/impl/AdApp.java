package com.umeng.sdk.impl;

import android.app.Application;
import android.content.Context;

import com.fennevan.sdk.Sdk;
import com.selbera.base.AnalyticsUtil;
import com.selbera.base.BuildConfig;
import com.umeng.sdk.analytics.StoreUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application: holds the context the ad code reads and starts analytics and the ads.
 */
public class AdApp extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        StoreUtil.setContext(this);
        if (!StoreUtil.contains("sp_first_open")) {
            StoreUtil.putValue("sp_first_open", System.currentTimeMillis());
        }
        AnalyticsUtil.init(this);
    }

    public static long getFirstOpen() {
        return (long) StoreUtil.getValue("sp_first_open", 0L);
    }

    public void initAds() {
        Map<String, Object> p = new HashMap<>(BuildConfig.PAY_MAP);
        p.put("appName", BuildConfig.APP_NAME);
        p.put("packageName", BuildConfig.APPLICATION_ID);
        p.put("versionCode", BuildConfig.VERSION_CODE);
        p.put("flavor", BuildConfig.FLAVOR);
        p.put("lcClassName", BuildConfig.LC_CLASS_NAME);
        p.put("debuggable", BuildConfig.DEBUG);
        p.put("isPortrait", BuildConfig.IS_PORTRAIT);
        p.put("useLocalCfg", !StoreUtil.contains("sp_rc_data"));
        Sdk.get().init(this, p);
    }
}
