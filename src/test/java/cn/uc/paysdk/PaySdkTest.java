package cn.uc.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.http.HttpRequest;
import cn.uc.paysdk.common.http.HttpResponse;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.dexloader.DexLoader;
import cn.uc.paysdk.dexloader.JarEntryParser;
import cn.uc.paysdk.prefs.PrefStore;
import cn.uc.paysdk.upgrade.UpgradeChecker;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Wait;

/** The pay SDK host code: shared vars, prefs, HTTP, versions, and what it does with no readable config. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Clears the cached prefs handle so each test reopens the prefs from storage.
        Wait.setStatic(PrefStore.class, "sharedPrefs", null);
        // The flag is static and would carry over between tests, so each checkUpgrade starts
        // unchecked.
        Wait.setStatic(UpgradeChecker.class, "upgradeChecked", false);
        // Drops the loader singleton so createDispatchers starts with no earlier state.
        DexLoader.destroy();
        CommonVars.context = app;
        // Port 0 lets the OS choose a free port, and url() reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", ex -> {
            byte[] body = "pong".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.createContext("/fail", ex -> {
            // A length of -1 sends the status with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        server.createContext("/slow", ex -> {
            try {
                // The 3 s sleep exceeds the cancel test's 2500 ms bound, so that test passes only
                // if cancel cuts the wait short.
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        // A cached pool keeps a sleeping /slow handler from blocking the other paths.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void initVarsCopiesTheBundleAndTheStoredLogServer() {
        // initVars must take LOG_SERVER from the logServer key in the cn.uc.paysdk.custom prefs.
        app.getSharedPreferences("cn.uc.paysdk.custom", Context.MODE_PRIVATE).edit().putString("logServer", "http://127.0.0.1:1/log").commit();
        Bundle b = new Bundle();
        b.putBoolean("debug_mode", true);
        b.putString("channel_id", "ch1");
        b.putString("integration_mode", "x");
        assertNull(CommonVars.initVars(app, b));
        assertEquals("http://127.0.0.1:1/log", CommonVars.LOG_SERVER);
        assertTrue(CommonVars.debugMode);
        assertEquals("ch1", CommonVars.CHANNEL_ID);
        // A non-numeric integration_mode gives 0, and a missing IMEI gives "" rather than null.
        assertEquals(0, CommonVars.INTEGRATION_MODE);
        assertEquals("", CommonVars.EQUIPMENT_IMEI);
        // debugMode is static, so it is reset here for later tests.
        CommonVars.debugMode = false;
    }

    @Test
    public void prefsSurviveAndClearAllWipesThem() throws Exception {
        PrefStore.setRexProj("p1");
        PrefStore.putDexPrefixMd5("k", "abc");
        // Dropping the cached handle forces the reads below back to storage, so they prove the
        // values were persisted and not only cached.
        Wait.setStatic(PrefStore.class, "sharedPrefs", null);
        assertEquals("p1", PrefStore.getRexProj());
        assertEquals("abc", PrefStore.getDexPrefixMd5("k"));
        PrefStore.clearAll();
        // After clearAll a missing key reads as "".
        assertEquals("", PrefStore.getRexProj());
    }

    @Test
    public void sendAnswersAndItsErrors() throws Exception {
        HttpResponse ok = new HttpRequest(app).setUrl(url("/ok")).send("ping".getBytes("UTF-8"), "text/plain");
        assertEquals(200, ok.code);
        assertEquals("pong", new String(ok.data, "UTF-8"));
        // Error codes: -20 for no URL set, -5 for a 500 answer, and -3 (below) for no active
        // network.
        assertEquals(-20, new HttpRequest(app).send(new byte[0], "text/plain").code);
        assertEquals(-5, new HttpRequest(app).setUrl(url("/fail")).send(new byte[0], "text/plain").code);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the send must fail with -3 even though the server is up.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-3, new HttpRequest(app).setUrl(url("/ok")).send(new byte[0], "text/plain").code);
    }

    @Test
    public void aCancelFromAnotherThreadStopsTheSend() throws Exception {
        final HttpRequest request = new HttpRequest(app).setUrl(url("/slow"));
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            request.cancel();
        }).start();
        long start = System.currentTimeMillis();
        // send blocks the calling thread. A cancel from another thread after 500 ms must end it
        // with -11 well before /slow answers.
        HttpResponse r = request.send(new byte[0], "text/plain");
        assertEquals(-11, r.code);
        assertTrue(System.currentTimeMillis() - start < 2500);
    }

    @Test
    public void versionOrdering() {
        // Missing trailing parts count as 0 and parts compare as numbers, so 10 > 9. Null and
        // empty sort lowest and equal each other.
        assertEquals(0, VersionUtil.versionCompare("7.0", "7.0.0.0"));
        assertEquals(1, VersionUtil.versionCompare("7.0.0.10", "7.0.0.9"));
        assertEquals(-1, VersionUtil.versionCompare(null, "7.0.0.0"));
        assertEquals(1, VersionUtil.versionCompare("7.1", ""));
        assertEquals(0, VersionUtil.versionCompare("", null));
    }

    @Test
    public void anUnreadableConfigGivesNoVersionAndAMissingOneThrows() throws Exception {
        File xml = new File(app.getFilesDir(), "entry.xml");
        OutputStream out = new FileOutputStream(xml);
        // A file the parser cannot use gives defaults: a null version, min space 2 and no entries.
        // A missing file throws IOException instead.
        out.write("<entry version=\"9.9\"/>".getBytes("UTF-8"));
        out.close();
        JarEntryParser parser = new JarEntryParser();
        parser.parse(xml.getPath());
        assertNull(parser.getVersion());
        assertEquals(2, parser.getMinSpace());
        assertTrue(parser.getJarEntries().isEmpty());
        try {
            new JarEntryParser().parse(new File(app.getFilesDir(), "none.xml").getPath());
            throw new AssertionError("no IOException");
        } catch (IOException expected) {
        }
    }

    @Test
    public void noConfigMeansNoDispatchersAndEmptyFolders() {
        // With no config, createDispatchers returns null and leaves jars holding only an empty
        // odex folder.
        assertNull(DexLoader.getInstance2().createDispatchers());
        File jars = new File(app.getFilesDir(), "UCPaySDK/jars");
        String[] left = jars.list();
        assertEquals("[odex]", java.util.Arrays.toString(left));
        assertEquals(0, new File(jars, "odex").list().length);
    }

    @Test
    public void aStagedTreeThatCanNotBeReadIsDiscarded() throws Exception {
        File staged = new File(app.getFilesDir(), "ucpaysdk/temp/UCPaySDK/jars");
        assertTrue(staged.mkdirs());
        OutputStream out = new FileOutputStream(new File(staged, "entry.xml"));
        out.write("<entry version=\"9.9.9.9\"/>".getBytes("UTF-8"));
        out.close();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeChecker checker = new UpgradeChecker(activity);
        checker.checkUpgrade();
        // An unreadable staged tree is deleted, and the local version and SDK_VERSION both stay at
        // 7.0.0.0.
        assertFalse(new File(app.getFilesDir(), "ucpaysdk/temp").exists());
        assertEquals("7.0.0.0", checker.getLocalVersion());
        assertEquals("7.0.0.0", CommonVars.SDK_VERSION);
    }
}
