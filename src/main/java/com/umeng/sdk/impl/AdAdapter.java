package com.umeng.sdk.impl;

import android.app.Activity;
import android.view.ViewGroup;

import com.fennevan.sdk.ISdkListener;

/**
 * One ad source as AdLoader drives it. AbstractAdLoader implements every member but isLoaded.
 */
public interface AdAdapter {

    AdSourceConfig getConfig();

    void clearContainer();

    void reportRequest();

    void reportImpression();

    void reportFilled();

    void load(Activity activity, ISdkListener listener, ViewGroup container, int width, int height);

    void load(Activity activity, ViewGroup container, ISdkListener listener);

    void load(Activity activity, ISdkListener listener);

    void show(Activity activity, ISdkListener listener);

    void setBannerGravity(int gravity);

    boolean isLoaded();
}
