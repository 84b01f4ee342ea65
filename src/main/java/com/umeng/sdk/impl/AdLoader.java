package com.umeng.sdk.impl;

import com.df.recharge.DfLog;
import android.app.Activity;
import android.view.ViewGroup;

import com.fennevan.sdk.AdListenerAdapter;
import com.fennevan.sdk.ISdkListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class AdLoader implements ISdkListener, AdController {
    public static AdSdkFactory adFactory;
    private AdPlace place;

    private WeakReference<Activity> activityRef;
    private AdAdapter activeAd;
    private AdAdapter loadingAd;
    private ViewGroup bannerContainer;
    private ViewGroup splashContainer;
    private int bannerWidth;
    private int bannerHeight;
    protected List<ISdkListener> listeners = new ArrayList<>();

    private String lastError = "invalid pids";

    private boolean loading;

    private final int EVENT_VIDEO_FAILED = 10;
    private final int EVENT_VIDEO_LOADED = 11;
    private final int EVENT_VIDEO_SHOW = 12;
    private final int EVENT_VIDEO_COMPLETE = 13;
    private final int EVENT_VIDEO_CLOSED = 14;
    private final int EVENT_VIDEO_REWARD = 15;
    private final int EVENT_VIDEO_CLICKED = 16;

    public AdLoader(AdPlace place) {
        this.place = place;

    }

    public void setPlace(AdPlace place) {
        this.place = place;
    }

    private void addListener(ISdkListener listener) {
        if (listener == null) {
            return;
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private void loadNext(final Iterator<AdSourceConfig> source) {
        if (source == null || !source.hasNext()) {
            setLoading(false);
            if (place.getType().equals("interstitial")) {
                onInterstitialLoadFailed(place.getName(), lastError);
            } else if (place.getType().equals("reward")) {
                onVideoAdFailed(place.getName(), lastError);
            } else if (place.getType().equals("splash")) {
                onSplashLoadFailed(lastError);
            } else if (place.getType().equals("banner")) {
                onBannerLoadFailed(place.getName(), lastError);
            }
            return;
        }
        AdSourceConfig pidInfo = source.next();
        if (pidInfo == null) {
            setLoading(false);
            if (place.getType().equals("interstitial")) {
                onInterstitialLoadFailed(place.getName(), lastError);
            } else if (place.getType().equals("reward")) {
                onVideoAdFailed(place.getName(), lastError);
            } else if (place.getType().equals("splash")) {
                onSplashLoadFailed(lastError);
            } else if (place.getType().equals("banner")) {
                onBannerLoadFailed(place.getName(), lastError);
            }
            return;
        }

        if (!passesRatio(pidInfo)) {
            loadNext(source);
            return;
        }

        if (adFactory == null) {
            loadNext(source);
            return;
        }

        loadingAd = adFactory.create(pidInfo);
        if (loadingAd == null && "df".equals(pidInfo.sdk)) {
            loadingAd = new DfAdAdapter(pidInfo);
        }
        if (loadingAd == null) {
            DfLog.e("not support sdk " + pidInfo.sdk + " for " + pidInfo.name);
            loadNext(source);
            return;
        }

        AdListenerAdapter listenerAdapter = new AdListenerAdapter() {

            @Override
            public void onBannerClicked(String placeId) {
                AdLoader.this.onBannerClicked(placeId);
            }

            @Override
            public void onBannerClosed(String placeId) {
                AdLoader.this.onBannerClosed(placeId);
            }

            @Override
            public void onBannerLoadFailed(String placeId, String error) {
                lastError = error;
                loadNext(source);
            }

            @Override
            public void onBannerLoaded(String placeId) {
                activeAd = loadingAd;
                setLoading(false);
                AdLoader.this.onBannerLoaded(placeId);
            }

            @Override
            public void onBannerShow(String placeId) {
                AdLoader.this.onBannerShow(placeId);
            }


            @Override
            public void onInterstitialClicked(String placeId) {
                AdLoader.this.onInterstitialClicked(placeId);
            }

            @Override
            public void onInterstitialClosed(String placeId) {
                AdLoader.this.onInterstitialClosed(placeId);
            }

            @Override
            public void onInterstitialLoadFailed(String placeId, String error) {
                lastError = error;
                loadNext(source);
            }

            @Override
            public void onInterstitialLoaded(String placeId) {
                activeAd = loadingAd;
                setLoading(false);
                AdLoader.this.onInterstitialLoaded(placeId);
            }

            @Override
            public void onInterstitialShow(String placeId) {
                AdLoader.this.onInterstitialShow(placeId);
            }

            @Override
            public void onSplashClicked() {
                AdLoader.this.onSplashClicked();
            }

            @Override
            public void onSplashLoadFailed(String error) {
                lastError = error;
                loadNext(source);
            }

            @Override
            public void onSplashLoaded() {
                activeAd = loadingAd;
                setLoading(false);
                AdLoader.this.onSplashLoaded();
            }

            @Override
            public void onSplashShow() {
                AdLoader.this.onSplashShow();
            }

            @Override
            public void onSplashSkip() {
                AdLoader.this.onSplashSkip();
            }

            @Override
            public void onSplashTimeOver() {
                AdLoader.this.onSplashTimeOver();
            }

            @Override
            public void onVideoAdClicked(String placeId) {
                AdLoader.this.onVideoAdClicked(placeId);
            }

            @Override
            public void onVideoAdClosed(String placeId) {
                AdLoader.this.onVideoAdClosed(placeId);
            }

            @Override
            public void onVideoAdComplete(String placeId) {
                AdLoader.this.onVideoAdComplete(placeId);
            }

            @Override
            public void onVideoAdFailed(String placeId, String error) {
                lastError = error;
                loadNext(source);
            }

            @Override
            public void onVideoAdLoaded(String placeId) {
                activeAd = loadingAd;
                setLoading(false);
                AdLoader.this.onVideoAdLoaded(placeId);
            }

            @Override
            public void onVideoAdReward(String placeId) {
                AdLoader.this.onVideoAdReward(placeId);
            }

            @Override
            public void onVideoAdShow(String placeId) {
                AdLoader.this.onVideoAdShow(placeId);
            }
        };

        if (place.getType().equals("interstitial")) {
            loadingAd.load(activityRef.get(), listenerAdapter);
        } else if (place.getType().equals("reward")) {
            loadingAd.show(activityRef.get(), listenerAdapter);
        } else if (place.getType().equals("splash")) {
            loadingAd.load(activityRef.get(), splashContainer, listenerAdapter);
        } else if (place.getType().equals("banner")) {
            loadingAd.load(activityRef.get(), listenerAdapter, bannerContainer, bannerWidth, bannerHeight);
        }
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    private void setListener(ISdkListener listener) {
        listeners.clear();
        if (listener != null) {
            listeners.add(listener);
        }
    }

    private boolean passesRatio(final AdSourceConfig pidInfo) {
        if (pidInfo.adRate == 0) {
            return false;
        }
        if (pidInfo.adRate == 1.0) {
            return true;
        }
        return (new Random().nextDouble() <= pidInfo.adRate);
    }

    private void load() {
        if (place == null || place.getPids() == null) {
            DfLog.e("loadRewardedVideo stop ");
            return;
        }
        if (loading) {
            String sdk = "unknown";
            if (loadingAd != null) {
                sdk = loadingAd.getConfig().sdk;
            }

            DfLog.e("is loading, do nothing..." + place.getName() + ",sdk: " + sdk);
            return;
        }
        setLoading(true);
        loadNext(place.getPids().iterator());
    }

    public void hideAd() {
        if (activeAd != null) {
            activeAd.clearContainer();
        } else {
            DfLog.e("no actived ad, hide do nothing..." + place.getName());
        }
    }

    public void showAd(int retryInv) {
        if (activeAd != null) {
            activeAd.setBannerGravity(retryInv);
        } else {
            if (loading) {
                DfLog.e("ad is loading, retry later..." + place.getName());
            } else {
                DfLog.e("ad is not load, please load first..." + place.getName());
            }
        }
    }

    public void loadSplash(Activity activity, ViewGroup container, ISdkListener listener) {
        activityRef = new WeakReference<>(activity);
        setListener(listener);
        this.splashContainer = container;
        load();
    }

    public void loadInterstitial(Activity activity, ISdkListener listener) {
        activityRef = new WeakReference<>(activity);
        setListener(listener);
        load();
    }

    public void loadBanner(Activity activity, ISdkListener listener, ViewGroup container, int width, int height) {
        activityRef = new WeakReference<>(activity);
        setListener(listener);
        this.bannerContainer = container;
        this.bannerWidth = width;
        this.bannerHeight = height;
        load();
    }


    public void loadReward(Activity activity, ISdkListener listener) {
        activityRef = new WeakReference<>(activity);
        setListener(listener);
        load();
    }

    public void dispatchEvent(AdEvent event) {
        DfLog.d("v event: " + event.eventType);
        for (ISdkListener listener : listeners) {
            switch (event.eventType) {

                case EVENT_VIDEO_FAILED:
                    listener.onVideoAdFailed(event.adName, event.error);
                    break;

                case EVENT_VIDEO_LOADED:
                    listener.onVideoAdLoaded(event.adName);
                    break;

                case EVENT_VIDEO_SHOW:
                    listener.onVideoAdShow(event.adName);
                    break;

                case EVENT_VIDEO_COMPLETE:
                    listener.onVideoAdComplete(event.adName);
                    break;

                case EVENT_VIDEO_CLOSED:
                    listener.onVideoAdClosed(event.adName);
                    break;

                case EVENT_VIDEO_REWARD:
                    listener.onVideoAdReward(event.adName);
                    break;

                case EVENT_VIDEO_CLICKED:
                    listener.onVideoAdClicked(event.adName);
                    break;
            }
        }
    }


    public boolean isAdLoaded() {
        return activeAd != null && activeAd.isLoaded();
    }

    public void destroyAd() {
        if (activeAd != null) {
            activeAd.reportRequest();
            activeAd = null;
        } else {
            if (loading) {
                DfLog.e("ad is loading, retry later..." + place.getName());
            } else {
                DfLog.e("ad is not load, please load first..." + place.getName());
            }
        }
    }

    public void showAdWithListener(ISdkListener listener) {
        addListener(listener);
        if (activeAd != null) {
            activeAd.reportImpression();
            activeAd = null;
        } else {
            if (loading) {
                DfLog.e("ad is loading, retry later..." + place.getName());
            } else {
                DfLog.e("ad is not load, please load first..." + place.getName());
            }
        }
    }

    public void closeAd() {
        if (activeAd != null) {
            activeAd.reportFilled();
            activeAd = null;
        } else {
            if (loading) {
                DfLog.e("ad is loading, retry later..." + place.getName());
            } else {
                DfLog.e("ad is not load, please load first..." + place.getName());
            }
        }
    }


    @Override
    public void onBannerClicked(String placeId) {
        for (ISdkListener listener : listeners) {
            listener.onBannerClicked(placeId);
        }
    }

    @Override
    public void onBannerClosed(String placeId) {
        for (ISdkListener listener : listeners) {
            listener.onBannerClosed(placeId);
        }
    }

    @Override
    public void onBannerLoadFailed(String placeId, String error) {
        for (ISdkListener listener : listeners) {
            listener.onBannerLoadFailed(placeId, error);
        }
    }

    @Override
    public void onBannerLoaded(String placeId) {
        for (ISdkListener listener : listeners) {
            listener.onBannerLoaded(placeId);
        }
    }

    @Override
    public void onBannerShow(String placeId) {
        for (ISdkListener listener : listeners) {
            listener.onBannerShow(placeId);
        }
    }

    @Override
    public void onInterstitialClicked(String placeId) {
        for (ISdkListener listener : listeners) {
            listener.onInterstitialClicked(placeId);
        }
    }

    @Override
    public void onInterstitialClosed(String placeId) {
        for (ISdkListener listener : listeners) {
            listener.onInterstitialClosed(placeId);
        }
    }

    @Override
    public void onInterstitialLoadFailed(String placeId, String error) {
        for (ISdkListener listener : listeners) {
            listener.onInterstitialLoadFailed(placeId, error);
        }
    }

    @Override
    public void onInterstitialLoaded(String placeId) {
        for (ISdkListener listener : listeners) {
            listener.onInterstitialLoaded(placeId);
        }
    }

    @Override
    public void onInterstitialShow(String placeId) {
        for (ISdkListener listener : listeners) {
            listener.onInterstitialShow(placeId);
        }
    }

    @Override
    public void onSplashClicked() {
        for (ISdkListener listener : listeners) {
            listener.onSplashClicked();
        }
    }

    @Override
    public void onSplashLoadFailed(String error) {
        for (ISdkListener listener : listeners) {
            listener.onSplashLoadFailed(error);
        }
    }

    @Override
    public void onSplashLoaded() {
        for (ISdkListener listener : listeners) {
            listener.onSplashLoaded();
        }
    }

    @Override
    public void onSplashShow() {
        for (ISdkListener listener : listeners) {
            listener.onSplashShow();
        }
    }

    @Override
    public void onSplashSkip() {
        for (ISdkListener listener : listeners) {
            listener.onSplashSkip();
        }
    }

    @Override
    public void onSplashTimeOver() {
        for (ISdkListener listener : listeners) {
            listener.onSplashTimeOver();
        }
    }

    @Override
    public void onVideoAdClicked(String placeId) {
        AdEvent event = new AdEvent(EVENT_VIDEO_CLICKED, placeId);
        AppInfo.postEvent(event);
    }

    @Override
    public void onVideoAdClosed(String placeId) {
        AdEvent event = new AdEvent(EVENT_VIDEO_CLOSED, placeId);
        AppInfo.postEvent(event);
    }

    @Override
    public void onVideoAdComplete(String placeId) {
        AdEvent event = new AdEvent(EVENT_VIDEO_COMPLETE, placeId);
        AppInfo.postEvent(event);
    }

    @Override
    public void onVideoAdFailed(String placeId, String error) {
        AdEvent event = new AdEvent(EVENT_VIDEO_FAILED, placeId, error);
        AppInfo.postEvent(event);
    }

    @Override
    public void onVideoAdLoaded(String placeId) {
        AdEvent event = new AdEvent(EVENT_VIDEO_LOADED, placeId);
        AppInfo.postEvent(event);
    }

    @Override
    public void onVideoAdReward(String placeId) {
        AdEvent event = new AdEvent(EVENT_VIDEO_REWARD, placeId);
        AppInfo.postEvent(event);
    }


    @Override
    public void onVideoAdShow(String placeId) {
        AdEvent event = new AdEvent(EVENT_VIDEO_SHOW, placeId);
        AppInfo.postEvent(event);
    }
}
