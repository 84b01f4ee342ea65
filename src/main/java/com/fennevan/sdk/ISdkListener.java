/*
 * Callbacks that an ad load reports back through Sdk, grouped by format: banner, splash, rewarded
 * video and interstitial. Every callback except the splash ones receives the placement id, so one
 * listener can serve several placements of the same format. Splash callbacks can be told apart
 * only by which listener instance receives them.
 */
package com.fennevan.sdk;

public interface ISdkListener {

    void onBannerLoaded(String placeId);

    void onBannerLoadFailed(String placeId, String message);

    void onBannerShow(String placeId);

    void onBannerClicked(String placeId);

    void onBannerClosed(String placeId);

    void onSplashLoaded();

    void onSplashLoadFailed(String message);

    void onSplashShow();

    void onSplashTimeOver();

    void onSplashSkip();

    void onSplashClicked();

    void onVideoAdLoaded(String placeId);

    void onVideoAdFailed(String placeId, String message);

    void onVideoAdShow(String placeId);

    void onVideoAdComplete(String placeId);

    void onVideoAdReward(String placeId);

    void onVideoAdClicked(String placeId);

    void onVideoAdClosed(String placeId);

    void onInterstitialLoaded(String placeId);

    void onInterstitialLoadFailed(String placeId, String message);

    void onInterstitialShow(String placeId);

    void onInterstitialClicked(String placeId);

    void onInterstitialClosed(String placeId);
}
