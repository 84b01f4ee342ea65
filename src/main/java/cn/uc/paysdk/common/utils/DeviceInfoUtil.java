package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device values; "" when unknown or when the permission is missing.
 */
public class DeviceInfoUtil {

    /**
     * Package-private so SIMCardInfoUtil shares the same null-to-"" rule.
     */
    static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getMACAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wm.getConnectionInfo().getMacAddress());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * context is unused; the model comes from Build.
     */
    public static String getPhoneStyle(Context context) {
        return orEmpty(Build.MODEL);
    }

    /**
     * A missing phone-state permission gives "" rather than an exception.
     */
    public static String getIMEICode(Context context) {
        try {
            return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMSICode(Context context) {
        try {
            return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }
}
