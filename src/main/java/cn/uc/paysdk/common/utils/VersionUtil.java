package cn.uc.paysdk.common.utils;

public class VersionUtil {

    /**
     * Dotted versions compared part by part as numbers; missing parts count as 0, a non-numeric
     * part compares as text, and null or "" is the lowest version.
     */
    public static int versionCompare(String v1, String v2) {
        boolean empty1 = v1 == null || v1.length() == 0;
        boolean empty2 = v2 == null || v2.length() == 0;
        if (empty1 || empty2) {
            // Unlike VersionUtils.compare, where null counts as 0, here null and "" rank below
            // every real version.
            return empty1 == empty2 ? 0 : (empty1 ? -1 : 1);
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String p = i < a.length ? a[i] : "0";
            String q = i < b.length ? b[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                // Text comparison applies per part, only when a part doesn't parse: "1.a" vs "1.b"
                // gives -1, and "1.10a" vs "1.9a" also gives -1.
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c < 0 ? -1 : 1;
            }
        }
        return 0;
    }
}
