package cn.alletia.nga.shell.util;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtil {

    public static class StorageInfo {
        public long free;
        public long total;
    }

    public static boolean isSdAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Call only after isSdAvailable; free counts the bytes available to the app, not all free
     * blocks.
     */
    public static StorageInfo getSdCardInfo() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        StorageInfo info = new StorageInfo();
        info.free = fs.getAvailableBytes();
        info.total = fs.getTotalBytes();
        return info;
    }
}
