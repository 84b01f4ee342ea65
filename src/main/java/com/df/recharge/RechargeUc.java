/*
 * Recharge implementation that offers activity payment through OrderRecharge or payment through
 * UCGameSdk, chosen in that order by the "pc" config flags. onCreate initialises the SDK and
 * registers one static event receiver, and onDestroy unregisters it when UC pay is enabled. The
 * receiver relays SDK pay and exit events to the static rechargeListener and exitCallback fields.
 * UC orders are stored with pay type "f", so checkOrder's server verification applies only to
 * activity-paid orders.
 */
package com.df.recharge;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 负责UC充值的类
 * */
public class RechargeUc extends OrderRecharge {

    /**
     * 接收UC SDK的事件回调
     * */
    private static class SDKEventReceiverImpl extends SDKEventReceiver {
        /**
         * 退出事件
         * */
        @Subscribe(event = 15)
        private void onExitEvent(String msg) {
            // Uses the callback stored by the most recent exitConfirm; if none is set, the event
            // is ignored.
            if(exitCallback != null) {
                exitCallback.onExitConfirmed();
            }
        }

        @Subscribe(event = 16)
        private void onSdkEventSixteen(String msg) {
        }
        /**
         * UC充值错误，调用充值监听的失败方法
         * */
        @Subscribe(event = 8)
        private void onPayError(String msg) {
            if(rechargeListener != null) {
                // SDK pay failures always carry an empty error code, with the SDK's message.
                rechargeListener.onFail("", msg);
            }
        }

