/* Plain stand-in for the ad SDK com.qq.e (not available here): called members only, local placeholder creatives, no network. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    static final int ERROR_PARAM = 2;
    static final long EXPIRE_MS = 30 * 60 * 1000;
    static final long VIDEO_MS = 15000;

    private final Context context;
    private final String appId;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener l) {
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        this.listener = l;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.length() == 0) {
                    listener.onError(new AdError(ERROR_PARAM, "app id is empty"));
                } else if (posId == null || posId.length() == 0) {
                    listener.onError(new AdError(ERROR_PARAM, "pos id is empty"));
                } else {
                    // elapsedRealtime base, as the caller compares it
                    expireTimestamp = SystemClock.elapsedRealtime() + EXPIRE_MS;
                    loaded = true;
                    listener.onADLoad();
                    listener.onVideoCached();
                }
            }
        });
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        FrameLayout video = new FrameLayout(context);
        video.setBackgroundColor(Color.DKGRAY);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                listener.onVideoComplete();
                listener.onReward();
            }
        };
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(video);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(complete);
                listener.onADClose();
            }
        });
        dialog.show();
        listener.onADShow();
        listener.onADExpose();
        handler.postDelayed(complete, VIDEO_MS);
    }
}
