package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkInfoUtil {

    public static boolean isActiveNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Needs a connected network, not one still connecting; a missing permission counts as
            // no network.
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            return false;
        }
    }
}