        /**
         * UC充值成功，调用充值监听的成功方法
         * */
        @Subscribe(event = 7)
        private void onPaySuccess(Bundle data) {
            DfLog.d("uc pay success ...");
            // Writes result "00" into the SDK's bundle before notifying.
            data.putString("result", "00");
            // Success is reported only after payWithUc has set activityRef, and the listener runs
            // on the main thread through a Handler on the main looper.
            if (rechargeListener != null && activityRef != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        rechargeListener.onSuccess();
                    }
                });
            }
        }

        /**
         * UC初始化成功的回调方法
         * */
        @Subscribe(event = 1)
        private void onInitSuccess() {
            DfLog.d("uc pay onInitSucc");
        }
    }

    /**
     * One receiver per process; initUcSdk creates it only when it is null, so repeated onCreate
     * calls do not register it twice.
     */
    private static SDKEventReceiverImpl eventReceiver;
    private static ExitCallback exitCallback;

    /**
     * Weak so a finished activity can be collected; onPaySuccess only checks that the reference
     * exists.
     */
    private static WeakReference<Activity> activityRef;

    /**
     * 活动创建时初始化UC SDK
     * */
    @Override
    public void onCreate(Activity activity, Map<String, Object> config) {
        // UC初始化
        initUcSdk(activity);
    }

    /**
     * 活动销毁时取消注册UC事件接收器
     * */
    @Override
    public void onDestroy(Activity activity) {
        // Unregistration is skipped when isUcPayEnabled is false at destroy time.
        if (isUcPayEnabled()) {
            if(eventReceiver != null) {
                // 取消注册 用来处理sdk对应事件回调结果的receiver
                UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
                // Cleared so the next onCreate registers a fresh receiver.
                eventReceiver = null;
            }
        }

    }

    /**
     * UC的退出界面
     * */
    @Override
    public void exitConfirm(final Activity activity, ExitCallback exitCallback) {
        // Stored before the exit call so the SDK exit event can reach it.
        RechargeUc.exitCallback = exitCallback;
        // 执行退出界面
        try {
            // If exit throws, the exception is only printed and this method never fires the
            // callback.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recharge(Activity activity, int costInCents, String desc, OnRechargeListener rechargeListener) {

        // 判断是否启用活动支付
        if (isActivityPayEnabled()) {
            // Activity payment takes priority when both flags are set, so {"ef":1,"ew":1} takes
            // this branch.
            startRechargeActivity(activity, costInCents, desc, rechargeListener);
            PayStore.put("pay_sp_order_desc", desc);
            PayStore.put("pay_sp_pay_type", "w");
            return;
        }
        // 否则判断是否启用UC充值
        if(isUcPayEnabled()) {
            payWithUc(activity, costInCents, desc, rechargeListener);
            PayStore.put("pay_sp_order_desc", desc);
            // Pay type "f" makes checkPendingOrder return false, so checkOrder reports false for
            // UC orders.
            PayStore.put("pay_sp_pay_type", "f");
            return;
        }
        Toast.makeText(activity, "支付暂不支持，请稍候再试", Toast.LENGTH_SHORT).show();
        if(rechargeListener != null) {
            rechargeListener.onFail("-1", "notSupport");
        }
    }

    @Override
    public void checkOrder(OnCheckOrderListener listener) {
        if(!checkPendingOrder(listener)) {
            listener.onCheckOrderResult(false, "");
        }
    }

    /**
     * 清除丢失的订单
     * */
    @Override
    public void consumeLostOrder() {
        super.consumeLostOrder();
    }


    /********************************************************************************************/
    /** 以下是内部使用的私有方法  */
    /********************************************************************************************/

    /**
     * 使用UC来进行充值
     * */
    private void payWithUc(final Activity activity, final int costInCents, String desc, OnRechargeListener rechargeListener) {
        // This static field is shared with OrderRecharge, so UC events and activity results notify
        // whichever listener was set last.
        RechargeUc.rechargeListener = rechargeListener;
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setGroupingUsed(false);
        // Cents become a plain decimal string with a dot and no grouping: 1999 gives "19.99", 600
        // gives "6", and 123456 gives "1234.56".
        String costString = nf.format(costInCents / 100f);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("app_name", (String)sConfig.get("appName"));
        sdkParams.put("product_name", desc);
        sdkParams.put("order_amount", costString);
        sdkParams.put("notify_url", "https://api.payserver.example/v1/ucNotify");
        Map<String, Object> attachInfoMap = new HashMap<String, Object>();
        attachInfoMap.put("appName", sConfig.get("appName"));
        attachInfoMap.put("desc", desc);
        attachInfoMap.put("flavor", sConfig.get("flavor"));
        attachInfoMap.put("vc", sConfig.get("versionCode"));
        String imei = DeviceInfo.getIMEI(activity);
        String aid = DeviceInfo.getAndroidID(activity);
        attachInfoMap.put("imei", imei);
        attachInfoMap.put("aid", aid);
        PackageManager pm = activity.getApplicationContext().getPackageManager();
        try {
            // installTime is added only when the package lookup succeeds; the format is year to
            // second in the default time zone.
            PackageInfo pkgInfo = pm.getPackageInfo((String)sConfig.get("packageName"), PackageManager.GET_ACTIVITIES);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date date = new Date(pkgInfo.firstInstallTime);
            String firstInstallTime = format.format(date);
            attachInfoMap.put("installTime", firstInstallTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject attachInfoJson = new JSONObject(attachInfoMap);
        sdkParams.put("attach_info", attachInfoJson.toString());
        long currentTime = System.currentTimeMillis();
        // The order id is the millisecond timestamp followed by an unpadded random 0–999, so
        // timestamp 1700000000000 with 7 gives "17000000000007".
        sdkParams.put("cp_order_id", "" + currentTime + new Random().nextInt(1000));
        // Set before pay so onPaySuccess finds a non-null reference.
        activityRef = new WeakReference<Activity>(activity);
        try {
            // 调用UC进行支付
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (Exception e) {
            // Only failures thrown synchronously by pay() arrive here, reported with an empty
            // code; other failures come through the event receiver.
            e.printStackTrace();
            DfLog.e("charge failed - Exception: " + e.toString());
            if(rechargeListener != null) {
                rechargeListener.onFail("", e.toString());
            }
        }
    }

    /**
     * 进行UC的初始化
     * */
    private void initUcSdk(Activity activity) {
        DfLog.d("uc pay init start...");
        // 定义监听类
        if(eventReceiver == null) {
            eventReceiver = new SDKEventReceiverImpl();
            // 注册 用来处理sdk对应事件回调结果的receiver
            UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        }
        // 获取游戏参数
        ParamInfo paramInfo = new ParamInfo();
        // "payIdUc" must be an Integer and "isPortrait" a Boolean; a missing isPortrait throws on
        // unboxing.
        paramInfo.setGameId((Integer) sConfig.get("payIdUc"));
        paramInfo.setOrientation(((Boolean)sConfig.get("isPortrait")) ? UCOrientation.PORTRAIT : UCOrientation.LANDSCAPE);

        SDKParams sdkParams = new SDKParams();
        // 传入参数
        sdkParams.put("gameParams", paramInfo);
        try {
            // 初始化SDK
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            // Only AliLackActivityException is caught, and it is printed without notifying anyone.
            e.printStackTrace();
        }
    }


}
