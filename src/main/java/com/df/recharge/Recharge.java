/*
 * Default RechargeService that declines payment, and the holder of static state shared with
 * subclasses. get() lazily resolves the implementation by reflectively calling a static get() on
 * RechargeManager, and falls back to a plain Recharge when that fails or returns null. init stores
 * the config map and Application in static fields that subclasses read, so it must run before
 * recharge or order checks. exitConfirm implements a press-twice-to-exit rule.
 */
package com.df.recharge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 充值
 * */
public class Recharge implements RechargeService {

    /**
     * 充值的具体实现
     * */
    private static RechargeService sRecharge;


    /**
     * 获取充值具体实现的单例，找不到实现时使用默认实现
     * */
    public static RechargeService get() {
        if(sRecharge == null) {
            try {
                // Any lookup or invocation failure (missing class or method, a thrown exception,
                // or a result that is not a RechargeService) is logged, and the default is then
                // used.
                Class<?> clz = Class.forName("com.df.recharge.RechargeManager");
                Method get = clz.getMethod("get");
                sRecharge = (RechargeService)get.invoke(null);
            } catch (Exception e) {
                DfLog.e("no recharge impl!");
            }
            if (sRecharge == null) {
                DfLog.e("use default recharge impl");
                sRecharge = new Recharge();
            }
        }
        // After the first call, the same instance is returned every time.
        return sRecharge;
    }

	/**
	 * Entries read across the package include debuggable, packageName, appName, flavor,
	 * lcClassName, versionCode, payIdUc and isPortrait, each cast to its expected type where it is
	 * read.
	 */
	protected static Map<String, Object> sConfig;
	protected static Application mContext;
	/**
	 * Time of the last back press that only showed the prompt, shared by all instances.
	 */
	private static long mLastTime = 0;

    /**
     * 启动充值前要先进行初始化，为该类进行全局变量初始化
     * */
    @Override
    public void init(Application context, Map<String, Object> config) {
    	sConfig = config;
    	mContext = context;
    	// "debuggable" must be present as a Boolean, or the unboxing cast throws and init stops
    	// before PayStore is set up.
    	DfLog.setEnable((boolean)sConfig.get("debuggable"));
    	// 再次进行初始化，这次是为了PayStore
    	PayStore.init(context, (String)sConfig.get("packageName"));
    }
    /**
     * 不支持充值
     * */
    @Override
    public boolean isSupport() {
    	return false;
    }

    /**
     * 不进行任何操作
     * */
    @Override
    public void consumeLostOrder() {
    }

    @Override
    public void checkOrder(OnCheckOrderListener orderListener) {
        // A null listener is tolerated here.
        if(orderListener != null) orderListener.onCheckOrderResult(false, "");
    }

    /**
     * 是否确定要退出游戏
     * */
    @Override
    public void exitConfirm(final Activity activity, ExitCallback exitCallback) {
        long cur = System.currentTimeMillis();
        // Presses at t=10,000 and t=12,500 ms confirm; presses at 10,000 and 13,000 only show the
        // toast again and restart the window.
        if(cur - mLastTime < 3000) {
            exitCallback.onExitConfirmed();
        } else {
            Toast.makeText(activity, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            mLastTime = cur;
        }
    }

    /**
     * 进行充值
     * */
    @Override
    public void recharge(Activity activity, int costInCents, String desc, OnRechargeListener rechargeListener) {
        Toast.makeText(activity, "对不起，该版本暂不支持", Toast.LENGTH_SHORT).show();
        if(rechargeListener != null) {
            rechargeListener.onFail("-1", "notSupport");
        }
    }

    /**
     * 活动创建之后执行
     * 由子类来完成具体实现
     * */
    @Override
    public void onCreate(Activity activity, Map<String, Object> config) {

    }
    /**
     * 活动恢复时的处理，由子类具体实现
     * */
    @Override
    public void onResume(Activity activity) {

    }
    /**
     * 活动暂停时的动作，由子类具体实现
     * */
    @Override
    public void onPause(Activity activity) {

    }
    /**
     * 活动停止时的动作，由子类进行实现
     * */
    @Override
    public void onStop(Activity activity) {

    }
    /**
     * 活动重新启动时的处理
     * */
    @Override
    public void onRestart(Activity activity) {

    }
    /**
     * 活动销毁时的处理
     * */
    @Override
    public void onDestroy(Activity activity) {

    }
    /**
     * 不进行任何处理
     * */
    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * 活动完成的回调方法
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
