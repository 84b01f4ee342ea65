package com.df.recharge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.Map;

/**
 * 为充值进行做的服务抽象接口，对外提供了如下服务
 *
 * init 对于充值功能进行初始化
 * recharge 执行充值的操作
 *
 * checkOrder
 * consumeLostOrder
 * exitConfirm 退出确认
 *
 * onCreate
 * onResume
 * onPause
 * onStop
 * onRestart
 * onDestroy
 *
 * handleIntent
 * isSupport
 * onActivityResult
 *
 * */
public interface RechargeService {

    /**
     * 执行充值前的初始化工作
     *
     * @param context       Application Context
     * @param config        配置
     */
    void init(Application context, Map<String, Object> config);

    /**
     * 进行充值
     *
     * @param activity     Activity
     * @param costInCents  充值金额（分）
     * @param desc         商品描述
     * @param rechargeListener  充值结果监听回调
     */
    void recharge(Activity activity, int costInCents, String desc, OnRechargeListener rechargeListener);

    /**
     * 之前未完成订单的消耗
     * */
    void consumeLostOrder();

    /**
     * 检查未完成的订单，结果通过监听回调
     * */
    void checkOrder(OnCheckOrderListener orderListener);


    /**
     * 退出确认
     * */
    void exitConfirm(Activity activity, ExitCallback exitCallback);

    /**
     * 处理传入的Intent
     *
     * @param intent        Intent事件
     *
     */
    void handleIntent(Intent intent);

    /**
     * 该版本是否支持充值
     *
     * @return 是否支持充值
     */
    boolean isSupport();

    /**
     * 活动间的跳转，       请求码是用来标记该跳转活动的
     *
     * @param requestCode   请求码，即发起，标记该活动，成功被返回的时候，重新调回来时通过请求码进行校验
     * @param resultCode    返回码，即结果码
     * @param data  数据
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    // 以下为activity生命周期回调
    /**
     * 在activity创建时调用
     *
     * @param activity   创建的活动实例
     * @param config    配置信息
     */
    void onCreate(Activity activity, Map<String, Object> config);

    /**
     *该activity得到显示 并获取焦点的时候回调
     *
     * @param activity    正在显示并获取焦点的活动
     */
    void onResume(Activity activity);

    /**
     * activity暂停时调用
     *
     * @param activity  当前的activity
     */
    void onPause(Activity activity);


    /**
     * activity停止时调用
     *
     * @param activity Stopped activity instance.
     */
    void onStop(Activity activity);

    /**
     * activity重新启动时调用
     *
     * @param activity Restarted activity instance.
     */
    void onRestart(Activity activity);


    /**
     * activity被销毁前调用。
     *
     * @param activity Destroyed activity instance.
     */
    void onDestroy(Activity activity);


}
