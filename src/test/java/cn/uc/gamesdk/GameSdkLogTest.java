package cn.uc.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import cn.gundam.sdk.shell.param.Params;
import cn.uc.gamesdk.activity.PullupActivity;
import cn.uc.gamesdk.log.LogCollector;
import cn.uc.gamesdk.log.LogManager;
import cn.uc.gamesdk.log.LogReporter;
import cn.uc.gamesdk.log.LogUtils;
import cn.uc.paysdk.common.CommonVars;

import com.selbera.hbkp.LaunchActivity;

import java.util.List;
import java.util.Map;

import logcollect.LogCollectServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testsupport.Wait;

/** The log front, the collector against the log server stand-in, and the pull-up trampoline. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkLogTest {
    private LogCollectServer server;

    @Before
    public void setUp() throws Exception {
        server = new LogCollectServer();
        // Every collector report in these tests lands in server.received(), so the server must be
        // started and its URL set before any log call.
        CommonVars.LOG_SERVER = server.url();
        // debugMode is the switch the collector checks before it sends. The third test shows that
        // nothing is sent or queued while it is false.
        CommonVars.debugMode = true;
    }

    @After
    public void tearDown() {
        server.stop();
        // CommonVars fields are static and outlive this test instance, so the switch is reset for
        // the tests that run after this one.
        CommonVars.debugMode = false;
    }

    /**
     * Uploads arrive on another thread. This polls until n reports are in, then returns the live
     * list, which may already hold more than n.
     */
    private List<JSONObject> receivedAtLeast(final int n) throws Exception {
        Wait.until(() -> server.received().size() >= n);
        return server.received();
    }

    @Test
    public void logCallsReachLogcatAndErrorsTheCollector() throws Exception {
        LogManager.init(RuntimeEnvironment.getApplication(), "game");
        LogManager.logDebug("t", "c", "hello");
        LogManager.logWarn("t", "c", "careful", new IllegalStateException("w"));
        LogManager.logError("t", "c", "broken", new IllegalStateException("e"), 7);
        LogManager.logStatus(1);
        int d = 0;
        int w = 0;
        int e = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sdk-shell")) {
            d += item.type == Log.DEBUG && item.msg.contains("hello") ? 1 : 0;
            w += item.type == Log.WARN && item.msg.contains("IllegalStateException: w") ? 1 : 0;
            e += item.type == Log.ERROR && item.msg.contains("broken") ? 1 : 0;
        }
        // The three counts are joined into one string so a failure shows all of them at once.
        assertEquals("[1, 1, 1]", "[" + d + ", " + w + ", " + e + "]");
        // The first report to arrive must be the error, with type 32 and the code 7 passed to
        // logError.
        JSONObject error = receivedAtLeast(1).get(0);
        assertEquals(32, error.getInt("type"));
        JSONObject data = new JSONObject(error.getString("data"));
        assertEquals(7, data.getInt("code"));
        // The message sent for an error must carry at least one <br> break.
        assertTrue(data.getString("msg").contains("<br>"));
    }

    @Test
    public void reportsArriveWithTheirTypesAndCategories() throws Exception {
        LogCollector.reportEvent("pay", "open");
        Params params = new Params();
        params.put("k", "v");
        LogCollector.upload(params);
        LogCollector.uploadLog(null, 16);
        List<JSONObject> got = receivedAtLeast(3);
        // Reports must arrive in call order: reportEvent gives event/64, upload gives log/64, and
        // uploadLog(null, 16) gives log/16.
        assertEquals("event 64 log 64 log 16", got.get(0).getString("category") + " " + got.get(0).getInt("type") + " "
                + got.get(1).getString("category") + " " + got.get(1).getInt("type") + " "
                + got.get(2).getString("category") + " " + got.get(2).getInt("type"));
        assertEquals("v", new JSONObject(got.get(1).getString("data")).getString("k"));
        // A null payload is sent with no data key at all.
        assertTrue(!got.get(2).has("data"));
    }

    @Test
    public void nothingIsSentWhenTheSwitchIsOffAndFailedUploadsAreKept() throws Exception {
        // This report goes out while the switch is off, so it must neither reach the server nor be
        // kept as a failed upload.
        CommonVars.debugMode = false;
        LogCollector.reportError("C", "m", "off", 1);
        CommonVars.debugMode = true;
        // With the server stopped, the next send fails and must stay in LogReporter.failedUploads.
        server.stop();
        LogCollector.reportError("C", "m", "kept", 2);
        @SuppressWarnings("unchecked")
        final Map<String, List<String>> failed = (Map<String, List<String>>) Wait.getStatic(LogReporter.class, "failedUploads");
        // failedUploads is private and static, so it is read by reflection and searched through
        // its toString.
        Wait.until(() -> failed.toString().contains("kept"));
        assertTrue(!failed.toString().contains("off"));
        assertTrue(server.received().isEmpty());
    }

    @Test
    public void formatNowReadsKAsTheDayHourAndFAsMilliseconds() {
        // kk must give hours 00–23 rather than 1–24, and fff must give exactly three digits of
        // milliseconds.
        assertTrue(LogUtils.formatNow("yyyy-MM-dd kk:mm:ss.fff").matches("\\d{4}-\\d\\d-\\d\\d ([01]\\d|2[0-3]):\\d\\d:\\d\\d\\.\\d{3}"));
    }

    @Test
    public void pullupForwardsToTheLauncherAndKeepsTheData() {
        Intent call = new Intent(RuntimeEnvironment.getApplication(), PullupActivity.class)
                .setData(Uri.parse("game://open")).putExtra("data", "from-x").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PullupActivity pullup = Robolectric.buildActivity(PullupActivity.class, call).create().get();
        // PullupActivity starts LaunchActivity from onCreate and finishes itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("game://open", next.getDataString());
        assertEquals("from-x", next.getStringExtra("data"));
        // The incoming flags are kept and NEW_TASK is added on top of them.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The data extra is also saved under pullup_info.
        assertEquals("from-x", PullupActivity.getPullupPreferences(pullup).getString("pullup_info", null));
        assertTrue(pullup.isFinishing());

        // With no data and no extras it still forwards to LaunchActivity and finishes.
        PullupActivity bare = Robolectric.buildActivity(PullupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PullupActivity.class)).create().get();
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bare.isFinishing());
    }
}
