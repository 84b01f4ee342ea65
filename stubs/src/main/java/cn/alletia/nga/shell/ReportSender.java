/* Stand-in for the plugin shell's stats upload (no stats server address exists in this project): logs each report. */
package cn.alletia.nga.shell;

import cn.alletia.nga.shell.log.Logger;

import java.util.Collection;
import java.util.Map;

public class ReportSender {
    private static final ReportSender INSTANCE = new ReportSender();

    public static ReportSender getInstance() {
        return INSTANCE;
    }

    public void send(Collection<Map<String, String>> reports) {
        for (Map<String, String> map : reports) {
            Logger.debug("report %s", String.valueOf(map));
        }
    }
}
