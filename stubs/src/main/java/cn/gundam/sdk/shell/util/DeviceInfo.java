/* Plain stand-in for the game platform SDK shell cn.gundam.sdk.shell (not available here): called members only. */
package cn.gundam.sdk.shell.util;

/** No device identity reaches this host, so every value is empty. */
public class DeviceInfo {

    public static String getImei() {
        return "";
    }

    public static String getMac() {
        return "";
    }

    public static String getImsi() {
        return "";
    }

    public static String getAndroidId() {
        return "";
    }

    public static String getInstallId() {
        return "";
    }
}
