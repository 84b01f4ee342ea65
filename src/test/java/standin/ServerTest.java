package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fennevan.sdk.Sdk;
import com.umeng.sdk.analytics.EventStore;
import com.umeng.sdk.analytics.StoreUtil;
import com.umeng.sdk.impl.AdApp;
import com.umeng.sdk.impl.AdConfig;
import com.umeng.sdk.impl.AdReporter;
import com.umeng.sdk.impl.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import testsupport.Wait;

/** The app's config fetch and event upload against the HTTPS stand-in at the fixed hosts. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ServerTest {
    private StandInServer server;
    private final List<Boolean> results = new ArrayList<>();
    private final Wait.Recorder rec = new Wait.Recorder();

    @Before
    public void setUp() throws Exception {
        // lastFetchTime is static, so it is reset to 0 here. Otherwise the interval check could
        // skip this test's first fetch.
        Wait.setStatic(AdConfig.class, "lastFetchTime", 0L);
        ((AdApp) RuntimeEnvironment.getApplication()).initAds();
        // the fetch that init starts finds no server
        Wait.until(() -> ((String) StoreUtil.getValue("DfEvents", "")).contains("configUtil"));
        server = new StandInServer("wx-app", "partner", "sign-key");
        String config = new String(StandInServer.class.getResourceAsStream("/standin/config.json").readAllBytes(), "UTF-8");
        // Gives each run a config text that differs from any earlier run's, so a cached copy never
        // matches it.
        server.setConfig(config.replace("standin-1", "v" + System.nanoTime()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Records every callback result, waits for a new one and returns it.
     */
    private boolean fetch() throws Exception {
        final int before = results.size();
        AdConfig.fetchConfig(new AdConfig.ConfigCallback() {
            @Override
            public void onResult(boolean success) {
                results.add(success);
            }
        });
        Wait.until(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void fetchReplacesThePlacesAndCachesTheEncryptedConfig() throws Exception {
        server.start();
        assertTrue(fetch());
        assertTrue(AdConfig.isUpdated());
        assertEquals("the server's places, not the shipped ones", "gdt", AdConfig.getAdPlaces().get("oi").getPids().get(0).sdk);
        // The cached config's key is stored as 16 characters, the same length as the cipher key in
        // AdsTest.
        assertEquals(16, ((String) StoreUtil.getValue("sp_rc_pwd", "")).length());
        // With useLocalCfg off, loadConfig reads the cached server config rather than the shipped
        // one.
        AppInfo.getInfo().put("useLocalCfg", false);
        assertEquals("gdt", AdConfig.loadConfig(RuntimeEnvironment.getApplication()).get("oi").getPids().get(0).sdk);
    }

    @Test
    public void theSameUpdateTimeTwiceIsNoUpdate() throws Exception {
        // An interval of 0 lets the second fetch go out. The same update time then counts as no
        // update.
        server.setInterval(0);
        server.start();
        assertTrue(fetch());
        AdConfig.getAdPlaces();
        assertTrue(fetch());
        assertFalse(AdConfig.isUpdated());
    }

    @Test
    public void noConfigAndServerDown() throws Exception {
        // The server has not started yet, so the fetch fails. A server with no config answers
        // successfully but brings no update.
        assertFalse("server down", fetch());
        server.setConfig(null);
        server.start();
        assertTrue("res_code 0", fetch());
        assertFalse(AdConfig.isUpdated());
    }

    @Test
    public void theIntervalLimitsASecondFetch() throws Exception {
        server.start();
        assertTrue(fetch());
        // Within the interval, the callback runs inside the call without a request, which is why
        // results reaches 2 with no waiting.
        AdConfig.fetchConfig(new AdConfig.ConfigCallback() {
            @Override
            public void onResult(boolean success) {
                results.add(success);
            }
        });
        assertEquals("answered at once, without a request", 2, results.size());
    }

    @Test
    public void aConfigArrivingAfterALoadKeepsThatAdLoadedAndShowable() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Sdk.get().loadRewardedVideo(activity, "rv", rec.listener);
        Wait.run(1500);
        assertTrue(Sdk.get().isLoaded("rv"));
        server.start();
        // Resuming starts a fetch. An ad loaded before the new config arrives must stay loaded and
        // showable afterwards.
        Sdk.get().onGameResume();
        Wait.until(() -> StoreUtil.contains("sp_rc_data"));
        Wait.run(100);
        assertTrue(Sdk.get().isLoaded("rv"));
        Sdk.get().showRewardedVideo("rv", rec.listener);
        Wait.run(100);
        assertTrue(rec.has("onVideoAdShow"));
    }

    @Test
    public void aSecondStartUsesTheCachedServerPlaces() throws Exception {
        server.start();
        assertTrue(fetch());
        AdConfig.getAdPlaces();
        // With the server stopped, the second init must take the places from the cached server
        // config. The server's gdt pid then shows in DfEvents.
        server.stop();
        ((AdApp) RuntimeEnvironment.getApplication()).initAds();
        Sdk.get().loadRewardedVideo(Robolectric.buildActivity(Activity.class).setup().get(), "rv", rec.listener);
        Wait.run(1500);
        assertTrue("the server's gdt pid", ((String) StoreUtil.getValue("DfEvents", "")).contains("pid: 2000000012"));
    }

    @Test
    public void keptEventsGoUpOnThePeriodicFlushWithNoNewEvent() throws Exception {
        EventStore store = new EventStore(RuntimeEnvironment.getApplication());
        // Reported while the server is down, so the event stays in the store.
        AdReporter.report("test", "offline");
        Wait.run(500);
        assertTrue(store.getEvents().size() > 0);
        server.start();
        // 60 s of looper time reaches the periodic flush with no new event. The upload itself runs
        // in real time, so the empty store is polled.
        Wait.run(60000);
        Wait.until(() -> store.getEvents().isEmpty());
        assertTrue(server.events().toString().contains("offline"));
    }
}
