package cn.uc.gamesdk.net;

import cn.uc.gamesdk.log.model.LogUploadRequest;
import cn.uc.paysdk.common.CommonVars;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts one upload request as JSON to CommonVars.LOG_SERVER.
 */
public class UploadClient {
    private static final int TIMEOUT_MS = 10000;
    private final String service;
    /**
     * Must be set before upload, else upload returns false without any request.
     */
    private LogUploadRequest request;

    private UploadClient(String service) {
        this.service = service;
    }

    public static UploadClient create(String service) {
        return new UploadClient(service);
    }

    public UploadClient setRequest(LogUploadRequest request) {
        this.request = request;
        return this;
    }

    /** True only when the server answers 200. */
    public boolean upload() {
        if (request == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("service", service);
            body.put("type", request.getType());
            body.put("category", request.getCategory());
            if (request.getPayload() != null) {
                // data is sent as a JSON string inside the body, not as a nested object.
                body.put("data", request.getPayload());
            }
            connection = (HttpURLConnection) new URL(CommonVars.LOG_SERVER).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any other status, a timeout or an exception gives false; nothing is retried here.
            return connection.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                // Released on every path, failures included.
                connection.disconnect();
            }
        }
    }
}
