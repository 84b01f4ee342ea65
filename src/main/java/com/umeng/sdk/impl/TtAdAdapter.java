/*
 * Connects the imported openadsdk package to AbstractAdLoader for interstitial, reward video,
 * splash and banner ads. init starts TTAdSdk, and each load path sets the app id, builds an AdSlot
 * and keeps the returned ad in a field, while the SDK listeners forward load, show, click, close
 * and failure events to the base class's hooks under the config name. The report* methods and
 * setBannerGravity later display what those fields hold: the interstitial as a Glide-loaded native
 * image in a custom Dialog or as an express ad, chosen by subType "ns", the reward video, the
 * splash view inside containerView, and the rendered banner inside bannerContainer. isLoaded
 * checks the same fields, so a load comes first, then isLoaded, then the matching show call.
 */
package com.umeng.sdk.impl;

import com.df.recharge.DfLog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.df.sdk.openadsdk.AdSlot;
import com.df.sdk.openadsdk.R;
import com.df.sdk.openadsdk.TTAdConfig;
import com.df.sdk.openadsdk.TTAdDislike;
import com.df.sdk.openadsdk.TTAdNative;
import com.df.sdk.openadsdk.TTAdSdk;
import com.df.sdk.openadsdk.TTImage;
import com.df.sdk.openadsdk.TTNativeAd;
import com.df.sdk.openadsdk.TTNativeExpressAd;
import com.df.sdk.openadsdk.TTRewardVideoAd;
import com.df.sdk.openadsdk.TTSplashAd;

import java.util.ArrayList;
import java.util.List;

public class TtAdAdapter extends AbstractAdLoader {
    /**
     * Static and shared by every TtAdAdapter: 1 before init, 2 while TTAdSdk.init runs, and 3 once
     * that call returns or throws.
     */
    private static int initState = 1;
    private TTSplashAd splashAd;
    private TTNativeAd nativeAd;
    private TTNativeExpressAd expressAd;
    private TTRewardVideoAd rewardVideoAd;
    /**
     * Set only when the banner finishes rendering; setBannerGravity places nothing until it is
     * non-null.
     */
    private View bannerView;

    public TtAdAdapter(AdSourceConfig config) {
        super(config);
    }

    @Override
    protected int getStatus() {
        return initState;
    }

    @Override
    public void reportRequest() {
        super.reportRequest();
        if (activityRef != null) {
            // Picks the display path by subType, matching the load path chosen in
            // loadInterstitial; subType must be non-null for the equals call.
            if (getConfig().subType.equals("ns")) {
                showNativeInsertDialog();
            } else
                showInteractionExpress();
        } else {
            DfLog.e("invalid ad show 2!");
        }
    }

