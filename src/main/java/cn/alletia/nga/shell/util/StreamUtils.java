package cn.alletia.nga.shell.util;

import java.io.Closeable;

public class StreamUtils {

    /**
     * Null is ignored and any failure on close is swallowed.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
