/*
 * Static logging helper that writes to the Android log under the single tag "dfsdk" and appends
 * the caller's stack frame to each message. A message is written when setEnable(true) has been
 * called, which Recharge.init does from the "debuggable" config flag, or when the platform reports
 * the tag loggable at the requested level.
 */
package com.df.recharge;

import android.util.Log;

/**
 * 记录log日志配置的类
 * */
public class DfLog {


    // 禁止实例化
    private DfLog() {
    }

    private static final String TAG_PREFIX = "dfsdk";

    /**
     * Global override: while true, every level is written regardless of the system log properties.
     */
    private static boolean sEnable = false;

    /**
     * 是否执行记录log日志
     * */
    private static boolean isLoggable(int level) {
        if (sEnable) return true;

        return Log.isLoggable(TAG_PREFIX, level);
    }

    /**
     * 执行log日志记录  传入自定义的log日志字符串
     * */
    public static void d(String msg) {
        if (isLoggable(Log.DEBUG)) {
            // 栈帧3为调用日志方法的位置
            Log.d(TAG_PREFIX, msg + " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }

    /**
     * 执行log日志记录 只记录调用位置
     * */
    public static void d() {
        if (isLoggable(Log.DEBUG)) {
            // Same frame-3 rule as d(String): this only points at the real caller when the caller
            // invokes this method directly.
            Log.d(TAG_PREFIX, " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }

    /**
     * 记录异常消息
     * */
    public static void e(String msg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG_PREFIX, msg + " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }

    /**
     * 记录异常具体信息
     * */
    public static void e(String msg, String errMsg) {
        if (isLoggable(Log.ERROR)) {
            Log.e(TAG_PREFIX, msg + " " + errMsg + " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }
    /**
     * 手动是否进行log日志记录
     * */
    public static void setEnable(boolean enable) {
        // Overrides Log.isLoggable for all levels until it is set back to false.
        sEnable = enable;
    }

    /**
     * 详细级别的log日志信息
     * */
    public static void v(String msg) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(TAG_PREFIX, msg + " at " + Thread.currentThread().getStackTrace()[3].toString());
        }
    }
}
