package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardInfoUtil {

    public static String getSN(Context context) {
        try {
            return DeviceInfoUtil.orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber());
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The raw number, with any country prefix kept; see PhoneNumberUtil.
     */
    public static String getNativePhoneNumber(Context context) {
        try {
            return DeviceInfoUtil.orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number());
        } catch (SecurityException e) {
            return "";
        }
    }
}
