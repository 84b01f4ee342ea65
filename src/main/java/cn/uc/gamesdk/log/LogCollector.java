/*
 * Wraps error records, events and parameter maps into upload requests and hands each one to
 * TaskExecutor, which uploads it on another thread under the type "log.collect.sdklog". Requests
 * are sent only while CommonVars.debugMode is true; otherwise submit drops them. When an upload
 * fails and the request has a payload, the category and payload go to
 * LogReporter.saveFailedUpload. The private helpers read a log file into a string and pull a
 * numeric index out of a file name.
 */
package cn.uc.gamesdk.log;

import cn.gundam.sdk.shell.util.IoUtils;
import cn.gundam.sdk.shell.param.Params;
import cn.uc.gamesdk.net.UploadClient;
import cn.uc.gamesdk.task.TaskExecutor;
import cn.uc.gamesdk.log.model.ErrorRecord;
import cn.uc.gamesdk.log.model.LogEvent;
import cn.uc.gamesdk.log.model.LogUploadRequest;
import cn.uc.paysdk.common.CommonVars;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class LogCollector
{
  private static final String TAG = "e";
  private static final String UPLOAD_TYPE = "log.collect.sdklog";
  
  /**
   * Packs the class, method, message and code into an ErrorRecord and submits it tagged with type
   * 32; LogWriter.logError calls this for every error it logs.
   */
  public static void reportError(String clazz, String method, String eMsg, int code)
  {
    ErrorRecord record = new ErrorRecord();
    record.className = clazz;
    record.methodName = method;
    record.code = code;
    record.message = eMsg;
    
    LogUploadRequest uploadRequest = new LogUploadRequest(record);
    uploadRequest.setType(32);
    submit(uploadRequest);
  }
  
  /**
   * Same as a timed event with time 0.
   */
  public static void reportEvent(String module, String scene)
  {
    reportTimedEvent(module, scene, 0L);
  }
  
  public static void reportTimedEvent(String module, String scene, long time)
  {
    LogEvent event = new LogEvent();
    event.setModule(module);
    event.setScene(scene);
    event.setTime(time);
    submit(event);
  }
  
  /**
   * Shorthand for uploadLog with type 64.
   */
  public static void upload(Params params)
  {
    uploadLog(params, 64);
  }
  
  public static void uploadLog(Params params, int type)
  {
    LogUploadRequest uploadRequest = new LogUploadRequest(params);
    uploadRequest.setType(type);
    submit(uploadRequest);
  }
  
  private static void submit(final LogUploadRequest uploadRequest)
  {
    // Read on every call, so changing debugMode affects only requests submitted afterwards.
    if (CommonVars.debugMode) {
      TaskExecutor.execute(new Runnable()
      {
        public void run()
        {
          // Runs off the caller's thread, so the reporting methods return before the upload
          // finishes.
          boolean succ = UploadClient.create(UPLOAD_TYPE).setRequest(uploadRequest).upload();
          if (succ)
          {
            LogManager.logInfo(LogCollector.TAG, "uploadLog", "upload log succ");
          }
          else
          {
            LogManager.logInfo(LogCollector.TAG, "uploadLog", "upload log fail");
            if ((uploadRequest != null) && (uploadRequest.getPayload() != null)) {
              LogReporter.saveFailedUpload(uploadRequest.getCategory(), 
                uploadRequest.getPayload());
            }
          }
        }
      });
    }
  }
  
  /**
   * Blank or null input gives the default, and so does text that is not a number, such as "12abc".
   * Integer.parseInt accepts no spaces, but Double.parseDouble trims them, so " 5" still gives 5.
   * A decimal is cut toward zero ("3.5" gives 3), and an out-of-range value saturates:
   * "3000000000" gives 2147483647.
   */
  private static final int parseIntOrDefault(String valueStr, int defaultValue)
  {
    if ((valueStr == null) || ("".equals(valueStr.trim()))) {
      return defaultValue;
    }
    try
    {
      return Integer.parseInt(valueStr);
    }
    catch (Exception e) {
      try
      {
        double d = Double.parseDouble(valueStr);
        return (int)d;
      }
      catch (Exception ignored) {}
    }
    return defaultValue;
  }
  
  /**
   * Cuts at the last dot: "a.b.log" gives "a.b", ".log" gives "", and a name with no dot comes
   * back unchanged.
   */
  private static String stripExtension(String fileName)
  {
    if ((fileName != null) && (fileName.length() > 0))
    {
      int extIndex = fileName.lastIndexOf('.');
      if ((extIndex > -1) && (extIndex < fileName.length())) {
        fileName = fileName.substring(0, extIndex);
      }
    }
    return fileName;
  }
  
  /**
   * Takes the text after the first underscore of the name without its extension: "anal_3.5.log"
   * becomes "anal_3.5", then "3.5", then 3. A missing file or a name with no underscore gives -1.
   */
  private static int parseFileIndex(File log)
  {
    if ((log != null) && (log.exists()))
    {
      String fileName = stripExtension(log.getName());
      String[] parts = fileName.split("_", 2);
      if (parts.length > 1) {
        return parseIntOrDefault(parts[1], -1);
      }
    }
    return -1;
  }
  
  /**
   * Each line is returned ending in "\r\n", the last one included. A missing file gives "", and a
   * read error returns the lines read before it.
   */
  private static String readLogFile(File log)
  {
    StringBuffer sb = new StringBuffer();
    if ((log != null) && (log.exists()))
    {
      BufferedReader reader = null;
      try
      {
        reader = new BufferedReader(new FileReader(log), 1024);
        String inputLine = null;
        while ((inputLine = reader.readLine()) != null) {
          sb.append(inputLine + "\r\n");
        }
      }
      catch (Exception e)
      {
        LogManager.logWarn(TAG, "getLogContentFromFile", "", e);
      }
      finally
      {
        IoUtils.closeQuietly(reader);
      }
    }
    return sb.toString();
  }
  
  public static void init() {}
}
