package cn.uc.gamesdk.log;

import android.os.Environment;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Text helpers for the log writer: record lines are fields joined by a backtick.
 */
public class LogUtils {
    private static final String SEPARATOR = "`";

    /**
     * A null logInfo becomes ""; the stack trace follows on a new line.
     */
    public static String formatException(String logInfo, Exception e) {
        StringBuilder sb = new StringBuilder(logInfo == null ? "" : logInfo);
        if (e != null) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            sb.append("\n").append(sw);
        }
        return sb.toString();
    }

    /**
     * The callers' patterns read "k" as the hour 00-23 and "f" as fractions of a second
     * (milliseconds), so "yyyy-MM-dd kk:mm:ss.fff" gives "2024-01-01 15:30:05.123".
     */
    public static String formatNow(String pattern) {
        // Locale.ENGLISH keeps the output independent of the device locale; a new formatter per
        // call since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern.replace('k', 'H').replace('f', 'S'), Locale.ENGLISH).format(new Date());
    }

    public static String buildAnalyticsReport(Map<String, String> common, Map<String, String> append) {
        StringBuilder sb = new StringBuilder();
        appendPairs(sb, common);
        appendPairs(sb, append);
        return sb.toString();
    }

    /**
     * The separator goes before every pair except the first in sb, so both maps form one list:
     * {a=1} and {b=2} give "a=1`b=2". Null values become empty; keys and values are not escaped.
     */
    private static void appendPairs(StringBuilder sb, Map<String, String> map) {
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
    }

    public static String buildErrorReport(String tag, String caller, String type, String code, String extra1,
                                          String extra2, String extra3, String message, String version) {
        return join(tag, caller, type, code, extra1, extra2, extra3, message, version);
    }

    public static String buildDebugReport(String tag, String caller, String logInfo, String version) {
        return join(tag, caller, logInfo, version);
    }

    private static String join(String... fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            // Null fields stay as empty slots so positions hold: ("a", null, "c") gives "a``c".
            sb.append(fields[i] == null ? "" : fields[i]);
        }
        return sb.toString();
    }

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
