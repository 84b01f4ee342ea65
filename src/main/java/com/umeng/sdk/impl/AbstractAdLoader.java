/*
 * Runs ad loads for an SDK subclass on a main-looper handler. Every load or show call stores the
 * activity, listener and any container or banner size, then posts a status check. That check polls
 * getStatus once a second and calls init while the status is not READY. Once it is READY, the
 * check starts the type-specific load and arms a 30-second timeout. SDK callbacks report to
 * AdReporter and then go to the stored listener. Loaded and failed callbacks leave the loading
 * state and cancel the timeout, and loaded callbacks also stamp the 30-minute expiry that
 * isCacheValid checks.
 */
package com.umeng.sdk.impl;

import com.df.recharge.DfLog;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.fennevan.sdk.ISdkListener;

import java.lang.ref.WeakReference;

/**
 * Base loader that turns a load or show request into a polled, timeout-guarded SDK load and
 * forwards every SDK callback to the current ISdkListener, reporting each event first. All state
 * changes run on the main looper.
 */
public abstract class AbstractAdLoader implements ISdkListener, AdAdapter {

    /**
     * Values that getStatus returns. Only READY lets a load start, and SHOWING stops the polling.
     */
    public static final int STATUS_EMPTY = 1;
    public static final int STATUS_REQUESTING = 2;
    public static final int STATUS_READY = 3;
    public static final int STATUS_SHOWING = 4;
    private static final int MSG_CHECK_STATUS = 10;
    private static final int MSG_LOAD_TIMEOUT = 11;
    /**
     * Values for loadState. LOADING holds from the start of a load until its loaded or failed
     * callback or its timeout.
     */
    protected static final int STATE_LOADING = 1;
    protected static final int STATE_IDLE = 2;
    /**
     * 1,800,000 ms is 30 minutes, added to elapsedRealtime when a load succeeds.
     */
    protected static final long CACHE_EXPIRE_MS = 1800000;
    protected Handler mHandler;
    protected int loadState;
    protected AdSourceConfig adConfig;
    protected WeakReference<Activity> activityRef;
    /**
     * Set only by the three-argument load. The five-argument load fills bannerContainer instead.
     */
    protected ViewGroup containerView;
    private ISdkListener listener;
    /**
     * Starts at 0, so isCacheValid is false until a loaded callback or setExpireTime sets it.
     */
    private long expireTime;
    protected ViewGroup bannerContainer;
    /**
     * Passed to loadBanner. It stays 0 unless the five-argument load set it.
     */
    private int bannerWidth;
    private int bannerHeight;

