package com.umeng.sdk.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.umeng.sdk.analytics.StoreUtil;

import java.util.UUID;

/**
 * Device values sent to the config server.
 */
public class DeviceUtil {

    /**
     * Hash of the app's signing certificate, or "" when there is none. A value sent, not a check.
     */
    public static String getSign() {
        try {
            Context ctx = AdApp.getContext();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            return HashUtil.hash(info.signatures[0].toCharsString());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUuid() {
        String uuid = (String) StoreUtil.getValue("sp_uuid", "");
        if (uuid.length() == 0) {
            uuid = UUID.randomUUID().toString();
            StoreUtil.putValue("sp_uuid", uuid);
        }
        return uuid;
    }

    public static String getDeviceInfo() {
        return Build.BRAND + ";" + Build.MODEL + ";" + Build.VERSION.RELEASE + ";" + Build.VERSION.SDK_INT;
    }
}
