/* Plain stand-in for the ad SDK com.df.sdk.openadsdk (not available here): called members only, local placeholder creatives, no network. */
package com.df.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private View view;
    private Dialog dialog;
    private int slideIntervalMs;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        this.listener = l;
    }

    /** Stored only: the stand-in has one creative. */
    public void setSlideIntervalTime(int ms) {
        this.slideIntervalMs = ms;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                float w = slot.expressWidthDp;
                if (w <= 0) {
                    listener.onRenderFail(null, "express width is empty", TTAdNative.ERROR_PARAM);
                    return;
                }
                float h = slot.expressHeightDp;
                if (h <= 0) {
                    h = slot.imageWidth > 0 && slot.imageHeight > 0 ? w * slot.imageHeight / slot.imageWidth : w;
                }
                float density = context.getResources().getDisplayMetrics().density;
                FrameLayout frame = new FrameLayout(context);
                frame.setBackgroundColor(Color.LTGRAY);
                frame.setLayoutParams(new ViewGroup.LayoutParams((int) (w * density), (int) (h * density)));
                frame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClicked(v, 0);
                        }
                    }
                });
                frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (listener != null) {
                            listener.onAdShow(v, 0);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                view = frame;
                listener.onRenderSuccess(frame, w, h);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (view == null || dialog != null) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        dialog.show();
    }

    public void destroy() {
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
