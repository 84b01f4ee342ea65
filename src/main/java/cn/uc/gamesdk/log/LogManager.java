/*
 * Static front for a single LogWriter: every call is forwarded only after init has created the
 * writer, and before that each call is silently ignored. init also records CommonVars.debugMode
 * and builds the instance name.
 */
package cn.uc.gamesdk.log;

import android.content.Context;
import cn.uc.paysdk.common.CommonVars;

import java.util.Map;

public class LogManager
{
  private static final String SDK_DIR_NAME = "ucgamesdk";
  private static boolean debugEnabled = false;
  
  private static String instanceName;
  /**
   * Null until init; the null checks in each method make logging before init a no-op.
   */
  private static LogWriter writer = null;
  
  public static void logStatus(int status)
  {
    if (writer != null) {
      writer.logStatus(status);
    }
  }
  
  public static void logCost(int status, long cost)
  {
    if (writer != null) {
      writer.logCost(status, cost);
    }
  }
  
  public static void logAnalytics(int status, Map<String, String> appendData)
  {
    if (writer != null) {
      writer.logAnalytics(status, appendData);
    }
  }
  
  /**
   * The name "main" becomes "sdk_main" and is passed as the writer's version, with "ucgamesdk" as
   * its product. Calling init again replaces the writer.
   */
  public static final void init(Context context, String instanceName)
  {
    LogManager.instanceName = String.format("sdk_%s", instanceName);
    debugEnabled = CommonVars.debugMode;
    writer = LogWriter.create(context, LogManager.instanceName, SDK_DIR_NAME);
  }
  
  public static void logDebug(String tag, String caller, String logInfo)
  {
    if (writer != null) {
      writer.logDebug(tag, caller, logInfo);
    }
  }
  
  public static void logWarn(String tag, String caller, String logInfo, Exception exception)
  {
    if (writer != null) {
      writer.logWarn(tag, caller, logInfo, exception);
    }
  }
  
  /**
   * Through LogWriter this also sends the error to LogCollector.reportError.
   */
  public static void logError(String tag, String caller, String logInfo, Exception exception, int errCode)
  {
    if (writer != null) {
      writer.logError(tag, caller, logInfo, exception, errCode);
    }
  }
  
  public static void logInfo(String tag, String caller, String logInfo)
  {
    if (writer != null) {
      writer.logInfo(tag, caller, logInfo);
    }
  }
}
