package com.umeng.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.df.recharge.DfLog;
import com.fennevan.sdk.ISdkListener;
import com.umeng.sdk.analytics.EventTracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The engine behind Sdk: one AdLoader per configured place, keyed by place name.
 */
public class AppInfo {
    /**
     * Event upload address, a path on the config host.
     */
    public static final String EVENT_URL = "https://adconfig.example/events";

    private static AppInfo sInstance;
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Map<String, Object> info;
    private Map<String, AdLoader> controllers = new LinkedHashMap<>();

    public AppInfo(Context ctx, Map<String, Object> sdkInitParams) {
        context = ctx.getApplicationContext();
        info = sdkInitParams;
        sInstance = this;
    }

    public static Map<String, Object> getInfo() {
        return sInstance.info;
    }

    /**
     * Video events reach the place's listeners on the main looper.
     */
    public static void postEvent(final AdEvent e) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                AdController c = sInstance.controllers.get(e.adName);
                if (c != null) {
                    c.dispatchEvent(e);
                } else {
                    DfLog.e("no place for event " + e.adName);
                }
            }
        });
    }

    public void init() {
        AdLoader.adFactory = new AdSdkFactory();
        EventTracker.setUploadUrl(EVENT_URL);
        EventTracker.getInstance().init(context, DeviceUtil.getUuid());
        setPlaces(AdConfig.loadConfig(context));
        refreshConfig();
    }

    /**
     * A place already known keeps its loader, and with it an ad that is loading or loaded; names
     * that are gone lose theirs.
     */
    private void setPlaces(Map<String, AdPlace> places) {
        Map<String, AdLoader> map = new LinkedHashMap<>();
        for (AdPlace place : places.values()) {
            AdLoader loader = controllers.get(place.getName());
            if (loader == null) {
                loader = new AdLoader(place);
            } else {
                loader.setPlace(place);
            }
            map.put(place.getName(), loader);
        }
        controllers = map;
    }

    private void refreshConfig() {
        AdConfig.fetchConfig(new AdConfig.ConfigCallback() {
            @Override
            public void onResult(boolean success) {
                if (AdConfig.isUpdated()) {
                    setPlaces(AdConfig.getAdPlaces());
                }
            }
        });
    }

    public void loadSplash(Activity activity, String placeId, ViewGroup container, ISdkListener listener) {
        AdController c = controllers.get(placeId);
        if (c != null) {
            c.loadSplash(activity, container, listener);
        } else if (listener != null) {
            listener.onSplashLoadFailed("no place " + placeId);
        }
    }

    public void loadInterstitial(Activity activity, String placeId, ISdkListener listener) {
        AdController c = controllers.get(placeId);
        if (c != null) {
            c.loadInterstitial(activity, listener);
        } else if (listener != null) {
            listener.onInterstitialLoadFailed(placeId, "no place " + placeId);
        }
    }

    public void loadRewardedVideo(Activity activity, String placeId, ISdkListener listener) {
        AdController c = controllers.get(placeId);
        if (c != null) {
            c.loadReward(activity, listener);
        } else if (listener != null) {
            listener.onVideoAdFailed(placeId, "no place " + placeId);
        }
    }

    public void loadBanner(Activity activity, String placeId, ISdkListener listener, ViewGroup container, int w, int h) {
        AdController c = controllers.get(placeId);
        if (c != null) {
            c.loadBanner(activity, listener, container, w, h);
        } else if (listener != null) {
            listener.onBannerLoadFailed(placeId, "no place " + placeId);
        }
    }

    public void showInterstitial(String placeId) {
        AdController c = controllers.get(placeId);
        if (c != null) {
            c.destroyAd();
        }
    }

    public void showRewardedVideo(String placeId, ISdkListener listener) {
        AdController c = controllers.get(placeId);
        if (c != null) {
            c.showAdWithListener(listener);
        }
    }

    public void showSplash(String placeId) {
        AdController c = controllers.get(placeId);
        if (c != null) {
            c.closeAd();
        }
    }

    public void showBanner(String placeId, int delay) {
        AdController c = controllers.get(placeId);
        if (c != null) {
            c.showAd(delay);
        }
    }

    public void hideBanner(String placeId) {
        AdController c = controllers.get(placeId);
        if (c != null) {
            c.hideAd();
        }
    }

    public boolean isLoaded(String placeId) {
        AdController c = controllers.get(placeId);
        return c != null && c.isAdLoaded();
    }

    public void onGameResume() {
        refreshConfig();
    }

    public void onGamePause() {
    }
}
