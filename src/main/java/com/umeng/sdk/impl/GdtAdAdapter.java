/*
 * Wraps the imported unified interstitial and reward video SDK classes behind AbstractAdLoader.
 * loadInterstitial and loadRewardVideo each build an SDK ad from the config's appKey and adPid on
 * the activity in activityRef, and the SDK listeners forward load, show, click, close, reward and
 * error events to the base class's hooks under the config name. reportRequest shows the held
 * interstitial and reportImpression the held reward video, while isLoaded checks whichever field
 * matches the config type. Splash and banner loads report failure at once, and setBannerGravity
 * and reportFilled only add a log line after the base call.
 */
package com.umeng.sdk.impl;

import com.df.recharge.DfLog;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GdtAdAdapter extends AbstractAdLoader {
    /**
     * Static, so one value is shared by every GdtAdAdapter; it starts at 1 and init sets it to 3.
     */
    private static int initState = 1;
    private UnifiedInterstitialAD interstitialAd;
    private RewardVideoAD rewardVideoAd;
    /**
     * Expiry the SDK gives for the current reward video; onADLoad writes it and onVideoCached
     * passes it to setExpireTime.
     */
    private long expireTimestamp;

    public GdtAdAdapter(AdSourceConfig config) {
        super(config);
    }

    @Override
    protected int getStatus() {
        return initState;
    }

    @Override
    public void reportRequest() {
        // The base call runs first, then the interstitial built by loadInterstitial is shown; with
        // none built, the call only logs.
        super.reportRequest();
        if (interstitialAd != null) {
            interstitialAd.show();
        } else {
            DfLog.e("invalid ad show!");
        }
    }

    @Override
    public void reportImpression() {
        super.reportImpression();
        // Same pattern as reportRequest, applied to the reward video built by loadRewardVideo.
        if (rewardVideoAd != null) {
            rewardVideoAd.showAD();
        } else {
            DfLog.e("invalid ad show!");
        }
    }

    @Override
    public void reportFilled() {
        super.reportFilled();
        DfLog.e("un impl!!!");
    }

    @Override
    protected void init() {
        // Returns early only when the state is 2; any other value, 3 included, is set to 3, and no
        // SDK call is made here.
        if (initState == 2) {
            return;
        }
        initState = 3;
    }

    @Override
    protected void loadInterstitial() {
        // The previous interstitial is destroyed before its replacement is built, so at most one
        // SDK interstitial is held at a time.
        if (interstitialAd != null)
            interstitialAd.destroy();
        // The ad is built on the activity held by activityRef, using appKey and adPid from the
        // config.
        interstitialAd = new UnifiedInterstitialAD(
                activityRef.get(), getConfig().appKey, getConfig().adPid, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                onInterstitialLoaded(getConfig().name);
            }

            @Override
            public void onADExposure() {
                onInterstitialShow(getConfig().name);
            }

            @Override
            public void onADClosed() {
                onInterstitialClosed(getConfig().name);
            }

            @Override
            public void onADClicked() {
                onInterstitialClicked(getConfig().name);
            }

            @Override
            public void onNoAD(AdError adError) {
                // Load failures reach the base class with the SDK's error message.
                onInterstitialLoadFailed(getConfig().name, adError.getErrorMsg());
            }

            @Override
            public void onADLeftApplication() {

            }
            @Override
            public void onADOpened() {

            }
        });
        interstitialAd.loadAD();
    }

    @Override
    protected void loadRewardVideo() {
        rewardVideoAd = new RewardVideoAD(activityRef.get(), getConfig().appKey, getConfig().adPid, new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                // Only the expiry is recorded here; the load is reported later, from
                // onVideoCached.
                expireTimestamp = rewardVideoAd.getExpireTimestamp();
            }

            @Override
            public void onVideoCached() {
                onVideoAdLoaded(getConfig().name);
                // Uses the value onADLoad stored; if that callback has not run for this ad, the
                // field still holds 0 or the previous ad's expiry.
                setExpireTime(expireTimestamp);
            }

            @Override
            public void onADShow() {
                onVideoAdShow(getConfig().name);
            }

            @Override
            public void onADExpose() {
                
            }

            @Override
            public void onReward() {
                onVideoAdReward(getConfig().name);
            }

            @Override
            public void onADClick() {
                onVideoAdClicked(getConfig().name);
            }

            @Override
            public void onVideoComplete() {
                onVideoAdComplete(getConfig().name);
            }

            @Override
            public void onADClose() {
                onVideoAdClosed(getConfig().name);
            }

            @Override
            public void onError(AdError adError) {
                onVideoAdFailed(getConfig().name, adError.getErrorMsg());
            }
        });
        rewardVideoAd.loadAD();
    }

    @Override
    protected void loadSplash() {
        DfLog.e("un impl!!!");
        onSplashLoadFailed("un impl");
    }

    @Override
    protected void loadBanner(int width, int height) {
        DfLog.e("un impl!!!");
        onBannerLoadFailed(getConfig().name, "un impl");
    }

    @Override
    public void setBannerGravity(int gravity) {
        super.setBannerGravity(gravity);
        DfLog.e("un impl!!!");
    }

    @Override
    public boolean isLoaded() {
        if (getConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
            // An interstitial counts as ready once the object exists and the cache check passes;
            // the SDK's own load result is not consulted.
            return interstitialAd != null && isCacheValid();
        }
        else if (getConfig().type == AdType.AD_TYPE_REWARD) {
            // A reward video that has already been shown is not ready again, even while the cache
            // check still passes.
            return rewardVideoAd != null && isCacheValid() && !rewardVideoAd.hasShown();
        }
        return false;
    }
}
