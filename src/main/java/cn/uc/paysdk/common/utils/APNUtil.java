package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Locale;

public class APNUtil {

    /** "wifi", else the APN (or the network type) in lower case; "" with no network. */
    public static String getApnName(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            String name = TextUtils.isEmpty(info.getExtraInfo()) ? info.getTypeName() : info.getExtraInfo();
            // Locale.ENGLISH so lower-casing doesn't depend on the device locale.
            return name == null ? "" : name.toLowerCase(Locale.ENGLISH);
        } catch (SecurityException e) {
            return "";
        }
    }
}
