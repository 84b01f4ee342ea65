package cn.alletia.nga.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.alletia.nga.shell.framework.PluginManager;
import cn.alletia.nga.shell.framework.SignatureVerifier;
import cn.alletia.nga.shell.framework.storage.PluginStorage;
import cn.alletia.nga.shell.framework.verify.PluginVerifier;
import cn.alletia.nga.shell.natives.SoftLinkHelper;
import cn.alletia.nga.shell.stat.InitStep;
import cn.alletia.nga.shell.stat.UpdateResult;
import cn.alletia.nga.shell.update.PluginUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import testsupport.Wait;

/** The plugin shell: slot storage, online update and rollback, the signature check, and invoke2 as it ends here. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private PluginStorage storage;
    private String base;

    @Before
    public void setUp() {
        storage = new PluginStorage(app);
        base = storage.getBaseDir();
    }

    private String link(String name) {
        return SoftLinkHelper.getInstance().readLink(base + "/" + name);
    }

    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static List<String> logs(String part) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("nga-shell")) {
            if (item.msg.contains(part)) {
                out.add(item.msg);
            }
        }
        return out;
    }

    @Test
    public void prepareSlotsMakesBothLinksAndHealsADanglingOne() throws Exception {
        storage.prepareSlots();
        assertEquals(base + "/ver0", link("stable"));
        assertEquals(base + "/ver1", link("updates"));
        Files.delete(Paths.get(base + "/stable"));
        Files.createSymbolicLink(Paths.get(base + "/stable"), Paths.get(base + "/gone"));
        storage.prepareSlots();
        assertEquals(base + "/ver0", link("stable"));
        assertEquals(base + "/ver1", link("updates"));
    }

    @Test
    public void cleanReleasesIntoPrimaryAndWipesAnUnverifiedSlot() throws Exception {
        storage.prepareSlots();
        write(new File(base + "/stable/stale.txt"), "left over");
        storage.cleanUnverifiedDir();
        assertFalse(new File(base + "/stable/stale.txt").exists());
        assertTrue("digest saved for the released list", new PluginVerifier(storage.getPrimaryDir()).verify(app));
        assertTrue(new File(base + "/stable").isDirectory());

        write(new File(base + "/stable/tampered.txt"), "x");
        write(new File(base + "/updates/u.txt"), "y");
        storage.cleanUnverifiedDir();
        assertFalse("a slot whose digest no longer matches is wiped", new File(base + "/stable/tampered.txt").exists());
        assertFalse(new File(base + "/updates/u.txt").exists());
    }

    @Test
    public void resetEmptiesTheVersionsAndSelectLoaderPrefersSecondary() throws Exception {
        storage.prepareSlots();
        write(new File(base + "/ver1/x.txt"), "x");
        storage.reset();
        assertFalse(new File(base + "/ver1/x.txt").exists());
        assertTrue(Files.isSymbolicLink(Paths.get(base + "/updates")));
        assertEquals("", storage.selectLoader());
        write(new File(base + "/stable/cn.alletia.adpsdk.loader.apk"), "a");
        assertEquals(storage.getPrimaryDir() + "/cn.alletia.adpsdk.loader.apk", storage.selectLoader());
        write(new File(base + "/updates/cn.alletia.adpsdk.loader.apk"), "b");
        assertEquals(storage.getSecondaryDir() + "/cn.alletia.adpsdk.loader.apk", storage.selectLoader());
    }

    @Test
    public void onlineUpdateRepointsTheLinksOrGivesItsResult() throws Exception {
        storage.prepareSlots();
        PluginVerifier ver1 = new PluginVerifier(base + "/ver1");
        ver1.saveDigest(ver1.computeDigest());
        new File(base + "/ver2").mkdirs();
        write(new File(base + "/ver0/old.txt"), "old");
        write(new File(base + "/update.ini"), "stable=ver0\nupdates=ver1\npatch=ver2\n");
        assertNull(new PluginUpdater(base).onlineUpdate("1.2.0"));
        assertEquals(base + "/ver1", link("stable"));
        assertEquals(base + "/ver2", link("updates"));
        assertFalse(new File(base + "/ver0/old.txt").exists());
        assertFalse(new File(base + "/update.ini").exists());
        assertEquals(1, logs("apply_update_success").size());

        write(new File(base + "/update.ini"), "stable=ver1\nupdates=ver0\npatch=ver2\n");
        assertEquals("ver0 has no digest", UpdateResult.UP_VERIFY_FAIL, new PluginUpdater(base).onlineUpdate("1.3.0"));
        assertEquals(1, logs("apply_update_failure").size());
        assertEquals(base + "/ver1", link("stable"));
        assertEquals("no update.ini", UpdateResult.PARSE_UPDATE_FAIL, new PluginUpdater(base).onlineUpdate("1.3.0"));
        assertEquals("links untouched", base + "/ver1", link("stable"));
        assertEquals(base + "/ver2", link("updates"));
    }

    @Test
    public void aFailedUpdateRollsItsLinksBackAndAForcedRollbackWorksUnderTheRoot() throws Exception {
        storage.prepareSlots();
        new File(base + "/ver2").mkdirs();
        write(new File(base + "/update.ini"), "stable=ver0\nupdates=ver1\npatch=ver2\n");
        assertEquals("ver1 has no digest", UpdateResult.UP_VERIFY_FAIL, new PluginUpdater(base).onlineUpdate("1.2.0"));
        assertEquals(base + "/ver0", link("stable"));
        assertEquals(base + "/ver1", link("updates"));

        // no step ran: both links are rebuilt, then the stable suite is emptied while updates is empty
        write(new File(base + "/update.ini"), "stable=ver0\nupdates=ver1\npatch=ver2\n");
        write(new File(base + "/ver0/old.txt"), "old");
        Files.delete(Paths.get(base + "/stable"));
        assertTrue(new PluginUpdater(base).rollback());
        assertEquals(base + "/ver0", link("stable"));
        assertFalse(new File(base + "/ver0/old.txt").exists());
    }

    @Test
    public void theSignatureCheckRefusesWhatDoesNotParse() throws Exception {
        File apk = new File(app.getCacheDir(), "fake.apk");
        write(apk, "not an apk");
        assertFalse(new SignatureVerifier(apk.getPath()).verify(app));
        assertFalse(new SignatureVerifier("").verify(app));
    }

    @Test
    public void invoke2QueuesASecondCallerBehindTheRunningInitAndReportsItsFailure() throws Exception {
        assertNull(PluginManager.getInstance().invoke2("show", app));
        assertNull(PluginManager.getInstance().invoke2("show", app));
        Wait.until(() -> logs("init framework failure").size() >= 2);
        List<String> failures = logs("init framework failure");
        assertTrue(failures.toString(), failures.get(0).matches(".*code:(100|202).*"));
        assertEquals("both callers get the init's own result", failures.get(0), failures.get(1));
        assertEquals(1, logs("action=load_plugin_start").size());
        assertTrue(logs("action=load_plugin_failure").toString().matches(".*code=(100|202).*"));
        assertEquals(1, logs("action=select_loader_apk_path_failure").size());
        assertEquals(1, logs("action=create_soft_link_success").size());
    }

    @Test
    public void stepsAreFoundByTheirActionsOrNames() {
        assertEquals(InitStep.LOAD_SO_LIB_SUCCESS, InitStep.fromAction("load_so_success"));
        assertEquals(InitStep.LOAD_PLUGIN_START, InitStep.fromAction("LOAD_PLUGIN_START"));
        assertNull(InitStep.fromAction("load_so_lib_success"));
        assertNull(InitStep.fromAction(null));
    }
}
