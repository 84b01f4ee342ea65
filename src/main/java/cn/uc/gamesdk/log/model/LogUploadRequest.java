package cn.uc.gamesdk.log.model;

import cn.gundam.sdk.shell.param.Params;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One upload to the log collection server: a type, a category and a JSON data object.
 */
public class LogUploadRequest {
    /**
     * 64 unless setType changes it.
     */
    private int type = 64;
    private final String category;
    private final JSONObject data = new JSONObject();

    protected LogUploadRequest(String category) {
        this.category = category;
    }

    public LogUploadRequest(ErrorRecord r) {
        this("error");
        put("class", r.className);
        put("method", r.methodName);
        put("code", r.code);
        put("msg", r.message);
    }

    public LogUploadRequest(Params p) {
        this("log");
        if (p != null) {
            for (Map.Entry<String, Object> e : p.entrySet()) {
                put(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * A null value removes the key rather than storing null; a value JSONObject rejects, such as
     * NaN, is dropped and the rest kept.
     */
    protected final void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    /** The data as JSON text, or null when nothing was put. */
    public String getPayload() {
        // Null lets UploadClient leave the data field out entirely.
        return data.length() == 0 ? null : data.toString();
    }
}
