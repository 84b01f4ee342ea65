/* Plain stand-in for the ad SDK com.qq.e (not available here): called members only, local placeholder creatives, no network. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    static final int ERROR_PARAM = 2;

    private final Activity activity;
    private final String appId;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private boolean received;
    private boolean shown;
    private boolean destroyed;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener l) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
        this.listener = l;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (appId == null || appId.length() == 0) {
                    listener.onNoAD(new AdError(ERROR_PARAM, "app id is empty"));
                } else if (posId == null || posId.length() == 0) {
                    listener.onNoAD(new AdError(ERROR_PARAM, "pos id is empty"));
                } else {
                    received = true;
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        if (!received || destroyed || shown || activity.isFinishing()) {
            return;
        }
        shown = true;
        FrameLayout creative = new FrameLayout(activity);
        creative.setBackgroundColor(Color.LTGRAY);
        // This stub never calls onADLeftApplication, which the real SDK sends when a click takes
        // the user out of the app.
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onADClicked();
                }
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(creative);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
