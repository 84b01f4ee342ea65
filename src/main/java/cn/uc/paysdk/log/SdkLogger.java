package cn.uc.paysdk.log;

import android.util.Log;

public class SdkLogger {

    public static void info(String tag, String msg) {
        Log.i(tag, "" + msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, "" + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void error(String tag, int code, String msg) {
        Log.e(tag, code + ": " + msg);
    }
}
