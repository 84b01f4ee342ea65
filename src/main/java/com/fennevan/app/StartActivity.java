/*
 * Launch screen that asks for phone-state, storage and location permissions, then initializes ads
 * and shows the "s" splash in sp_layout before moving on to the main activity. A main-looper
 * Handler holds a delayed MSG_JUMP_NEXT message as a fallback timer. Every route out (timer, load
 * failure, skip or time over) ends in gotoMainActivity. That method clears the queue and checks
 * isFinishing, so the jump happens only once.
 */
package com.fennevan.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.fennevan.sdk.AdListenerAdapter;
import com.fennevan.sdk.Sdk;
import com.umeng.sdk.R;
import com.umeng.sdk.impl.AdApp;
import com.df.recharge.DfLog;

public class StartActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private Handler mHandler;
    private static final int MSG_JUMP_NEXT = 10;

    public StartActivity() {
        super();
        // The Handler is bound to the main looper in the constructor, so jump messages are handled
        // on the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_JUMP_NEXT) {
                    DfLog.d();
                    gotoMainActivity();
                    return true;
                }
                return false;
            }
        });
    }

    private void gotoMainActivity() {
        // Clearing pending messages keeps a queued jump from starting the main activity a second
        // time, and a splash callback arriving after the jump finds the screen finishing.
        mHandler.removeCallbacksAndMessages(null);
        if (isFinishing()) {
            return;
        }
        finish();
        startActivity(new Intent(this, getMainActivityClass()));
        overridePendingTransition(0, 0);
    }

    /**
     * gotoMainActivity builds its Intent from this value, and this class returns null.
     */
    protected Class<?> getMainActivityClass() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_main_df);
        ActivityCompat.requestPermissions(StartActivity.this, new String[]{
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION
                }, 1024);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the request code sent from onCreate is handled. grantResults are not inspected, so
        // ads start whether or not any permission was granted. AdApp's initAds runs before the
        // splash load is requested, and the cast requires the application to be an AdApp.
        if (requestCode == 1024) {
            DfLog.d("onRequestPermissionsResult");
            ((AdApp) getApplication()).initAds();
            startSplashAd();

        }
    }

    /**
     * start splash.
     */
    private void startSplashAd() {
        // Timeline: a fallback jump is queued at 3500 ms in case no callback arrives. If the ad
        // loads at 1000 ms, the queue is cleared and the jump moves to 3000 ms after that, at 4000
        // ms. Once onSplashShow fires, the queue is emptied, which leaves skip or time over to end
        // the screen.
        int delaySplash = 3000;
        mHandler.sendEmptyMessageDelayed(MSG_JUMP_NEXT, delaySplash + 500L);
        View placeHolder = findViewById(R.id.sp_layout);
        Sdk.get().loadSplash(this, "s", (FrameLayout) placeHolder, new AdListenerAdapter() {
            @Override
            public void onSplashLoaded() {
                if (isFinishing()) {
                    return;
                }
                Sdk.get().showSplash("s");
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(MSG_JUMP_NEXT, delaySplash);
            }

            @Override
            public void onSplashLoadFailed(String message) {
                gotoMainActivity();
            }

            @Override
            public void onSplashShow() {
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onSplashSkip() {
                gotoMainActivity();
            }

            @Override
            public void onSplashTimeOver() {
                gotoMainActivity();
            }

        });
    }

}
