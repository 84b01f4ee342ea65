package com.umeng.sdk.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.fennevan.sdk.ISdkListener;

/**
 * One ad place as AppInfo drives it.
 */
public interface AdController {

    void loadSplash(Activity activity, ViewGroup container, ISdkListener listener);

    void loadInterstitial(Activity activity, ISdkListener listener);

    void loadBanner(Activity activity, ISdkListener listener, ViewGroup container, int width, int height);

    void loadReward(Activity activity, ISdkListener listener);

    void hideAd();

    void showAd(int retryInv);

    void showAdWithListener(ISdkListener listener);

    void closeAd();

    void destroyAd();

    boolean isAdLoaded();

    void dispatchEvent(AdEvent event);
}
