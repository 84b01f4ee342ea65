package cn.uc.paysdk.util;

import cn.uc.paysdk.prefs.PrefStore;

import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * Checks an odex file against the MD5s of its first and last bytes stored under its key.
 */
public class OdexVerifier {
    private static final int PART = 1024;

    public static boolean verify(String odexPath, String key, boolean cleaned) {
        String prefix;
        String suffix;
        try {
            RandomAccessFile f = new RandomAccessFile(odexPath, "r");
            try {
                int n = (int) Math.min(PART, f.length());
                byte[] head = new byte[n];
                f.readFully(head);
                byte[] tail = new byte[n];
                f.seek(f.length() - n);
                f.readFully(tail);
                prefix = md5(head);
                suffix = md5(tail);
            } finally {
                f.close();
            }
        } catch (Exception e) {
            return false;
        }
        String storedPrefix = PrefStore.getDexPrefixMd5(key);
        String storedSuffix = PrefStore.getDexSuffixMd5(key);
        if (cleaned || "".equals(storedPrefix) || "".equals(storedSuffix)) {
            PrefStore.putDexPrefixMd5(key, prefix);
            PrefStore.putDexSuffixMd5(key, suffix);
            return true;
        }
        return prefix.equals(storedPrefix) && suffix.equals(storedSuffix);
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
