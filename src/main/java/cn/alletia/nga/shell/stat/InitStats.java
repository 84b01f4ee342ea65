/*
 * Singleton facade that turns initialization outcomes into StatReport objects and passes their
 * maps to ReportSender. Each static helper builds a report for one fixed InitStep. The success and
 * failure helpers set costTime to the current time minus the caller's start time, merge in the
 * caller's params, and for plugin loading also attach the per-plugin maps. The start helpers send
 * only the action.
 */
package cn.alletia.nga.shell.stat;

import cn.alletia.nga.shell.ReportSender;

import java.util.Collection;
import java.util.Map;

/**
 * 统计模块的门面类
 */

public class InitStats {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    public static InitStats getInstance() {
        return InitStats.Holder.INSTANCE;
    }

    private static class Holder {
        private static final InitStats INSTANCE = new InitStats();
    }

    public void report(StatReport report) {
        // The report is sent only when it and its event are non-null; getReports also adds storage
        // info to the main map before the send.
        if (report != null && report.getEvent() != null) {
            ReportSender.getInstance().send(report.getReports());
        }
    }

    public static void reportApplyUpdateSuccess(long startTime, Map<String, String> params) {
        StatReport report = new StatReport(InitStep.APPLY_UPDATE_SUCCESS);
        report.setCostTime(System.currentTimeMillis() - startTime);
        report.putAll(params);
        InitStats.getInstance().report(report);
    }

    public static void reportApplyUpdateFailure(long startTime, Map<String, String> params) {
        StatReport report = new StatReport(InitStep.APPLY_UPDATE_FAILURE);
        report.setCostTime(System.currentTimeMillis() - startTime);
        report.putAll(params);
        InitStats.getInstance().report(report);
    }

    public static void reportLoadPluginSuccess(long startTime, Map<String, String> params,
            Collection<Map<String, String>> pluginInitResult) {
        StatReport report = new StatReport(InitStep.LOAD_PLUGIN_SUCCESS);
        // Example: with startTime 5000 and the clock at 5300, the report carries costTime "300".
        report.setCostTime(System.currentTimeMillis() - startTime);
        report.putAll(params);
        // The per-plugin maps are stamped with ct=techStat and sent in the same batch as the main
        // map.
        report.addReports(pluginInitResult);

        InitStats.getInstance().report(report);
    }

    public static void reportLoadPluginFailure(long startTime, Map<String, String> params,
            Collection<Map<String, String>> pluginInitResult) {
        StatReport report = new StatReport(InitStep.LOAD_PLUGIN_FAILURE);
        report.setCostTime(System.currentTimeMillis() - startTime);
        report.putAll(params);
        report.addReports(pluginInitResult);

        InitStats.getInstance().report(report);
    }

    public static void reportLoadPluginStart() {
        StatReport report = new StatReport(InitStep.LOAD_PLUGIN_START);
        InitStats.getInstance().report(report);
    }

    public static void reportApplyUpdateStart() {
        StatReport report = new StatReport(InitStep.APPLY_UPDATE_START);
        InitStats.getInstance().report(report);
    }
}
