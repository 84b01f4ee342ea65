/*
 * Hosts one full-screen ad, chosen by the launching Intent's "type" extra: "s" loads the splash
 * placement "os" into the layout's container, and "i" loads the interstitial placement "oi". Both
 * paths follow the same callback chain from Sdk. A loaded callback triggers show, and a show
 * updates a per-day show counter in StoreUtil. A skip, close, time over or load failure finishes
 * the activity. Splash and interstitial keep separate counters under the "sp_st_" and "sp_gt_"
 * keys.
 */
package com.fennevan.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fennevan.sdk.AdListenerAdapter;
import com.fennevan.sdk.Sdk;
import com.umeng.sdk.R;
import com.umeng.sdk.impl.DateUtil;
import com.df.recharge.DfLog;
import com.umeng.sdk.analytics.StoreUtil;

public class SplashActivity extends Activity {

    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        DfLog.d();
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Any value other than "s" or "i", including a missing extra, loads no ad and leaves the
        // activity open.
        String type = intent.getStringExtra("type");
        if ("s".equals(type)) {
            loadSplashAd();
        } else if ("i".equals(type)) {
            loadInterstitialAd();
        }
    }



    private void loadInterstitialAd() {
        Sdk.get().loadInterstitial(this, "oi", new AdListenerAdapter() {

            @Override
            public void onInterstitialLoaded(String placeId) {
                DfLog.d();
                // Show is requested only after loading reports success, and it uses the same
                // placement id that was passed to the load.
                Sdk.get().showInterstitial("oi");
            }

            @Override
            public void onInterstitialLoadFailed(String placeId, String message) {
                DfLog.d("ad load fail");
                finish();
            }

            @Override
            public void onInterstitialShow(String placeId) {
                DfLog.d();
                // Counter example: if the last show was earlier today and the count is 2, the
                // count becomes 3. If the last show was on another day, or the time is the default
                // 0 because nothing was stored, the count resets to 1. Either way the current time
                // is then saved as the new last show time.
                long t = System.currentTimeMillis();
                long showTime = (long) StoreUtil.getValue("sp_gt_last_show_time", 0L);
                int dayMaxCount = (int) StoreUtil.getValue("sp_gt_day_max_count", 0);
                if (DateUtil.isSameDay(showTime, t)) {
                    StoreUtil.putValue("sp_gt_day_max_count", dayMaxCount + 1);
                } else {
                    StoreUtil.putValue("sp_gt_day_max_count", 1);
                }
                StoreUtil.putValue("sp_gt_last_show_time", t);
            }

            @Override
            public void onInterstitialClicked(String placeId) {
            }

            @Override
            public void onInterstitialClosed(String placeId) {
                DfLog.d();
                finish();
            }
        });
    }

    private void loadSplashAd() {
        adContainer = findViewById(R.id.container);
        // The cast requires the container to sit directly inside a LinearLayout in
        // activity_splash, and that parent is painted white behind the splash.
        LinearLayout parent = (LinearLayout) adContainer.getParent();
        parent.setBackgroundColor(Color.WHITE);
        Sdk.get().loadSplash(this, "os", adContainer, new AdListenerAdapter() {
            @Override
            public void onSplashLoaded() {
                DfLog.e("onSplashLoaded ");
                Sdk.get().showSplash("os");
            }

            @Override
            public void onSplashShow() {
                // Uses the same daily counting as the interstitial, but under its own keys, so the
                // two ad types are counted apart.
                long t = System.currentTimeMillis();
                long showTime = (long) StoreUtil.getValue("sp_st_last_show_time", 0L);
                int dayMaxCount = (int) StoreUtil.getValue("sp_st_day_max_count", 0);
                if (DateUtil.isSameDay(showTime, t)) {
                    StoreUtil.putValue("sp_st_day_max_count", dayMaxCount + 1);
                } else {
                    StoreUtil.putValue("sp_st_day_max_count", 1);
                }
                StoreUtil.putValue("sp_st_last_show_time", t);
            }

            @Override
            public void onSplashSkip() {
                clearAndFinish();
            }

            @Override
            public void onSplashLoadFailed(String message) {
                DfLog.e("load fail " + message);
                clearAndFinish();
            }

            @Override
            public void onSplashTimeOver() {
                clearAndFinish();
            }

            @Override
            public void onSplashClicked() {
            }
        });
    }



    /**
     * adContainer is assigned only in loadSplashAd, and this method is called only from splash
     * callbacks, so the field is set here. The ad views are detached before the activity finishes.
     */
    private void clearAndFinish() {
        adContainer.removeAllViews();
        finish();
    }

}