    public AbstractAdLoader(AdSourceConfig config) {
        this.loadState = STATE_IDLE;
        // Because the handler is bound to the main looper, polling, timeouts and load starts run
        // on the UI thread whichever thread called load or show.
        this.mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CHECK_STATUS: {
                        // Poll until the SDK is ready, then start a load guarded by a timeout
                        if (getStatus() == STATUS_READY) {
                            loadState = STATE_IDLE;
                            // The load start is reported before the timeout is armed and before
                            // the subclass load runs.
                            AdReporter.reportLoadStart(getConfig());
                            loadState = STATE_LOADING;
                            // After 30,000 ms with no loaded or failed callback, MSG_LOAD_TIMEOUT
                            // fires and goes through the type's failure callback.
                            mHandler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, 30 * 1000);
                            if (getConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
                                loadInterstitial();
                            } else if (getConfig().type == AdType.AD_TYPE_REWARD) {
                                loadRewardVideo();
                            } else if (getConfig().type == AdType.AD_TYPE_SPLASH) {
                                loadSplash();
                            } else if (getConfig().type == AdType.AD_TYPE_BANNER) {
                                loadBanner(bannerWidth, bannerHeight);
                            }
                        } else {
                            if (getStatus() != STATUS_READY) {
                                // init runs on every one-second poll while the status is not
                                // READY, so it can be called many times for one request.
                                init();
                            }
                            // With status SHOWING no new check is posted, so this request ends
                            // without a load.
                            if (getStatus() != STATUS_SHOWING) {
                                // The poll repeats every 1000 ms with no limit on attempts until
                                // READY or SHOWING.
                                mHandler.sendEmptyMessageDelayed(MSG_CHECK_STATUS, 1 * 1000);
                            }
                        }
                        return true;
                    }
                    case MSG_LOAD_TIMEOUT: {
                        // A timeout that arrives when no load is in progress is logged and
                        // ignored.
                        if (loadState != STATE_LOADING) {
                            DfLog.e("wrong ad load state!!!");
                            return true;
                        }
                        // The timeout uses the same failure callbacks as SDK errors, so it resets
                        // state, reports, and tells the listener with an error such as
                        // "AdInterstitialTimeout".
                        if (getConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
                            onInterstitialLoadFailed(getConfig().name, "AdInterstitialTimeout");
                        } else if (getConfig().type == AdType.AD_TYPE_REWARD) {
                            onVideoAdFailed(getConfig().name, "AdRewardVideoTimeout");
                        } else if (getConfig().type == AdType.AD_TYPE_SPLASH) {
                            onSplashLoadFailed("AdSplashTimeout");
                        } else if (getConfig().type == AdType.AD_TYPE_BANNER) {
                            onBannerLoadFailed(getConfig().name, "AdBannerTimeout");
                        }
                        return true;
                    }
                    default: {
                        // Returning false lets Handler fall back to its own handleMessage for any
                        // other message id.
                        return false;
                    }
                }
            }
        });
        this.adConfig = config;
    }

    /**
     * Must return one of the STATUS_ constants. The status-check message reads it to decide
     * between loading, calling init or stopping.
     */
    protected abstract int getStatus();

    @Override
    public AdSourceConfig getConfig() {
        return this.adConfig;
    }

    /**
     * Passed as the extra argument of each report call here. Subclasses may override it to attach
     * their own resource.
     */
    protected AdResource getExtra() {
        return null;
    }

    protected long computeExpireTime() {
        return SystemClock.elapsedRealtime() + CACHE_EXPIRE_MS;
    }

    /**
     * For example, a load that succeeds at elapsed time 10,000 ms stays valid until 1,810,000 ms.
     */
    protected boolean isCacheValid() {
        return this.expireTime > SystemClock.elapsedRealtime();
    }

    @Override
    public void clearContainer() {
        // Hides the banner container and then empties it. It does nothing if no banner load set a
        // container.
        if (this.bannerContainer != null) {
            this.bannerContainer.setVisibility(View.INVISIBLE);
            this.bannerContainer.removeAllViews();
        }
    }

    /**
     * reportRequest, reportImpression, reportFilled and setBannerGravity all make the same
     * AdReporter.report call with the config and extra.
     */
    @Override
    public void reportRequest() {
        AdReporter.report(getConfig(), getExtra());
    }

    @Override
    public void reportImpression() {
        AdReporter.report(getConfig(), getExtra());
    }

    @Override
    public void reportFilled() {
        AdReporter.report(getConfig(), getExtra());
    }

    /**
     * Called first by each loaded and failed callback. Removing the pending timeout stops it from
     * firing for a load that has already finished.
     */
    private void resetLoadState() {
        this.loadState = STATE_IDLE;
        if (this.mHandler.hasMessages(MSG_LOAD_TIMEOUT)) {
            this.mHandler.removeMessages(MSG_LOAD_TIMEOUT);
        }
    }

    protected abstract void loadInterstitial();

    protected abstract void loadRewardVideo();

    protected abstract void loadSplash();

    protected abstract void loadBanner(int w, int h);

    @Override
    public void load(Activity activity, ISdkListener listener, ViewGroup container, int width, int height) {
        this.bannerContainer = container;
        this.bannerWidth = width;
        this.bannerHeight = height;
        this.activityRef = new WeakReference<Activity>(activity);
        this.listener = listener;
        // Each call posts a new check without removing pending ones, so calls made before READY
        // add further polling chains.
        this.mHandler.sendEmptyMessage(MSG_CHECK_STATUS);
    }

    @Override
    public void load(Activity activity, ViewGroup container, ISdkListener listener) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.containerView = container;
        this.listener = listener;
        this.mHandler.sendEmptyMessage(MSG_CHECK_STATUS);
    }

    @Override
    public void load(Activity activity, ISdkListener listener) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.listener = listener;
        this.mHandler.sendEmptyMessage(MSG_CHECK_STATUS);
    }

    /**
     * Lets a subclass replace the expiry that a loaded callback computes.
     */
    protected void setExpireTime(long expire) {
        this.expireTime = expire;
    }

    @Override
    public void show(Activity activity, ISdkListener listener) {
        this.activityRef = new WeakReference<Activity>(activity);
        this.listener = listener;
        this.mHandler.sendEmptyMessage(MSG_CHECK_STATUS);
    }

    @Override
    public void setBannerGravity(int gravity) {
        AdReporter.report(getConfig(), getExtra());
    }

    protected abstract void init();

    @Override
    public void onBannerClicked(String name) {
        // Click callbacks report first and then forward. If no listener is set yet, the event is
        // only reported.
        AdReporter.reportClick(getConfig(), getExtra());
        if (this.listener != null) {
            this.listener.onBannerClicked(name);
        }
    }

    @Override
    public void onBannerClosed(String name) {
        if (this.listener != null) {
            this.listener.onBannerClosed(name);
        }
    }

    @Override
    public void onBannerLoadFailed(String name, String error) {
        // On failure, state is reset and the timeout cancelled before the error string is reported
        // and the listener is told.
        resetLoadState();
        AdReporter.reportFailed(getConfig(), error);
        if (this.listener != null) {
            this.listener.onBannerLoadFailed(name, error);
        }
    }

    @Override
    public void onBannerLoaded(String name) {
        // The expiry is set before the listener is told, so isCacheValid is already true inside
        // its onBannerLoaded.
        this.expireTime = computeExpireTime();
        resetLoadState();
        AdReporter.reportLoaded(getConfig(), getExtra());
        if (this.listener != null) {
            this.listener.onBannerLoaded(name);
        }
    }

    @Override
    public void onBannerShow(String name) {
        AdReporter.reportShow(getConfig(), getExtra());
        if (this.listener != null) {
            this.listener.onBannerShow(name);
        }
    }

    @Override
    public void onInterstitialClicked(String name) {
        AdReporter.reportClick(getConfig(), getExtra());
        if (this.listener != null) {
            this.listener.onInterstitialClicked(name);
        }
    }

    @Override
    public void onInterstitialClosed(String name) {
        if (this.listener != null) {
            this.listener.onInterstitialClosed(name);
        }
    }

    @Override
    public void onInterstitialLoadFailed(String name, String error) {
        resetLoadState();
        AdReporter.reportFailed(getConfig(), error);
        if (this.listener != null) {
            this.listener.onInterstitialLoadFailed(name, error);
        }
    }

    @Override
    public void onInterstitialLoaded(String name) {
        this.expireTime = computeExpireTime();
        resetLoadState();
        AdReporter.reportLoaded(getConfig(), getExtra());
        if (this.listener != null) {
            this.listener.onInterstitialLoaded(name);
        }
    }

    @Override
    public void onInterstitialShow(String name) {
        AdReporter.reportShow(getConfig(), getExtra());
        if (this.listener != null) {
            this.listener.onInterstitialShow(name);
        }
    }

    @Override
    public void onSplashClicked() {
        AdReporter.reportClick(getConfig(), getExtra());
        if (this.listener != null) {
            this.listener.onSplashClicked();
        }
    }

    @Override
    public void onSplashLoadFailed(String error) {
        resetLoadState();
        AdReporter.reportFailed(getConfig(), error);
        if (this.listener != null) {
            this.listener.onSplashLoadFailed(error);
        }
    }

    @Override
    public void onSplashLoaded() {
        this.expireTime = computeExpireTime();
        resetLoadState();
        AdReporter.reportLoaded(getConfig(), getExtra());
        if (this.listener != null) {
            this.listener.onSplashLoaded();
        }
    }

    @Override
    public void onSplashShow() {
        AdReporter.reportShow(getConfig(), getExtra());
        if (this.listener != null) {
            this.listener.onSplashShow();
        }
    }

    @Override
    public void onSplashSkip() {
        // Skip and time-over events are forwarded only, with no report.
        if (this.listener != null) {
            this.listener.onSplashSkip();
        }
    }

    @Override
    public void onSplashTimeOver() {
        if (this.listener != null) {
            this.listener.onSplashTimeOver();
        }
    }

    @Override
    public void onVideoAdClicked(String name) {
        AdReporter.reportClick(getConfig(), getExtra());
        if (this.listener != null) {
            this.listener.onVideoAdClicked(name);
        }
    }

    @Override
    public void onVideoAdClosed(String name) {
        if (this.listener != null) {
            this.listener.onVideoAdClosed(name);
        }
    }

    @Override
    public void onVideoAdComplete(String name) {
        // Completion and reward events are forwarded without any report.
        if (this.listener != null) {
            this.listener.onVideoAdComplete(name);
        }
    }

    @Override
    public void onVideoAdFailed(String name, String error) {
        resetLoadState();
        AdReporter.reportFailed(getConfig(), error);
        if (this.listener != null) {
            this.listener.onVideoAdFailed(name, error);
        }
    }

    @Override
    public void onVideoAdLoaded(String name) {
        this.expireTime = computeExpireTime();
        resetLoadState();
        AdReporter.reportLoaded(getConfig(), getExtra());
        if (this.listener != null) {
            this.listener.onVideoAdLoaded(name);
        }
    }

    @Override
    public void onVideoAdReward(String name) {
        if (this.listener != null) {
            this.listener.onVideoAdReward(name);
        }
    }

    @Override
    public void onVideoAdShow(String name) {
        // Show callbacks report a show before forwarding, the same for every ad type.
        AdReporter.reportShow(getConfig(), getExtra());
        if (this.listener != null) {
            this.listener.onVideoAdShow(name);
        }
    }
}
