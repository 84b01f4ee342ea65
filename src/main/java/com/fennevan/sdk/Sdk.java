/*
 * Process-wide entry point for ads: a lazily created singleton that forwards loads, shows and
 * lifecycle calls to an AppInfo created in init. Until init runs, every forwarding method does
 * nothing and isLoaded returns false, so calls have an effect only after init. getConfig alone
 * bypasses AppInfo and reads AdConfig directly.
 */
package com.fennevan.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.umeng.sdk.impl.AdConfig;
import com.umeng.sdk.impl.AppInfo;

import java.util.Map;

import org.json.JSONObject;

public class Sdk {

    /**
     * Created on the first call to get() and returned by every later call.
     */
    protected static Sdk sAdSdk;
    private AppInfo mAdSdkImpl;

    private Sdk() {
    }

    public static Sdk get() {
        if (null == sAdSdk) {
            sAdSdk = new Sdk();
        }
        return sAdSdk;
    }

    public JSONObject getConfig() {
        return AdConfig.getConfig();
    }

    public void hideBanner(String placeId) {
        if (null != mAdSdkImpl) {
            mAdSdkImpl.hideBanner(placeId);
        }
    }

    /**
     * Each call builds a new AppInfo from the context and params and replaces the previous one.
     * Any state held by an earlier AppInfo is then no longer reached through Sdk.
     */
    public void init(Context ctx, Map<String, Object> sdkInitParams) {
        mAdSdkImpl = new AppInfo(ctx, sdkInitParams);
        mAdSdkImpl.init();
    }

    public boolean isLoaded(String placeId) {
        if (null != mAdSdkImpl) {
            return mAdSdkImpl.isLoaded(placeId);
        }
        return false;
    }

    /**
     * The activities pair each load with a show of the same placeId, made from the loaded
     * callback. A banner also takes the container and the size it is given.
     */
    public void loadBanner(Activity activity, String placeId, ISdkListener listener, ViewGroup bannerContainer, int bannerW, int bannerH) {
        if (null != mAdSdkImpl) {
            mAdSdkImpl.loadBanner(activity, placeId, listener, bannerContainer, bannerW, bannerH);
        }
    }

    public void loadInterstitial(Activity activity, String placeId, ISdkListener listener) {
        if (null != mAdSdkImpl) {
            mAdSdkImpl.loadInterstitial(activity, placeId, listener);
        }
    }

    public void loadRewardedVideo(Activity activity, String placeId, ISdkListener listener) {
        if (null != mAdSdkImpl) {
            mAdSdkImpl.loadRewardedVideo(activity, placeId, listener);
        }
    }

    public void loadSplash(Activity activity, String placeId, ViewGroup bannerContainer, ISdkListener listener ) {
        if (null != mAdSdkImpl) {
            mAdSdkImpl.loadSplash(activity, placeId, bannerContainer, listener);
        }
    }

    public void onGamePause() {
        if (null != mAdSdkImpl) {
            mAdSdkImpl.onGamePause();
        }
    }

    public void onGameResume() {
        if (null != mAdSdkImpl) {
            mAdSdkImpl.onGameResume();
        }
    }

    public void showBanner(String placeId, int delay) {
        if (null != mAdSdkImpl) {
            mAdSdkImpl.showBanner(placeId, delay);
        }
    }

    public void showInterstitial(String placeId) {
        if (null != mAdSdkImpl) {
            mAdSdkImpl.showInterstitial(placeId);
        }
    }

    public void showRewardedVideo(String placeId, ISdkListener listener) {
        if (null != mAdSdkImpl) {
            mAdSdkImpl.showRewardedVideo(placeId, listener);
        }
    }

    public void showSplash(String placeId) {
        if (null != mAdSdkImpl) {
            mAdSdkImpl.showSplash(placeId);
        }
    }
}
