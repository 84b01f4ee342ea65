package cn.uc.gamesdk.log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the payloads of failed uploads in memory, by category, for a later retry.
 */
public class LogReporter {
    /**
     * Payloads are kept per category in insertion order; all access goes through the map's own
     * lock.
     */
    private static final Map<String, List<String>> failedUploads = new HashMap<String, List<String>>();

    public static void saveFailedUpload(String category, String payload) {
        synchronized (failedUploads) {
            List<String> list = failedUploads.get(category);
            if (list == null) {
                list = new ArrayList<String>();
                failedUploads.put(category, list);
            }
            list.add(payload);
        }
    }
}
