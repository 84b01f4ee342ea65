package cn.alletia.nga.shell.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import cn.alletia.nga.shell.framework.config.PluginConfig;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A plugin suite's version is the versionName of its loader apk.
 */
public class VersionUtils {

    /** Dotted numeric comparison; missing, non-numeric, null and "" parts count as 0. */
    public static int compare(String a, String b) {
        // Splits on dots: "1.10" vs "1.9" gives 1, and "2" equals "2.0".
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Parts are longs, so values past int range still compare; a part that overflows long
            // counts as 0.
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String archiveVersion(Context c, File apk) {
        if (!apk.isFile()) {
            return "";
        }
        // A file that isn't a readable apk gives null, mapped to "".
        PackageInfo info = c.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getDirVersion(Context c, String dir) {
        return archiveVersion(c, new File(dir, PluginConfig.SETUP_NAME));
    }

    public static boolean isValidPluginDir(Context c, String dir) {
        // A folder counts as a plugin only when its loader apk has a versionName.
        return !TextUtils.isEmpty(getDirVersion(c, dir));
    }

    /** Version of the loader shipped as an asset, "" when there is none. */
    public static String getSetupVersion(Context c, String assetName) {
        // The asset is copied out because the package manager reads archives only from a file
        // path; the copy is deleted afterwards, on failure too.
        File tmp = new File(c.getCacheDir(), assetName);
        try {
            InputStream in = c.getAssets().open(assetName);
            try {
                Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            return archiveVersion(c, tmp);
        } catch (Exception e) {
            return "";
        } finally {
            tmp.delete();
        }
    }
}
