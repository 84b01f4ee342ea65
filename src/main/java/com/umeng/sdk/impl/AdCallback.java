package com.umeng.sdk.impl;

public interface AdCallback {

    void onAdLoaded();

    void onAdFailed(String msg);

    void onAdShown();

    void onAdClosed();

    void onAdClicked();
}
