package com.selbera.hbkp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.df.sdk.openadsdk.TTAdSdk;
import com.fennevan.app.SplashActivity;
import com.selbera.base.AnalyticsUtil;
import com.selbera.base.Config;
import com.umeng.sdk.analytics.StoreUtil;
import com.umeng.sdk.impl.AdApp;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import testsupport.Wait;

/** The program's start: launcher, permission answer, splash, home; the other splash screens; analytics. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds the launcher and checks that its first start is the system permission request. It
     * then answers that request as granted for READ_PHONE_STATE only.
     */
    private static LaunchActivity launchAndGrant() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals("the permission request", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(launch).getNextStartedActivity().getAction());
        String[] perms = {"android.permission.READ_PHONE_STATE"};
        launch.onRequestPermissionsResult(1024, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        return launch;
    }

    /**
     * Sets the ad manager's private "initialised" field by reflection. Tests that clear it set it
     * back in finally, so later tests find it set.
     */
    private static void setTtInitialised(boolean on) throws Exception {
        Field f = TTAdSdk.getAdManager().getClass().getDeclaredField("initialised");
        f.setAccessible(true);
        f.set(TTAdSdk.getAdManager(), on);
    }

    @Test
    public void launchShowsTheSplashThenOpensHome() {
        LaunchActivity launch = launchAndGrant();
        // At 1500 ms the splash view is placed and home has not been started. After 3100 ms more,
        // 4600 ms in all, home is started and the launcher is finishing.
        Wait.run(1500);
        ViewGroup slot = launch.findViewById(com.umeng.sdk.R.id.sp_layout);
        assertEquals("splash view placed", 1, slot.getChildCount());
        assertNull(shadowOf(launch).getNextStartedActivity());
        Wait.run(3100);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void splashLoadFailureOpensHomeAtOnce() throws Exception {
        // This adapter state, with the SDK marked uninitialised, makes the splash load fail. Home
        // must then open within 1100 ms instead of after the splash.
        Wait.setStatic(com.umeng.sdk.impl.TtAdAdapter.class, "initState", 3);
        setTtInitialised(false);
        try {
            LaunchActivity launch = launchAndGrant();
            Wait.run(1100);
            Intent next = shadowOf(launch).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            setTtInitialised(true);
        }
    }

    @Test
    public void aSplashFailureAfterTheFallbackJumpOpensNoSecondHome() throws Exception {
        // Home is started by the fallback within 3600 ms. The failure then arrives late, and it
        // must not start home a second time.
        Wait.setStatic(com.umeng.sdk.impl.TtAdAdapter.class, "initState", 2);
        setTtInitialised(false);
        try {
            LaunchActivity launch = launchAndGrant();
            Wait.run(3600);
            assertEquals(HomeActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
            Wait.setStatic(com.umeng.sdk.impl.TtAdAdapter.class, "initState", 3);
            Wait.run(1100);
            // DfEvents holds the stored events as one string, so a contains check finds the
            // failure.
            assertTrue("the splash failed late", ((String) StoreUtil.getValue("DfEvents", "")).contains("sdk not init"));
            assertNull("no second home screen", shadowOf(launch).getNextStartedActivity());
        } finally {
            setTtInitialised(true);
        }
    }

    @Test
    public void otherSplashCountsItsDailyShowsAndFinishes() {
        ((AdApp) RuntimeEnvironment.getApplication()).initAds();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("type", "s");
        Activity first = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Wait.run(1500);
        // The count is kept per day, and a second show on the same day raises it to 2.
        assertEquals(1, StoreUtil.getValue("sp_st_day_max_count", 0));
        Wait.run(3100);
        assertTrue(first.isFinishing());
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        Wait.run(1500);
        assertEquals("second show the same day", 2, StoreUtil.getValue("sp_st_day_max_count", 0));
    }

    @Test
    public void otherInterstitialCountsItsShowAndFinishesOnClose() throws Exception {
        ((AdApp) RuntimeEnvironment.getApplication()).initAds();
        // A last show far in the past, with a count of 5. The show must start the count over, so
        // it reads 1 afterwards, not 6.
        StoreUtil.putValue("sp_gt_last_show_time", 1L);
        StoreUtil.putValue("sp_gt_day_max_count", 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("type", "i");
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        Wait.run(1500);
        // The count may be written after the 1500 ms, so it is polled.
        Wait.until(() -> (int) StoreUtil.getValue("sp_gt_day_max_count", 0) == 1);
        // The activity stays open while the interstitial dialog is up, and finishes once it is
        // dismissed.
        assertFalse(c.get().isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        Wait.run(100);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void analyticsCallsReachTheSdkAfterAppStart() {
        AnalyticsUtil.startLevel("3");
        AnalyticsUtil.finishLevel("3");
        boolean seen = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMLog")) {
            seen |= item.msg.startsWith("finishLevel 3 duration=");
        }
        assertTrue(seen);
        assertFalse(Config.allowModifyName());
    }
}
