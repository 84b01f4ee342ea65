package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Build;

public class SystemInfoUtil {

    /**
     * context is unused; the release string comes from Build.
     */
    public static String getSysVersion(Context context) {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}
