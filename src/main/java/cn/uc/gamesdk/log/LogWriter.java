/*
 * Turns debug, warning, error and analytics messages into report strings and hands each to
 * writeRecord together with a LogLevel and the product name. Debug, warning and error text also
 * goes to logcat under "sdk-shell", and errors are also passed to LogCollector.reportError.
 * Analytics reports reuse one map of device fields, filled on first use. The private helpers build
 * per-level file names and directories, using external storage except for error and stat logs when
 * the sdcard is not available.
 */
package cn.uc.gamesdk.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.gundam.sdk.shell.log.LogLevel;
import cn.gundam.sdk.shell.log.LogLocation;
import cn.gundam.sdk.shell.util.DeviceInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LogWriter
{
  private static final String TAG = "sdk-shell";
  private static final boolean VERBOSE_ENABLED = false;
  private static final boolean DEBUG_ENABLED = false;
  private Context context = null;
  private String product;
  /**
   * Filled once on the first analytics call and then reused, with status and tm overwritten on
   * each call.
   */
  private Map<String, String> commonParams = null;
  private String version;
  
  private LogWriter(Context context, String version, String product)
  {
    this.context = context;
    this.version = version;
    this.product = product;
  }
  
  public static final LogWriter create(Context context, String version, String product)
  {
    return new LogWriter(context, version, product);
  }
  
  public void logDebug(String tag, String caller, String logInfo)
  {
    // The report has its line breaks flattened by buildReport, while logcat gets the raw text.
    String report = buildReport(tag, caller, logInfo);
    Log.d(TAG, logInfo);
    writeRecord(report, LogLevel.DEBUG, this.product);
  }
  
  public void logInfo(String tag, String method, String logInfo) {}
  
  public void logWarn(String tag, String caller, String logInfo, Exception info)
  {
    String content = LogUtils.formatException(logInfo, info);
    
    Log.w(TAG, content);
    
    writeRecord(buildReport(tag, caller, content), LogLevel.WARN, this.product);
  }
  
  /**
   * Sends an analytics report with no extra fields.
   */
  public void logStatus(int status)
  {
    logAnalytics(status, null);
  }
  
  public void logCost(int status, long cost)
  {
    Map<String, String> appendData = new HashMap<>();
    // A cost of 1500 is stored as "1500ns".
    appendData.put("cost", String.valueOf(cost) + "ns");
    logAnalytics(status, appendData);
  }
  
  public void logAnalytics(int status, Map<String, String> appendData)
  {
    if (this.commonParams == null)
    {
      this.commonParams = new HashMap<>();
      this.commonParams.put("imei", DeviceInfo.getImei());
      this.commonParams.put("mac", DeviceInfo.getMac());
      this.commonParams.put("imsi", DeviceInfo.getImsi());
      this.commonParams.put("os", "API Level-" + Build.VERSION.SDK);
      this.commonParams.put("device", Build.MANUFACTURER + " " + Build.MODEL + "-" + Build.VERSION.RELEASE);
      this.commonParams.put("androidId", DeviceInfo.getAndroidId());
      this.commonParams.put("installId", DeviceInfo.getInstallId());
      this.commonParams.put("ver", this.version);
      this.commonParams.put("prd", this.product);
    }
    // These two keys are overwritten in the shared map, so each report carries only the current
    // status and time.
    this.commonParams.put("status", String.valueOf(status));
    this.commonParams.put("tm", LogUtils.formatNow("yyyy-MM-dd kk:mm:ss.fff"));
    
    String report = LogUtils.buildAnalyticsReport(this.commonParams, appendData);
    writeRecord(report, LogLevel.ANAL, this.product);
  }
  
  public void logError(String tag, String caller, String logInfo, Exception exception, int code)
  {
    String content = LogUtils.formatException(logInfo, exception);
    
    Log.e(TAG, content);
    // "a\r\nb" becomes "a<br>b", so the message fits on one line both in the upload and in the
    // local report.
    String report = content.replace("\n", "<br>");
    report = report.replace("\r", "");
    // Sent before the local write; LogCollector uploads only in debug mode.
    LogCollector.reportError(tag, caller, report, code);
    
    report = LogUtils.buildErrorReport(tag, caller, "0", String.valueOf(code), "", "", "", report, this.version);
    writeRecord(report, LogLevel.ERROR, this.product);
  }
  
  public void writeRecord(String report, LogLevel level, String logCategory) {}
  
  /**
   * Non-analytics lines get a timestamp and a backtick in front, and every line ends in "\r\n".
   */
  private String formatLine(String info, LogLevel level)
  {
    StringBuffer build = new StringBuffer();
    if (level != LogLevel.ANAL) {
      build.append(LogUtils.formatNow("yyyy-MM-dd kk:mm:ss.fff") + "`");
    }
    build.append(info + "\r\n");
    return build.toString();
  }
  
  private String buildLogFileName(LogLevel level, String logCategory)
  {
    // Debug, info and warn files change name every hour; error, stat and analytics files change
    // every minute.
    String timeCode = LogUtils.formatNow("yyyyMMddkk");
    if ((level == LogLevel.ERROR) || (level == LogLevel.STAT) || (level == LogLevel.ANAL)) {
      timeCode = LogUtils.formatNow("yyyyMMddkkmm");
    }
    String fileName = "";
    // INFO shares the "debug" prefix; with product "ucgamesdk", a warning goes to
    // "warn_<timecode>.ucgamesdk.log".
    switch (level)
    {
    case WARN: 
      fileName = String.format("%s_%s.%s.%s", "warn", timeCode, logCategory, "log");
      break;
    case INFO: case DEBUG: 
      fileName = String.format("%s_%s.%s.%s", "debug", timeCode, logCategory, "log");
      break;
    case ERROR: 
      fileName = String.format("%s_%s.%s.%s", "error", timeCode, logCategory, "log");
      break;
    case STAT: 
      fileName = String.format("%s_%s.%s.%s", "stat", timeCode, logCategory, "log");
      break;
    case ANAL: 
      fileName = String.format("%s_%s.%s.%s", "anal", timeCode, logCategory, "log");
      break;
    default: 
      fileName = String.format("%s_%s.%s.%s", "unknown", timeCode, logCategory, "log");
    }
    return fileName;
  }
  
  /**
   * Replaces newlines with "<br>" and drops carriage returns before LogUtils builds the debug
   * report.
   */
  private final String buildReport(String tag, String caller, String logInfo)
  {
    String temp = logInfo.replace("\n", "<br>");
    temp = temp.replace("\r", "");
    return LogUtils.buildDebugReport(tag, caller, temp, this.version);
  }
  
  /**
   * Gives null for INTERNAL without a context, and for SDCARD when external storage is missing or
   * not writable.
   */
  private String getRootDir(Context context, LogLocation location)
  {
    String fullPath = null;
    switch (location)
    {
    case INTERNAL: 
      if (context != null) {
        fullPath = context.getFilesDir().getPath();
      }
      break;
    case SDCARD: 
      File externalRoot = Environment.getExternalStorageDirectory();
      if ((externalRoot != null) && (externalRoot.canWrite()))
      {
        fullPath = externalRoot.getAbsolutePath();
      }
      break;
    }
    return fullPath;
  }
  
  /**
   * Returns null when there is no root or the level has no case. The version segment is always 0:
   * with root "/sdcard", WARN gives "/sdcard/ucgamesdk/0/logs/warnlog", and ANAL also prints 0
   * through "%s". Error and stat logs on internal storage go straight under the files dir, as
   * "<filesDir>/errlog" and "<filesDir>/statlog".
   */
  @SuppressLint({"DefaultLocale"})
  private String buildLogDirPath(LogLevel level, LogLocation location)
  {
    String root = getRootDir(this.context, location);
    if (root == null) {
      return null;
    }
    int versionCode = 0;
    switch (level)
    {
    case WARN: 
      root = String.format("%s/ucgamesdk/%d/logs/warnlog", root, versionCode);
      break;
    case INFO: case DEBUG: 
      root = String.format("%s/ucgamesdk/%d/logs/debuglog", root, versionCode);
      break;
    case ERROR: 
      if (location == LogLocation.SDCARD) {
        root = String.format("%s/ucgamesdk/%d/logs/errlog", root, versionCode);
      } else {
        root = String.format("%s/errlog", root);
      }
      break;
    case STAT: 
      if (location == LogLocation.SDCARD) {
        root = String.format("%s/ucgamesdk/%d/logs/statlog", root, versionCode);
      } else {
        root = String.format("%s/statlog", root);
      }
      break;
    case ANAL: 
      root = String.format("%s/ucgamesdk/%s/logs/analog", root, versionCode);
      break;
    default: 
      return null;
    }
    return root;
  }
  
  private String getLogDir(LogLevel level)
  {
    // Only error and stat fall back to internal storage; other levels stay on the sdcard and get a
    // null path when it is not writable.
    LogLocation location = LogLocation.SDCARD;
    if (((level == LogLevel.ERROR) || (level == LogLevel.STAT)) && (!LogUtils.isSdcardAvailable())) {
      location = LogLocation.INTERNAL;
    }
    return buildLogDirPath(level, location);
  }
}
