/*
 * Implements every ISdkListener callback as an empty method, so a listener passed to Sdk overrides
 * only the events it handles. SplashActivity and StartActivity subclass it anonymously for their
 * splash and interstitial events. Because the class is abstract, it is used only through such
 * subclasses. A callback that is not overridden is ignored, so an event such as a click leaves the
 * caller's state unchanged.
 */
package com.fennevan.sdk;

public abstract class AdListenerAdapter implements ISdkListener {

    @Override
    public void onBannerLoaded(String placeId) {

    }

    @Override
    public void onBannerLoadFailed(String placeId, String message) {

    }

    @Override
    public void onBannerShow(String placeId) {

    }

    @Override
    public void onBannerClicked(String placeId) {

    }

    @Override
    public void onBannerClosed(String placeId) {

    }

    @Override
    public void onSplashLoaded() {

    }

    @Override
    public void onSplashLoadFailed(String message) {

    }

    @Override
    public void onSplashShow() {

    }

    @Override
    public void onSplashTimeOver() {

    }

    @Override
    public void onSplashSkip() {

    }

    @Override
    public void onSplashClicked() {

    }

    @Override
    public void onVideoAdLoaded(String placeId) {

    }

    @Override
    public void onVideoAdFailed(String placeId, String message) {

    }

    @Override
    public void onVideoAdShow(String placeId) {

    }

    @Override
    public void onVideoAdComplete(String placeId) {

    }

    @Override
    public void onVideoAdReward(String placeId) {

    }

    @Override
    public void onVideoAdClicked(String placeId) {

    }

    @Override
    public void onVideoAdClosed(String placeId) {

    }

    @Override
    public void onInterstitialLoaded(String placeId) {

    }

    @Override
    public void onInterstitialLoadFailed(String placeId, String message) {

    }

    @Override
    public void onInterstitialShow(String placeId) {

    }

    @Override
    public void onInterstitialClicked(String placeId) {

    }

    @Override
    public void onInterstitialClosed(String placeId) {

    }
}
