/*
 * Reads device and locale facts used as order parameters: the network operator name, SIM country,
 * Android ID, IMEI, the default locale as language_country, and the current UTC offset in minutes.
 * getOperatorName, getAndroidID and getIMEI turn a missing or empty value into the empty string,
 * so callers can put the result straight into request maps. getSimCountry instead returns null
 * when READ_PHONE_STATE is not granted. getSimCountry and getIMEI check that permission before
 * touching TelephonyManager.
 */
package com.df.recharge;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
    /**
     * Returned in place of null or empty values so request parameters are never null.
     */
    private static final String EMPTY = "";


    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String opName = tm != null ? tm.getNetworkOperatorName() : null;
        // A missing TelephonyManager and a null or empty operator name both end up as "".
        return opName == null || opName.length() == 0 ? EMPTY : opName;
    }

    public static String getSimCountry(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Unlike getIMEI, a missing permission yields null here, so callers must handle null.
            return null;
        }
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager.getSimCountryIso();
    }

    /**
     * Any Throwable from the content resolver lookup is swallowed and reported as "", so callers
     * never see an exception.
     */
    private static String getAndroidIdSafe(Context context) {
        try {
            String androidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return nonEmpty(androidID);
        } catch (Throwable ignored) {
            return EMPTY;
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonEmpty(String str) {
        return TextUtils.isEmpty(str) ? EMPTY : str;
    }

    /**
     * 获取Android ID
     */
    public static String getAndroidID(Context context) {

        Field ANDROID_ID = null;
        try {
            // Reflection confirms Settings.Secure declares ANDROID_ID before reading it; if the
            // field is absent the method returns "" through nonEmpty(null).
            ANDROID_ID = Settings.Secure.class.getDeclaredField("ANDROID_ID");
        } catch (NoSuchFieldException ignore) {
            return nonEmpty(null);
        }
        if (ANDROID_ID != null) {
            return getAndroidIdSafe(context);
        } else {
            return nonEmpty(null);
        }
    }

    /**
     * 获取IMEI
     */
    public static String getIMEI(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return EMPTY;
        }
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String imei = telephonyManager.getDeviceId();
        return imei == null ? EMPTY : imei;
    }

    public static String getLocale() {
        Locale locale = Locale.getDefault();
        // For example, an English US default gives "en_US", and a locale with no country gives
        // "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static int getTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        int offsetMillis = tz.getOffset(new Date().getTime());
        // The offset includes daylight saving at the current instant, and integer division
        // truncates toward zero: +28,800,000 ms gives 480, and UTC-3:30 (-12,600,000 ms) gives
        // -210.
        return offsetMillis / (60 * 1000);
    }
}
