/* Stand-in for the host game's main screen (the game is not part of this project): one button for each call a
 * game makes into the ad, pay and analytics SDKs, and the lifecycle forwarded as a game would. */
package com.selbera.hbkp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.df.recharge.ExitCallback;
import com.df.recharge.OnCheckOrderListener;
import com.df.recharge.OnRechargeListener;
import com.df.recharge.Recharge;
import com.fennevan.app.SplashActivity;
import com.fennevan.sdk.AdListenerAdapter;
import com.fennevan.sdk.Sdk;
import com.selbera.base.AnalyticsUtil;
import com.selbera.hbkp.uc.R;
import com.umeng.sdk.impl.AppInfo;

public class HomeActivity extends Activity {

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void onClick(int id, View.OnClickListener l) {
        findViewById(id).setOnClickListener(l);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Recharge.get().init(getApplication(), AppInfo.getInfo());
        Recharge.get().onCreate(this, AppInfo.getInfo());
        Recharge.get().checkOrder(new OnCheckOrderListener() {
            @Override
            public void onCheckOrderResult(boolean isPaySuccess, String orderDescription) {
                if (isPaySuccess) {
                    toast("paid: " + orderDescription);
                    Recharge.get().consumeLostOrder();
                }
            }
        });
        onClick(R.id.btn_reward, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sdk.get().loadRewardedVideo(HomeActivity.this, "rv", new AdListenerAdapter() {
                    @Override
                    public void onVideoAdLoaded(String placeId) {
                        Sdk.get().showRewardedVideo(placeId, this);
                    }

                    @Override
                    public void onVideoAdReward(String placeId) {
                        toast("reward");
                    }
                });
            }
        });
        onClick(R.id.btn_interstitial, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SplashActivity.class).putExtra("type", "i"));
            }
        });
        onClick(R.id.btn_splash, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SplashActivity.class).putExtra("type", "s"));
            }
        });
        onClick(R.id.btn_banner_show, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sdk.get().loadBanner(HomeActivity.this, "b", new AdListenerAdapter() {
                    @Override
                    public void onBannerLoaded(String placeId) {
                        Sdk.get().showBanner(placeId, 1);
                    }
                }, (ViewGroup) findViewById(R.id.container), 320, 50);
            }
        });
        onClick(R.id.btn_banner_hide, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sdk.get().hideBanner("b");
            }
        });
        onClick(R.id.btn_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Recharge.get().recharge(HomeActivity.this, 600, "金币", new OnRechargeListener() {
                    @Override
                    public void onSuccess() {
                        toast("pay success");
                    }

                    @Override
                    public void onFail(String errorCode, String errMsg) {
                        toast("pay fail " + errorCode + " " + errMsg);
                    }
                });
            }
        });
        onClick(R.id.btn_level_start, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.startLevel("1");
            }
        });
        onClick(R.id.btn_level_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.finishLevel("1");
            }
        });
        onClick(R.id.btn_level_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.failLevel("1");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.get().onGameResume();
        Recharge.get().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.get().onGamePause();
        Recharge.get().onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Recharge.get().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Recharge.get().exitConfirm(this, new ExitCallback() {
            @Override
            public void onExitConfirmed() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Recharge.get().onDestroy(this);
    }
}
