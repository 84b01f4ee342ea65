package cn.alletia.nga.shell.log;

import android.util.Log;

public class Logger {
    public static final String TAG = "nga-shell";

    /**
     * With no arguments fmt is used as is, so a literal '%' needs no escaping.
     */
    private static String text(String fmt, Object... args) {
        return args.length == 0 ? fmt : String.format(fmt, args);
    }

    /**
     * A trailing Throwable is logged with its stack trace and still counts as a format argument.
     */
    private static Throwable last(Object... args) {
        return args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }

    public static void debug(String fmt, Object... args) {
        Log.d(TAG, text(fmt, args), last(args));
    }

    public static void warn(String fmt, Object... args) {
        Log.w(TAG, text(fmt, args), last(args));
    }

    public static void error(String fmt, Object... args) {
        Log.e(TAG, text(fmt, args), last(args));
    }

    public static void error(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
