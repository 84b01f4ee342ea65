package com.selbera.hbkp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The program's start (not a test: it asserts nothing and the default test run leaves it out).
 * Starts the launcher from the manifest under Robolectric with the server stand-in up, grants the permission request,
 * runs the main looper through the splash, then presses the HomeActivity buttons named in -Dtaps=a,b,... and prints
 * what each led to.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Launch {
    /**
     * Only log lines under these tags are printed; everything else ShadowLog collects is skipped.
     */
    private static final String[] TAGS = {"dfsdk", "UMLog", "nga-shell"};
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Activity> running = new ArrayList<>();
    /**
     * Maps each activity started here to {the activity that asked for it, the intent it was
     * started with}, so its result can be handed back when it finishes.
     */
    private final java.util.Map<Activity, Object[]> callers = new java.util.HashMap<>();
    /**
     * logsSeen, toastsSeen and eventsSeen count what report() has already printed, so each report
     * prints only what is new.
     */
    private int logsSeen;
    private int toastsSeen;
    private int eventsSeen;
    private Dialog lastDialog;
    private StandInServer server;

    private void say(String line) {
        System.out.println("[start] " + line);
    }

    /** Runs the main looper for ms of its time, then prints what happened meanwhile. */
    private void run(long ms) throws Exception {
        // Advances the looper in 100 ms slices and picks up starts and finishes after each one.
        // run(8000) makes 80 slices, and any ms from 1 to 100 still makes one slice.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            startPending();
        }
        report();
    }

    /** Starts, the way Android would, the activities that the running ones asked for. */
    private void startPending() throws Exception {
        // Walks a copy, because starting an activity adds to running.
        for (Activity a : new ArrayList<>(running)) {
            ShadowActivity s = shadowOf(a);
            // Takes at most one pending start per activity per pass. Intents with no component,
            // such as a link opened for viewing, are not started.
            ShadowActivity.IntentForResult forResult = s.getNextStartedActivityForResult();
            if (forResult == null || forResult.intent.getComponent() == null) {
                continue;
            }
            Class<? extends Activity> cls = Class.forName(forResult.intent.getComponent().getClassName()).asSubclass(Activity.class);
            say("activity started: " + cls.getSimpleName());
            Activity next = Robolectric.buildActivity(cls, forResult.intent).setup().get();
            running.add(next);
            callers.put(next, new Object[]{a, forResult.intent});
        }
        for (Activity a : new ArrayList<>(running)) {
            // remove() only returns true the first time, so each finished activity is reported and
            // its result delivered once.
            if (a.isFinishing() && running.remove(a)) {
                say("activity finished: " + a.getClass().getSimpleName());
                ShadowActivity s = shadowOf(a);
                Object[] caller = callers.remove(a);
                // The result goes back only while the caller is still open. A result meant for a
                // caller that has already gone is dropped.
                if (caller != null && running.contains(caller[0])) {
                    shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], s.getResultCode(), s.getResultIntent());
                }
            }
        }
    }

    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            for (String tag : TAGS) {
                if (tag.equals(item.tag)) {
                    // Prints only the text before the first " at ".
                    say("log " + item.tag + ": " + item.msg.split(" at ")[0]);
                }
            }
        }
        // Only the latest toast's text is printed, so if several appeared in one slice, only the
        // last one shows.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Compares by identity, so each new dialog is announced once.
        if (dialog != null && dialog != lastDialog) {
            lastDialog = dialog;
            say("dialog shown: " + dialog.getClass().getSimpleName());
        }
        List<String> events = server.events();
        for (; eventsSeen < events.size(); eventsSeen++) {
            say("ad event uploaded: " + events.get(eventsSeen));
        }
    }

    @Test
    public void start() throws Exception {
        server = new StandInServer("wx-app", "partner", "sign-key");
        server.start();
        try {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            say("launcher: " + cls.getName());
            Activity launch = Robolectric.buildActivity(cls, launcher).setup().get();
            running.add(launch);
            // The launcher's first start must be the permission request. If it started nothing,
            // request is null and the next line throws.
            Intent request = shadowOf(launch).getNextStartedActivity();
            String[] perms = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            say("permission request: " + String.join(", ", perms) + " -> granted");
            // Grants the permissions in the application as well as in the callback, so later
            // permission checks pass too.
            shadowOf(app).grantPermissions(perms);
            int[] granted = new int[perms.length];
            java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            launch.onRequestPermissionsResult(1024, perms, granted);
            run(8000);
            String taps = System.getProperty("taps", "");
            // An empty taps property means no taps, because splitting "" would yield one empty
            // name.
            for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
                // The button is looked up by resource name "btn_<tap>". An id of 0 means no such
                // resource exists.
                int id = app.getResources().getIdentifier("btn_" + tap.trim(), "id", app.getPackageName());
                View button = null;
                for (Activity a : running) {
                    // The first open activity, in start order, that has the view wins, and later
                    // ones are not searched.
                    button = id == 0 || button != null ? button : a.findViewById(id);
                }
                if (button == null) {
                    say("no button '" + tap + "' on the screens open");
                    continue;
                }
                say("tap: " + tap);
                button.performClick();
                run(20000);
            }
        } finally {
            server.stop();
        }
    }
}
