/*
 * Collects statistics for one initialization result: a string map of report parameters, a tree of
 * child results and a typed value. Timing runs through startTime: setStartTime sets it, then each
 * recordStep or addStepChild stores the milliseconds since startTime and resets it to now, so
 * consecutive steps each get their own cost. collectParams flattens the children into a list of
 * maps for reporting, and getCode parses the stored code back out of the params.
 */
package cn.alletia.nga.shell.stat;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 客户端初始化结果
 */

public class InitResult<T> {

    /**
     * mergeFrom adds src's children without any checks, so the same child can end up in this list
     * more than once.
     */
    private final Collection<InitResult<?>> children = new ArrayList<>();
    private final Map<String, String>       params   = new HashMap<>();
    private T    value;
    private long startTime;

    public InitResult(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setResult(int code, String msg, Object... args) {
        params.put(StatReport.KEY_CODE, String.valueOf(code));
        // msg is a String.format pattern, so a literal percent sign in it must be written as %%.
        params.put(StatReport.KEY_MSG, String.format(msg, args));
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void addChild(InitResult c) {

        if (c == null || this == c) {
            return;
        }
        children.add(c);
    }

    public void recordStep(InitStep step) {

        // Cost is measured from startTime, which stays 0 until setStartTime is called; only the
        // latest step's cost and action are kept, because each call overwrites the same keys.
        params.put(StatReport.KEY_COST_TIME, String.valueOf(System.currentTimeMillis() - startTime));
        params.put(StatReport.KEY_ACTION, step.getAction());

        startTime = System.currentTimeMillis();
    }

    public void setValue(T value) {
        this.value = value;
    }

    public void putParam(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void putParam(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public void putParam(String key, Object value) {

        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void putParam(String key, boolean value) {
        params.put(key, String.valueOf(value));
    }

    public void putException(Throwable t) {

        String exceptionString = Log.getStackTraceString(t);
        if (!TextUtils.isEmpty(exceptionString)) {
            // Flattens the stack trace into one line: newlines become <br>, carriage returns are
            // dropped and commas become apostrophes, so the value has no line breaks or commas.
            exceptionString = exceptionString.replace("\n", "<br>").replace("\r", "").replace(",", "'");
        }

        params.put(StatReport.KEY_EXCEPTION, exceptionString);
    }

    public int getCode() {
        String codeStr = params.get(StatReport.KEY_CODE);
        try {
            // A missing code makes Integer.valueOf throw on null, and a non-numeric code throws
            // NumberFormatException; both are caught and give 0.
            return Integer.valueOf(codeStr);
        } catch (Throwable e) {
            return 0;
        }
    }

    public void mergeFrom(InitResult<?> src) {

        if (src == null || this == src) {
            return;
        }

        children.addAll(src.children);
        // Any key that is in both maps takes src's value here.
        params.putAll(src.params);
    }


    public void addStepChild(InitStep step) {
        InitResult e = new InitResult<>(null);
        // Example: with startTime 1000 and the clock at 1250, the child gets costTime "250" and
        // startTime becomes the current time.
        e.putParam(StatReport.KEY_COST_TIME, String.valueOf(System.currentTimeMillis() - startTime));
        e.putParam(StatReport.KEY_ACTION, step.getAction());

        children.add(e);

        startTime = System.currentTimeMillis();
    }

    public String getMsg() {
        return params.get(StatReport.KEY_MSG);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Collection<Map<String, String>> collectParams() {

        Collection<Map<String, String>> result = new ArrayList<>();
        // Depth-first pre-order: each child's own map comes first, then its descendants. This
        // result's own params are not included, and the maps added are the children's live maps.
        for (InitResult<?> e : children) {
            result.add(e.getParams());
            result.addAll(e.collectParams());
        }
        return result;
    }

}
