package cn.uc.paysdk.log;

/**
 * Records error marks in the log.
 */
public class Logger {

    public static void markError(String module, String errorKey, String gameId) {
        SdkLogger.error(module, errorKey + " gameId=" + gameId);
    }
}
