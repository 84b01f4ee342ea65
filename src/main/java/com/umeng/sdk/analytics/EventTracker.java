/*
 * Singleton that records analytics events and starts their upload. init must run first: it gives
 * StoreUtil its context, creates the EventStore, reads the network state once, and queues the
 * first delayed flush on a main-looper handler. Each onEvent call builds a map of action, type,
 * device id, level and cached common parameters, then hands it to EventStore.addEvent, which saves
 * it and schedules an upload. The upload URL is kept in a static field and read by EventUploader
 * when it sends.
 */
package com.umeng.sdk.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.umeng.sdk.impl.AdApp;
import com.umeng.sdk.impl.AppInfo;
import com.df.recharge.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * Created lazily on the first getInstance call.
     */
    private static EventTracker instance;
    private EventStore store;

    private String deviceId;
    private static String uploadUrl;
    private int pendingCount;
    protected static StringBuilder logBuffer = new StringBuilder();
    private Handler handler;
    /**
     * Set only in init, so it reflects the network at init time; if it is false, the first flush
     * message does not reschedule and periodic flushing stops.
     */
    private boolean connected = false;
    private String networkType = "";

    private static Map<String, String> commonParams;
    private static int flushMessageWhat = 10;

    private EventTracker() {
        // Re-schedules itself every minute while connected
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == flushMessageWhat) {
                    // Clearing queued flush messages before rescheduling keeps at most one
                    // pending, even after init has queued another.
                    if (handler.hasMessages(flushMessageWhat)) {
                        handler.removeMessages(flushMessageWhat);
                    }
                    if (connected) {
                        handler.sendEmptyMessageDelayed(flushMessageWhat, 60 * 1000);
                        // pendingCount counts the events recorded since init, so events kept after a
                        // failed upload are retried here.
                        if (pendingCount > 0) {
                            store.scheduleUpload();
                        }
                    }
                }
            }
        };
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public static void setUploadUrl(String url) {
        uploadUrl = url;
    }

    protected static String getUploadUrl() {
        return uploadUrl;
    }

    /**
     * Built once and cached statically, so every later event reuses the same map and powerOnTime
     * is the uptime at the first event. The versionCode cast unboxes an Integer and throws if
     * AppInfo holds another type.
     */
    private static Map<String, String> getCommonParams() {
        if (null != commonParams) {
            return commonParams;
        } else {
            int versionCode = (int) AppInfo.getInfo().get("versionCode");
            Map<String, String> params = new HashMap<String, String>();
            params.put("app", (String) AppInfo.getInfo().get("lcClassName"));
            params.put("packageName", (String) AppInfo.getInfo().get("packageName"));
            params.put("channel", (String) AppInfo.getInfo().get("flavor"));
            params.put("vc", "" + versionCode);
            params.put("powerOnTime", "" + SystemClock.elapsedRealtime());
            params.put("androidId", DeviceInfo.getAndroidID(AdApp.getContext()));
            params.put("imei", DeviceInfo.getIMEI(AdApp.getContext()));
            commonParams = params;

            return params;
        }
    }

    /**
     * Must precede onEvent, since store is null until here and addEvent would throw a
     * NullPointerException. Calling it again resets pendingCount, replaces the store and queues
     * another flush message.
     */
    public EventTracker init(Context context, String deviceId) {

        StoreUtil.setContext(context);

        pendingCount = 0;
        this.deviceId = deviceId;
        store = new EventStore(context);

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network: connected stays false and networkType stays
        // empty.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            connected = true;
        }
        if (networkInfo != null) {
            networkType = networkInfo.getTypeName();
        }

        handler.sendEmptyMessageDelayed(flushMessageWhat, 60 * 1000);

        return this;
    }

    public synchronized void onEvent(String type, String action) {
        // Records the event at the default level of 1.
        onEventWithLevel(type, action, 1);
    }

    public synchronized void onEventWithLevel(String type, String action, int level) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        map.put("type", type);
        map.put("did", deviceId);
        map.put("level", "" + level);
        map.putAll(getCommonParams());

        // Counted even when the store drops the event at its 1000-event cap.
        pendingCount++;
        store.addEvent(map);
    }
}
