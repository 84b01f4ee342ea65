/*
 * Keeps a queue of analytics events as one JSON array string stored through StoreUtil under the
 * key "DfEvents", and rewrites the whole array on every add or removal. addEvent appends an event
 * and then calls scheduleUpload, which submits an EventUploader to a single-thread executor when
 * events are stored and no earlier upload is still running. The uploader reads the first stored
 * event and calls removeFirstEvent after it succeeds, so the two synchronized mutators and the
 * uploader all share that one stored string. StoreUtil.setContext must run before any method here
 * reads or writes.
 */
package com.umeng.sdk.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventStore {
    private Context context;
    private ExecutorService executor;
    private Future<?> uploadFuture;

    public EventStore(Context context) {
        this.context = context;
    }

    /**
     * Serializes each event with toJson into a JSONArray, in list order, so an empty list gives
     * "[]".
     */
    private static String toJsonString(List<Event> list, String separator) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            array.put(list.get(i).toJson());
        }
        return array.toString();
    }

    void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void addEvent(Map<String, String> params) {

        Event event = new Event(params);
        List<Event> events = getEvents();
        // Caps the queue at 1000 stored events: with 1000 already stored, a new event is dropped
        // and nothing is written, but an upload is still scheduled.
        if (events.size() < 1000) {
            events.add(event);
            StoreUtil.putValue("DfEvents", toJsonString(events, ":::"));
        }

        scheduleUpload();
    }

    public List<Event> getEvents() {
        JSONArray array = getEventsArray();

        List<Event> list = new ArrayList<Event>(array.length());

        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            // Each element is cast to JSONObject, and entries for which Event.fromJson returns
            // null are left out of the result.
            Event event = Event.fromJson((JSONObject) item);
            if (event != null) {
                list.add(event);
            }
        }

        return list;
    }

    public JSONArray getEventsArray() {
        // The empty default makes a missing key read as no events; unparseable data is printed and
        // also falls back to an empty array.
        String eventStr = (String) StoreUtil.getValue("DfEvents", "");
        if (eventStr.length() > 0) {
            try {
                return new JSONArray(eventStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return new JSONArray();
    }

    public synchronized void removeFirstEvent() {
        List<Event> events = getEvents();
        if (events.size() > 0) {
            events.remove(0);
            StoreUtil.putValue("DfEvents", toJsonString(events, ":::"));
        }
    }

    public void scheduleUpload() {
        if (getEventsArray().length() > 0) {
            // Only one upload task runs at a time; an event added while one runs is still sent,
            // because the uploader rereads the store on each pass.
            if (uploadFuture == null || uploadFuture.isDone()) {
                ensureExecutor();
                uploadFuture = executor.submit(new EventUploader(this, context));
            }
        }
    }
}
