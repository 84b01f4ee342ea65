/*
 * Builds one batch of statistics maps for a single InitStep event. The constructor tags the main
 * params map with ct=techStat and the event's action, then puts that same map object into reports.
 * Later puts therefore show up in the batch without being added again. addReports appends other
 * maps after stamping them with ct. getReports adds SD card storage info to the main map and
 * returns the batch itself.
 */
package cn.alletia.nga.shell.stat;

import android.text.TextUtils;
import android.util.Log;

import cn.alletia.nga.shell.log.Logger;
import cn.alletia.nga.shell.util.StorageUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * 统计数据, 主控和插件共享
 */

public class StatReport {

    /**
     * These keys are shared with InitResult and PluginUpdater, so maps from all of them merge
     * under the same names.
     */
    public static final String KEY_CODE          = "code";
    public static final String KEY_MSG           = "msg";
    public static final String KEY_CT            = "ct";
    public static final String KEY_ACTION        = "action";
    public static final String KEY_COST_TIME     = "costTime";
    public static final String KEY_EXCEPTION     = "exception";
    public static final String KEY_PLUGIN_VER    = "pluginVer";
    public static final String KEY_DOWNLOAD_TIME = "downloadTime";

    public static final String KEY_SD_AVAILABLE = "sd_available";
    public static final String KEY_SDCARD_FREE  = "sdcard_free";
    public static final String KEY_SDCARD_TOTAL = "sdcard_total";
    public static final String KEY_FILE_SIZE    = "file_size";

    public static final String KEY_TECH_STAT    = "techStat";

    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;

    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;

    public static final int CODE_300 = 300;

    /**
     * A HashSet of maps: two maps with equal contents are kept once, and the order in which they
     * are sent is not fixed.
     */
    private final Collection<Map<String, String>> reports = new HashSet<>();
    private final Map<String, String>             params  = new HashMap<>();
    private final InitStep                        event;

    public StatReport(InitStep event) {
        this.event = event;
        // event must be non-null, because the constructor calls getAction on it.
        params.put(KEY_CT, KEY_TECH_STAT);
        params.put(KEY_ACTION, this.event.getAction());
        reports.add(params);
    }

    /**
     * Failures are logged and swallowed, so the report still goes out; sd_available may already be
     * stored when reading the card info fails.
     */
    private void addStorageInfo() {

        try {
            params.put(KEY_SD_AVAILABLE, String.valueOf(StorageUtil.isSdAvailable()));
            StorageUtil.StorageInfo sdCardInfo = StorageUtil.getSdCardInfo();
            params.put(KEY_SDCARD_FREE, String.valueOf(sdCardInfo.free));
            params.put(KEY_SDCARD_TOTAL, String.valueOf(sdCardInfo.total));
        } catch (Throwable th) {
            Logger.error(th);
        }
    }

    public InitStep getEvent() {
        return event;
    }

    public void addReports(Collection<Map<String, String>> params) {

        if (params != null) {
            for (Map<String, String> e : params) {
                // The caller's maps are modified in place before they are added.
                e.put(KEY_CT, KEY_TECH_STAT);
            }
            reports.addAll(params);
        }
    }

    public void putAll(Map<String, String> params) {

        if (params != null) {
            // Caller params go into the main map, so they can overwrite ct, action or costTime.
            this.params.putAll(params);
        }
    }

    public Collection<Map<String, String>> getReports() {
        // Each call reads storage again and overwrites the previous storage values.
        addStorageInfo();
        return reports;
    }

    public void setResult(int code, String msg, Object... args) {
        params.put(KEY_CODE, String.valueOf(code));
        // msg is a String.format pattern, as in InitResult.setResult.
        params.put(KEY_MSG, String.format(msg, args));
    }

    public void setCostTime(long costTime) {
        params.put(KEY_COST_TIME, String.valueOf(costTime));
    }

    public void putParam(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void putParam(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public void putParam(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void putParam(String key, boolean value) {
        params.put(key, String.valueOf(value));
    }

    public void putException(Throwable t) {

        String exceptionString = Log.getStackTraceString(t);
        if (!TextUtils.isEmpty(exceptionString)) {
            // Produces the same single-line form as InitResult.putException: no newlines, carriage
            // returns or commas.
            exceptionString = exceptionString.replace("\n", "<br>").replace("\r", "").replace(",", "'");
        }

        params.put(KEY_EXCEPTION, exceptionString);
    }
}
