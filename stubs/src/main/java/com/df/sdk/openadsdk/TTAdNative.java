/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, local placeholder creatives, no network. */
package com.df.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    static final int ERROR_NOT_INIT = 1;
    static final int ERROR_PARAM = 2;
    static final int ERROR_IO = 3;

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String msg);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final TTAdManager manager;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(TTAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    /** The reason a request can't be filled, or null when it can. */
    private String check(AdSlot slot) {
        if (!manager.initialised) {
            return "sdk not init";
        }
        if (manager.appId == null || manager.appId.length() == 0) {
            return "app id is empty";
        }
        if (slot.codeId == null || slot.codeId.length() == 0) {
            return "code id is empty";
        }
        return null;
    }

    private int errorCode(String reason) {
        return "sdk not init".equals(reason) ? ERROR_NOT_INIT : ERROR_PARAM;
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener l) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String reason = check(slot);
                if (reason == null && (slot.imageWidth <= 0 || slot.imageHeight <= 0)) {
                    reason = "image size is empty";
                }
                if (reason != null) {
                    l.onError(errorCode(reason), reason);
                    return;
                }
                List<TTNativeAd> ads = new ArrayList<>();
                try {
                    for (int i = 0; i < slot.adCount; i++) {
                        // a small placeholder in the accepted aspect; the image reports the accepted size
                        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, slot.imageWidth / 10), Math.max(1, slot.imageHeight / 10),
                                Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.LTGRAY);
                        File f = new File(context.getCacheDir(), "ttad_" + slot.codeId + "_" + i + ".png");
                        FileOutputStream out = new FileOutputStream(f);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } finally {
                            out.close();
                        }
                        ads.add(new TTNativeAd(new TTImage(Uri.fromFile(f).toString(), slot.imageWidth, slot.imageHeight)));
                    }
                } catch (IOException e) {
                    l.onError(ERROR_IO, e.toString());
                    return;
                }
                l.onNativeAdLoad(ads);
            }
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadExpress(slot, l);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener l) {
        loadExpress(slot, l);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener l) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String reason = check(slot);
                if (reason != null) {
                    l.onError(errorCode(reason), reason);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new TTNativeExpressAd(context, slot));
                }
                l.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener l) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String reason = check(slot);
                if (reason != null) {
                    l.onError(errorCode(reason), reason);
                    return;
                }
                l.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                l.onRewardVideoCached();
            }
        });
    }

    /** Answers on the next looper turn, inside any timeout, so onTimeout is never called. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener l, int timeoutMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String reason = check(slot);
                if (reason != null) {
                    l.onError(errorCode(reason), reason);
                    return;
                }
                l.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }
}
