/*
 * Drains EventStore by posting each stored event's payload to the URL from
 * EventTracker.getUploadUrl. It runs on EventStore's single-thread executor and sends oldest
 * first. An event is removed only after an HTTP 200 answer, so an event that fails stays at the
 * head of the queue and is tried again on the next scheduleUpload call.
 */
package com.umeng.sdk.analytics;

import android.content.Context;

import com.df.recharge.DfLog;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class EventUploader implements Runnable {
    private final EventStore eventStore;
    private final Context context;
    private static long startTime = System.currentTimeMillis();

    public EventUploader(EventStore eventStore, Context context) {
        this.eventStore = eventStore;
        this.context = context;
    }

    private String getUserAgent() {
        return "df";
    }

    /**
     * Writes str as the UTF-8 POST body with 15-second connect and read timeouts and returns the
     * open connection; the caller reads the response and disconnects. Any IOException is thrown to
     * run.
     */
    HttpURLConnection sendPayload(String str) throws IOException {

        // The upload URL must be a full http or https address before any upload runs.
        URL url = new URL(EventTracker.getUploadUrl());

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", getUserAgent());
        connection.setDoOutput(true);

        // Getting the output stream already connects, so the later connect call in run has no
        // further effect.
        OutputStream output = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
        writer.write(str);
        writer.flush();
        writer.close();
        output.close();

        return connection;
    }

    @Override
    public void run() {
        // Uploads stored events one at a time until the store is empty or an upload fails
        while (true) {
            List<Event> events = eventStore.getEvents();
            if (events == null || events.size() == 0) {
                break;
            }
            HttpURLConnection connection = null;
            try {
                String payload = events.get(0).getPayload();
                connection = sendPayload(payload);
                connection.connect();
                // Any status other than 200, including other 2xx codes, stops the loop and keeps
                // the event.
                int code = connection.getResponseCode();
                if (code == 200) {
                    eventStore.removeFirstEvent();
                } else {
                    break;
                }
            } catch (Exception e) {
                // Errors such as a bad URL, timeout or I/O failure are logged and end this run,
                // leaving the event stored.
                DfLog.e(e.toString());
                break;
            } finally {
                // Released after every attempt, whether it succeeded, failed or threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
