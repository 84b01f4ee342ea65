/*
 * Adapts the InsertAd interstitial to the AbstractAdLoader contract. loadInterstitial builds an
 * InsertAd whose AdCallback events go to the base class's onInterstitial* hooks under the config
 * name, and whose downloaded resource goes to AdReporter. reportRequest then shows that ad on the
 * activity held by activityRef, while isLoaded and getExtra read back from the same InsertAd, so
 * both expect loadInterstitial to have run. Reward video, splash and banner loads report failure
 * at once through the matching hooks.
 */
package com.umeng.sdk.impl;

import com.df.recharge.DfLog;

public class DfAdAdapter extends AbstractAdLoader {
    /**
     * Static, so one value is shared by every DfAdAdapter; nothing in this class changes it, so
     * getStatus always returns 3.
     */
    private static int initState = 3;
    private InsertAd interstitialManager;
    private InsertAd.AdLoadListener dataCallback;

    public DfAdAdapter(AdSourceConfig config) {
        super(config);
    }

    @Override
    protected int getStatus() {
        return initState;
    }

    @Override
    protected AdResource getExtra() {
        // Only interstitial configs have an extra, read from the InsertAd that loadInterstitial
        // builds, so for this type that call must come first.
        if (getConfig().type == AdType.AD_TYPE_INTERSTITIAL)
            return interstitialManager.getAd();
        return null;
    }

    @Override
    public void reportRequest() {
        // The base call runs first; the InsertAd then shows on the activity currently held by
        // activityRef, and with no InsertAd yet the call only logs.
        super.reportRequest();
        if (interstitialManager != null) {
            interstitialManager.show(activityRef.get());
        } else {
            DfLog.e("invalid ad show!");
        }
    }

    @Override
    public void reportImpression() {
        super.reportImpression();
        DfLog.e("not impl show!" + getConfig().name);
    }

    @Override
    public void reportFilled() {
        super.reportFilled();
        DfLog.e("un impl!!! " + getConfig().name);
    }

    @Override
    protected void init() {
    }

    @Override
    protected void loadInterstitial() {
        // Each call builds a new InsertAd and replaces the previous reference, so getExtra,
        // isLoaded and reportRequest all act on the newest one.
        interstitialManager = new InsertAd(getConfig(), new AdCallback() {
            @Override
            public void onAdLoaded() {
                onInterstitialLoaded(getConfig().name);
            }

            @Override
            public void onAdFailed(String msg) {
                onInterstitialLoadFailed(getConfig().name, msg);
            }

            @Override
            public void onAdShown() {
                onInterstitialShow(getConfig().name);
            }

            @Override
            public void onAdClosed() {
                onInterstitialClosed(getConfig().name);
            }

            @Override
            public void onAdClicked() {
                onInterstitialClicked(getConfig().name);
            }
        }, new InsertAd.AdLoadListener() {
            @Override
            public void onResourceLoaded(AdResource resource) {
                AdReporter.reportDownload(getConfig(), resource);
            }
        });
        interstitialManager.loadAd();
    }

    @Override
    protected void loadRewardVideo() {
        onVideoAdFailed(getConfig().name, "not impl");
    }

    @Override
    protected void loadSplash() {
        DfLog.e("un impl!!! " + getConfig().name);
        onSplashLoadFailed("un impl" + getConfig().name);
    }

    @Override
    protected void loadBanner(int width, int height) {
        DfLog.e("un impl!!! " + getConfig().name);
        onBannerLoadFailed(getConfig().name, "un impl" + getConfig().name);
    }

    @Override
    public void setBannerGravity(int gravity) {
        super.setBannerGravity(gravity);
        DfLog.e("un impl!!! " + getConfig().name);
    }

    @Override
    public boolean isLoaded() {
        if (getConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
            // Ready only when an InsertAd exists, reports itself loaded, and the base class's
            // cache check passes; every other ad type reads as not loaded.
            return interstitialManager != null && interstitialManager.isLoaded() && isCacheValid();
        }
        return false;
    }
}
