/*
 * Reads touch events on bound views to tell taps from drags, and reports press state and scrolling
 * to a callback. bindView installs one shared listener, and its flags and down coordinates are
 * public fields that persist between the events of a gesture. A down event records the start point
 * and flags touches near the screen edge. When scrollable, moves beyond a 20-pixel slop start a
 * drag and trigger onScroll, and an up event reports whether the gesture still counts as a click.
 */
package com.df.sdk.openadsdk.core.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.df.sdk.openadsdk.core.CoreFactory;
import com.df.sdk.openadsdk.utils.ScreenUtils;

public class TouchHandler {
    public boolean scrollable = false;
    public boolean touchEnabled = false;
    public boolean clickable = true;
    public boolean dragging = false;
    /**
     * downX and downY move with the scroll reference point during a drag, while downIntX and
     * downIntY keep the truncated down position that the click test uses on release.
     */
    public float downX;
    public float downY;
    public int downIntX;
    public int downIntY;
    public boolean edgeTouch;
    public final TouchCallback callback;

    public interface TouchCallback {
        boolean isTouchBlocked();

        void onPressChanged(View v, boolean pressed);

        void onScroll();
    }

    public TouchHandler(TouchCallback callback) {
        this.callback = callback;
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent ev) {
            if(callback.isTouchBlocked()) {
                // While the callback blocks touches, the gesture state is left unchanged and only
                // the consume decision is returned.
                return scrollable || !touchEnabled;
            } else {
                float eventX = ev.getX();
                float eventY = ev.getY();
                switch(ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        edgeTouch = isEdgeTouch(ev);
                        downX = eventX;
                        downY = eventY;
                        downIntX = (int)eventX;
                        downIntY = (int)eventY;
                        clickable = true;
                        if(callback != null && touchEnabled && !scrollable) {
                            callback.onPressChanged(v, true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Movement over 20 pixels on either axis between down and release, for
                        // example down at x=100 and up at x=125, cancels the click. The next check
                        // restores it for handlers that are not scrollable, so only scrollable
                        // ones lose clicks by moving.
                        if(Math.abs(eventX - downIntX) > 20.0F || Math.abs(eventY - downIntY) > 20.0F) {
                            clickable = false;
                        }
                        if(!scrollable) {
                            clickable = true;
                        }

                        dragging = false;
                        downX = 0;
                        downY = 0.0F;
                        downIntX = 0;
                        if(callback != null) {
                            callback.onPressChanged(v, clickable);
                        }
                    // ACTION_UP falls through to this case, so both release and cancel clear the
                    // edge flag.
                    case MotionEvent.ACTION_CANCEL:
                        edgeTouch = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Gestures that start at a screen edge never scroll.
                        if(scrollable && !edgeTouch) {
                            float absMoveX = Math.abs(eventX - downX);
                            float absMoveY = Math.abs(eventY - downY);
                            if(!dragging) {
                                // Until a move exceeds 20 pixels on one axis, the event is
                                // consumed without a scroll. Once dragging starts, every move
                                // reports a scroll and resets the reference point, so later
                                // distances are measured per move.
                                if(absMoveX <= 20.0F && absMoveY <= 20.0F) {
                                    return true;
                                }

                                dragging = true;
                            }

                            if(callback != null) {
                                callback.onScroll();
                            }

                            downX = eventX;
                            downY = eventY;
                        }
                }

                // Returns false only when touch is enabled and the handler is not scrollable,
                // which lets the view's own click handling run.
                return scrollable || !touchEnabled;
            }
        }
    };

    /**
     * Only down events can count as edge touches. An edge touch lies within 1% of any screen side
     * in raw coordinates; for example, on a 1080-pixel-wide screen that means x ≤ 10.8 or x ≥
     * 1069.2.
     */
    public boolean isEdgeTouch(MotionEvent ev) {
        if(ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            int width = ScreenUtils.getScreenWidth(CoreFactory.getContext().getApplicationContext());
            int height = ScreenUtils.getScreenHeight(CoreFactory.getContext().getApplicationContext());
            float x = ev.getRawX();
            float y = ev.getRawY();
            return x <= width * 0.01F || x >= width * 0.99F || y <= 0.01F * height || y >= height * 0.99F;
        }
    }

    /**
     * Null views are ignored. Binding several views makes them share the same listener and gesture
     * state.
     */
    public void bindView(View v) {
        if(v != null) {
            v.setOnTouchListener(this.touchListener);
        }

    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }
}