    @Override
    public void reportImpression() {
        super.reportImpression();
        // Shows the reward video stored by loadRewardVideo on the current activity; with none
        // loaded only the base call runs.
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(activityRef.get());
        }
    }

    @Override
    public void reportFilled() {
        super.reportFilled();
        // Puts the splash view stored by loadSplash into containerView, replacing any existing
        // children; nothing happens unless the container, the splash and its view all exist.
        if (containerView != null && splashAd != null) {
            View view = splashAd.getSplashView();
            if (view != null) {
                containerView.removeAllViews();
                containerView.addView(view);
            }
        }
    }

    /**
     * Views and the Glide request manager of the most recent native interstitial dialog; each
     * showNativeInsertDialog call replaces all of them.
     */
    private ImageView insertImage;
    private ImageView insertCloseIcon;
    private TextView dislikeText;
    private Dialog insertDialog;
    private ViewGroup insertRootView;
    private RequestManager imageRequestManager;

    /**
     * Builds a new Dialog for the loaded native ad, offsets the close icon, ad label and dislike
     * text from the image's scaled size, and shows the dialog only once Glide delivers the image.
     * Every way out, whether the close icon, a dislike choice or an ad click, goes through
     * dismiss, and the dismiss listener is the one place that reports onInterstitialClosed.
     */
    private void showNativeInsertDialog() {
        if (nativeAd == null) {
            return;
        }

        // No dialog is built for a finishing activity; the same check is repeated before show,
        // because the image arrives asynchronously.
        if (activityRef.get().isFinishing()) {
            DfLog.e("activity has finished, show fail !!! " + getConfig().name);
            return;
        }

        insertDialog = new Dialog(activityRef.get(), R.style.df_native_insert_dialog);
        insertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onInterstitialClosed(getConfig().name);
            }
        });
        // Not cancelable, so the back key does not close it; only the close icon, a dislike choice
        // or an ad click dismiss it.
        insertDialog.setCancelable(false);
        insertDialog.setContentView(R.layout.df_native_insert_ad_layout);

        insertRootView = insertDialog.findViewById(R.id.native_insert_ad_root);

        insertImage = insertDialog.findViewById(R.id.native_insert_ad_img);
        DisplayMetrics dm = activityRef.get().getResources().getDisplayMetrics();
        // With a 1080-pixel screen width the image is capped at 1080 pixels wide and kept at least
        // 1080x1080; a null DisplayMetrics gives 0 for all three limits.
        int maxWidth = dm == null ? 0 : dm.widthPixels;
        insertImage.setMaxWidth(maxWidth);
        insertImage.setMinimumWidth(maxWidth);
        insertImage.setMinimumHeight(maxWidth);

        insertCloseIcon = insertDialog.findViewById(R.id.native_insert_close_icon_img);
        dislikeText = insertDialog.findViewById(R.id.native_insert_dislike_text);
        imageRequestManager = Glide.with(activityRef.get());

        insertCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertDialog.dismiss();
            }
        });

        //申请dislike弹窗
        final TTAdDislike dislike = nativeAd.getDislikeDialog(activityRef.get());
        // With a null dislike dialog, the dislike text stays clickable but does nothing; choosing
        // a reason in a non-null one dismisses the ad.
        if (dislike != null) {
            dislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    insertDialog.dismiss();
                }

                @Override
                public void onCancel() {
                }
            });
        }
        dislikeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dislike != null)
                    dislike.showDislikeDialog();
            }
        });

        // The image is the only view registered both for clicks and as the creative,
        // insertRootView is the container, and dislikeText is passed as the dislike view.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(insertImage);

        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(insertImage);
        //register
        nativeAd.registerViewForInteraction(insertRootView, clickViewList, creativeViewList, dislikeText, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // A click is reported only with a non-null ad but always dismisses, and the
                // dismiss listener then reports the close.
                if (ad != null) {
                    onInterstitialClicked(getConfig().name);
                }
                insertDialog.dismiss();
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    onInterstitialClicked(getConfig().name);
                }
                insertDialog.dismiss();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    onInterstitialShow(getConfig().name);
                }
            }
        });
        nativeAd.setActivityForDownloadApp(activityRef.get());
        // Takes the first image, so the native ad must carry at least one image with non-zero
        // width and height for the divisions below.
        TTImage image = nativeAd.getImageList().get(0);
        View adContainer = insertDialog.findViewById(R.id.native_insert_ad_ad);
        if (activityRef.get().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            float transY = DensityUtil.dpToPx(activityRef.get(), 24);
            // Example: screen width 1080 and a 600x900 image give realHeight 1080*900/600 = 1620,
            // so the close icon moves up 810; if 24dp converts to 72 pixels, the ad label moves
            // down 738 and the dislike text down 666.
            int realHeight = dm.widthPixels * image.getHeight() / image.getWidth();
            insertCloseIcon.setTranslationY(-realHeight / 2);
            adContainer.setTranslationY(realHeight / 2 - transY);
            dislikeText.setTranslationY(realHeight / 2 - transY * 2);
        } else {
            float transX = DensityUtil.dpToPx(activityRef.get(), 68);
            // Example: screen height 1080 and a 900x600 image give realWidth 1620; if 68dp
            // converts to 204 pixels, the close icon moves right 606 and the ad label and dislike
            // text move left 606.
            int realWidth = dm.heightPixels * image.getWidth() / image.getHeight();
            insertCloseIcon.setTranslationX(realWidth / 2 - transX);
            adContainer.setTranslationX(-realWidth / 2 + transX);
            dislikeText.setTranslationX(-realWidth / 2 + transX);
        }
        String imageUrl = image.getImageUrl();
        // The dialog is shown from onResourceReady, so if the image never arrives the dialog stays
        // hidden and no close is reported.
        imageRequestManager.load(imageUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                if (insertImage != null) {
                    insertImage.setImageDrawable(resource);
                    // Checked again because the activity may have started finishing while the
                    // image loaded.
                    if (activityRef.get().isFinishing()) {
                        return;
                    }
                    insertDialog.show();
                }
            }
        });
    }

    private void showExpressInterstitial() {
        if (expressAd == null) {
            return;
        }
        if (!activityRef.get().isFinishing())
            expressAd.showInteractionExpressAd(activityRef.get());
        else {
            expressAd.destroy();
            expressAd = null;
        }
    }

    /**
     * Shows the express interstitial rendered by loadExpressInterstitial; on a finishing activity
     * the ad is destroyed and cleared instead, so isLoaded then reports false.
     */
    private void showInteractionExpress() {
        if (expressAd == null) {
            return;
        }
        if (!activityRef.get().isFinishing())
            expressAd.showInteractionExpressAd(activityRef.get());
        else {
            expressAd.destroy();
            expressAd = null;
        }
    }

    private void loadNativeInterstitial() {
        // Requests one native ad with native type 2; the accepted image size follows orientation,
        // and config name "oi" always takes the portrait size.
        AdSlot.Builder slotBuilder = new AdSlot.Builder()
                .setCodeId(adConfig.adPid)
                .setNativeAdType(2)
                .setAdCount(1)
                .setSupportDeepLink(true);
        if (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                || adConfig.name.equals("oi")) {
            slotBuilder.setImageAcceptedSize(1280, 1920);
        } else {
            slotBuilder.setImageAcceptedSize(1920, 1280);
        }

        AdSlot adSlot = slotBuilder.build();

        TTAdNative interactionAD = TTAdSdk.getAdManager().createAdNative(activityRef.get());
        interactionAD.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                onInterstitialLoadFailed(getConfig().name, message);
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> list) {
                // A null or empty list, or a null first entry, is a failure; otherwise only the
                // first ad is kept, and it is reported as loaded at once, with no render step.
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    onInterstitialLoadFailed(getConfig().name, "nullNativeAd");
                    return;
                }
                nativeAd = list.get(0);
                onInterstitialLoaded(getConfig().name);
            }
        });
    }

    private void loadExpressInterstitial() {
        AdSlot.Builder slotBuilder = new AdSlot.Builder()
                .setCodeId(adConfig.adPid)
                .setAdCount(1)
                .setSupportDeepLink(true);
        Point point = new Point();
        // The screen size in pixels is converted to dp before it becomes the express view size.
        activityRef.get().getWindowManager().getDefaultDisplay().getSize(point);
        int px = pxToDp(point.x, activityRef.get());
        int py = pxToDp(point.y, activityRef.get());
        // Portrait example: a 1080x2340 screen at density 3 gives 360x780 dp, so the width becomes
        // 360/10*9 = 324 and the height 0; the division runs first, so 365 dp also gives 324.
        if (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || adConfig.name.equals("oi")) {
            slotBuilder.setImageAcceptedSize(320, 640);
            px = px / 10 * 9;
            py = 0;
        } else {
            // Landscape example: 2340x1080 pixels at density 3 gives 780x360 dp, and four fifths
            // of each gives 624x288.
            slotBuilder.setImageAcceptedSize(640, 320);
            px = px / 5 * 4;
            py = py / 5 * 4;
        }
        slotBuilder.setExpressViewAcceptedSize(px, py);

        AdSlot adSlot = slotBuilder.build();

        TTAdNative interactionAD = TTAdSdk.getAdManager().createAdNative(activityRef.get());
        interactionAD.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                onInterstitialLoadFailed(getConfig().name, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result fails the load; otherwise the first ad is kept, its
                // listener attached and rendering started.
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    onInterstitialLoadFailed(getConfig().name, "nullNativeAd");
                    return;
                }
                expressAd = list.get(0);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        onInterstitialClosed(getConfig().name);
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        onInterstitialClicked(getConfig().name);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        onInterstitialShow(getConfig().name);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        onInterstitialLoadFailed(getConfig().name, message);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Loaded is reported only after render succeeds, and a render failure goes
                        // to the base class as a load failure.
                        onInterstitialLoaded(getConfig().name);
                    }
                });
                expressAd.render();
            }
        });
    }

    @Override
    protected void loadRewardVideo() {
        // Sets the app id on the SDK's ad manager before each load, as every load path does.
        TTAdSdk.getAdManager().setAppId(getConfig().appKey);
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adConfig.adPid)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setRewardName("金币")
                .setRewardAmount(1);
        // Orientation 1 with a tall 1280x1920 image in portrait, 2 with a wide 1920x1280 image
        // otherwise; the reward name and the amount of 1 are the same for every config.
        if (activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            builder.setOrientation(1);
            builder.setImageAcceptedSize(1280, 1920);
        } else {
            builder.setOrientation(2);
            builder.setImageAcceptedSize(1920, 1280);
        }
        AdSlot adSlot = builder.build();

        TTAdSdk.getAdManager().createAdNative(activityRef.get()).loadRewardVideoAd(adSlot,
                new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        DfLog.e("code: " + code + ", msg: " + msg);
                        onVideoAdFailed(getConfig().name, msg);
                    }

                    // Nothing is done on caching; loaded is reported from onRewardVideoAdLoad
                    // instead.
                    @Override
                    public void onRewardVideoCached() {
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        DfLog.d();
                        // The ad is stored and its listener attached before loaded is reported, so
                        // events from a show that follows straight away reach the hooks.
                        rewardVideoAd = ttRewardVideoAd;
                        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                onVideoAdShow(getConfig().name);
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                onVideoAdClicked(getConfig().name);
                            }

                            @Override
                            public void onAdClose() {
                                onVideoAdClosed(getConfig().name);
                            }

                            @Override
                            public void onVideoComplete() {
                                onVideoAdComplete(getConfig().name);
                            }

                            @Override
                            public void onVideoError() {
                                // A playback error is reported through the same failure hook as a
                                // load error.
                                onVideoAdFailed(getConfig().name, "error");
                            }

                            @Override
                            public void onRewardVerify(boolean verify, int amount, String name) {
                                // The reward is reported whatever the verify flag, amount and name
                                // contain.
                                onVideoAdReward(getConfig().name);
                            }

                            @Override
                            public void onSkippedVideo() {
                            }
                        });
                        onVideoAdLoaded(getConfig().name);
                    }
                });
    }

    @Override
    protected void loadSplash() {
        TTAdSdk.getAdManager().setAppId(getConfig().appKey);

        // Splash requests a fixed 1080x1920 image whatever the orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adConfig.adPid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        TTAdSdk.getAdManager().createAdNative(activityRef.get()).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                onSplashLoadFailed(message);
            }

            @Override
            public void onTimeout() {
                // A timeout reaches the base class as a load failure with message "timeout".
                onSplashLoadFailed("timeout");
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // The splash is only stored here; reportFilled later moves its view into
                // containerView.
                splashAd = ad;
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        onSplashClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        onSplashShow();
                    }

                    @Override
                    public void onAdSkip() {
                        onSplashSkip();
                    }

                    @Override
                    public void onAdTimeOver() {
                        onSplashTimeOver();
                    }
                });
                // Loaded is reported after the interaction listener is attached, so show, click,
                // skip and time-over events all reach the hooks.
                onSplashLoaded();
            }
        }, 3000);
    }

    /**
     * width and height are in dp and are passed as dp for the express size. Three ads are
     * requested but only the first is kept. This method shares expressAd with the express
     * interstitial, so whichever loads later replaces the other's reference.
     */
    @Override
    protected void loadBanner(int width, int height) {
        TTAdSdk.getAdManager().setAppId(getConfig().appKey);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getConfig().adPid)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640, 320)
                .build();

        TTAdSdk.getAdManager().createAdNative(activityRef.get()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load errors and render failures both reach the base class through
                // onBannerLoadFailed.
                onBannerLoadFailed(getConfig().name, message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    onBannerLoadFailed(getConfig().name, "nullNativeAd");
                    return;
                }
                expressAd = list.get(0);
                expressAd.setSlideIntervalTime(3000);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        onBannerClicked(getConfig().name);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        onBannerShow(getConfig().name);
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        onBannerLoadFailed(getConfig().name, message);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The view is kept only when rendering succeeds; setBannerGravity inserts
                        // it into bannerContainer.
                        bannerView = view;
                        onBannerLoaded(getConfig().name);
                    }
                });
                expressAd.render();
            }
        });
    }

    /**
     * Rounds half up by adding 0.5 before truncating: 1080 pixels at density 3 gives 360.5, so
     * 360, and at density 2.75 it gives 393.2, so 393.
     */
    public static int pxToDp(int pxValue, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    protected void init() {
        DfLog.d();
        // Only the value 2 returns early; any other value, 3 included, runs TTAdSdk.init again.
        if (initState == 2) {
            return;
        }
        DfLog.d();
        // Set before the SDK call, so a call arriving while init runs returns at once.
        initState = 2;

        try {
            TTAdSdk.init(activityRef.get(), new TTAdConfig.Builder().appId(getConfig().appKey)
                    .useTextureView(false) //是否使用TextureView控件播放视频
                    .appName((String) AppInfo.getInfo().get("appName"))
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .allowShowPageWhenScreenLock(true)
                    .debug((Boolean) AppInfo.getInfo().get("debuggable"))
                    .directDownloadNetworkType(4, 3, 5)
                    .supportMultiProcess(false)  //是否支持多进程，true支持
                    .build());
        } catch (Exception e) {
            // A failing init is only logged, and the state still moves to 3 below.
            e.printStackTrace();
            DfLog.e(e.toString());
        }
        initState = 3;
    }

    @Override
    protected void loadInterstitial() {
        TTAdSdk.getAdManager().setAppId(getConfig().appKey);
        // subType "ns" selects the native dialog path and any other value the express path;
        // reportRequest and isLoaded branch the same way, so subType must not change between load
        // and show.
        if (getConfig().subType.equals("ns"))
            loadNativeInterstitial();
        else
            loadExpressInterstitial();
    }

    @Override
    public void setBannerGravity(int gravity) {
        super.setBannerGravity(gravity);
        // Nothing is placed until both the container and a rendered banner exist.
        if (bannerContainer == null || bannerView == null) {
            return;
        }
        bannerContainer.setVisibility(View.VISIBLE);
        // The cast assumes bannerContainer carries FrameLayout.LayoutParams; a gravity of 0 puts
        // the banner at the top centre and any other value at the bottom centre.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bannerContainer.getLayoutParams();
        params.gravity = gravity == 0 ? Gravity.CENTER_HORIZONTAL | Gravity.TOP
                : Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        bannerContainer.setLayoutParams(params);
        // Existing children are removed first, so repeated calls leave only the current banner
        // view in the container.
        bannerContainer.removeAllViews();
        bannerContainer.addView(bannerView);
    }

    @Override
    public boolean isLoaded() {
        // Checks the field the matching load path fills: nativeAd for "ns" interstitials,
        // expressAd for other interstitials, and rewardVideoAd for reward videos; splash and
        // banner configs always read as not loaded.
        if (getConfig().type == AdType.AD_TYPE_INTERSTITIAL) {
            if (getConfig().subType.equals("ns")) {
                return nativeAd != null && isCacheValid();
            } else
                return expressAd != null && isCacheValid();
        } else if (getConfig().type == AdType.AD_TYPE_REWARD) {
            return rewardVideoAd != null && isCacheValid();
        } else
            return false;
    }


}
