package com.umeng.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fennevan.sdk.AdListenerAdapter;
import com.fennevan.sdk.Sdk;
import com.umeng.sdk.analytics.StoreUtil;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Wait;
import testsupport.Wait.Recorder;

/** The ad formats through Sdk and AdLoader, as the app drives them, against the ad SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity activity;
    private FrameLayout container;
    private final Recorder rec = new Recorder();

    @Before
    public void setUp() {
        ((AdApp) RuntimeEnvironment.getApplication()).initAds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        container = new FrameLayout(activity);
        // The container is wrapped in a FrameLayout so that banner gravity lives in its
        // FrameLayout.LayoutParams, which the banner test reads back.
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
    }

    /** A place of its own, for sources the shipped config does not combine. */
    private static AdLoader place(String type, String pids) throws Exception {
        // Builds a one-off place from JSON. pids is an array of {sdk, pid, rate}, and the second
        // object holds the app id per sdk.
        return new AdLoader(new AdPlace(new JSONObject("{\"name\":\"t\",\"type\":\"" + type + "\",\"pids\":" + pids + "}"),
                new JSONObject("{\"tt\":\"5000001\",\"gdt\":\"1100000001\"}")));
    }

    private static View dialogContent(Dialog d) {
        // The dialog's content root's first child, which is the ad view the tests click.
        return ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void shippedConfigGivesThePlacesAndPay() {
        // The string compare also pins the order of the places.
        assertEquals("[s, os, oi, rv, b]", AdConfig.loadConfig(activity).keySet().toString());
        assertEquals(1, Sdk.get().getConfig().optJSONObject("pc").optInt("ew"));
    }

    @Test
    public void ttSplashIsPlacedThenTimesOver() {
        Sdk.get().loadSplash(activity, "s", container, rec.listener);
        Wait.run(1500);
        assertTrue(rec.has("onSplashLoaded"));
        Sdk.get().showSplash("s");
        Wait.run(100);
        assertEquals(1, container.getChildCount());
        assertTrue(rec.has("onSplashShow"));
        assertFalse(rec.has("onSplashTimeOver"));
        // Time-over fires only after 3000 ms more of showing.
        Wait.run(3000);
        assertTrue(rec.has("onSplashTimeOver"));
    }

    @Test
    public void ttSplashSkip() {
        Sdk.get().loadSplash(activity, "s", container, rec.listener);
        Wait.run(1500);
        // After the show, the splash view's first child is the skip control. Once it is clicked,
        // time-over must not follow, even after 3500 ms.
        Sdk.get().showSplash("s");
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick();
        Wait.run(3500);
        assertTrue(rec.has("onSplashSkip"));
        assertFalse(rec.has("onSplashTimeOver"));
    }

    @Test
    public void ttExpressInterstitial() throws Exception {
        AdLoader loader = place("interstitial", "[{\"sdk\":\"tt\",\"pid\":\"900000009\",\"rate\":1}]");
        loader.loadInterstitial(activity, rec.listener);
        Wait.run(1500);
        assertTrue(rec.has("onInterstitialLoaded"));
        assertTrue(loader.isAdLoaded());
        // On AdLoader, destroyAd() is what puts a loaded interstitial on screen, and
        // onInterstitialShow follows it.
        loader.destroyAd();
        Wait.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(rec.has("onInterstitialShow"));
        dialogContent(dialog).performClick();
        dialog.dismiss();
        Wait.run(100);
        assertTrue(rec.has("onInterstitialClicked"));
        assertTrue(rec.has("onInterstitialClosed"));
    }

    @Test
    public void ttNativeInterstitialShowsAfterItsImageAndCloses() throws Exception {
        Sdk.get().loadInterstitial(activity, "oi", rec.listener);
        Wait.run(1500);
        assertTrue(rec.has("onInterstitialLoaded"));
        Sdk.get().showInterstitial("oi");
        // The native interstitial appears only after its image loads, so the show is polled.
        Wait.until(() -> rec.has("onInterstitialShow"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.df.sdk.openadsdk.R.id.native_insert_close_icon_img).performClick();
        Wait.run(100);
        assertTrue(rec.has("onInterstitialClosed"));

        // Clears the events so the second round, which closes through the dislike reasons, is
        // judged on its own events only.
        rec.events.clear();
        Sdk.get().loadInterstitial(activity, "oi", rec.listener);
        Wait.run(1500);
        Sdk.get().showInterstitial("oi");
        Wait.until(() -> rec.has("onInterstitialShow"));
        ShadowDialog.getLatestDialog().findViewById(com.df.sdk.openadsdk.R.id.native_insert_dislike_text).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(reasons).clickOnItem(0);
        Wait.run(100);
        assertTrue(rec.has("onInterstitialClosed"));
    }

    @Test
    public void ttRewardCompletesAndRewardsThroughTheMainLooper() {
        assertFalse(Sdk.get().isLoaded("rv"));
        Sdk.get().loadRewardedVideo(activity, "rv", rec.listener);
        Wait.run(1500);
        assertTrue(rec.has("onVideoAdLoaded"));
        assertTrue(Sdk.get().isLoaded("rv"));
        Sdk.get().showRewardedVideo("rv", rec.listener);
        // A shown reward no longer counts as loaded. Callbacks are posted to the main looper, so
        // none arrive before it runs.
        assertFalse(Sdk.get().isLoaded("rv"));
        assertFalse("events are posted, not delivered inside the call", rec.has("onVideoAdShow"));
        Wait.run(100);
        assertTrue(rec.has("onVideoAdShow"));
        // Long enough for the video to play to its end.
        Wait.run(15000);
        assertTrue(rec.has("onVideoAdComplete"));
        assertTrue(rec.has("onVideoAdReward"));
    }

    @Test
    public void ttRewardClosedEarlyIsNotRewarded() {
        Sdk.get().loadRewardedVideo(activity, "rv", rec.listener);
        Wait.run(1500);
        Sdk.get().showRewardedVideo("rv", rec.listener);
        Wait.run(1000);
        // Closing after 1 s must report the close, but no reward even after the full length.
        ShadowDialog.getLatestDialog().dismiss();
        Wait.run(15000);
        assertTrue(rec.has("onVideoAdClosed"));
        assertFalse(rec.has("onVideoAdReward"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void ttBannerShownFromItsLoadCallbackInDpThenMovedAndHidden() {
        Sdk.get().loadBanner(activity, "b", new AdListenerAdapter() {
            @Override
            public void onBannerLoaded(String placeId) {
                // Shown from inside its own load callback, at position 0 (top). Position 1 moves
                // it to the bottom.
                Sdk.get().showBanner(placeId, 0);
            }

            @Override
            public void onBannerShow(String placeId) {
                rec.listener.onBannerShow(placeId);
            }
        }, container, 320, 50);
        Wait.run(1500);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(1, container.getChildCount());
        assertEquals("320 dp at density 3", 960, container.getChildAt(0).getLayoutParams().width);
        assertTrue(rec.has("onBannerShow"));
        Sdk.get().showBanner("b", 1);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        Sdk.get().hideBanner("b");
        // Hiding removes the ad view and leaves the container INVISIBLE, not GONE.
        assertEquals(0, container.getChildCount());
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void gdtInterstitialAndRewardAreNotLoadedOnceShown() throws Exception {
        AdLoader inter = place("interstitial", "[{\"sdk\":\"gdt\",\"pid\":\"2000000001\",\"rate\":1}]");
        inter.loadInterstitial(activity, rec.listener);
        Wait.run(1500);
        assertTrue(inter.isAdLoaded());
        inter.destroyAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialogContent(dialog).performClick();
        dialog.dismiss();
        Wait.run(100);
        assertTrue(rec.events.containsAll(java.util.Arrays.asList("onInterstitialLoaded", "onInterstitialShow",
                "onInterstitialClicked", "onInterstitialClosed")));

        AdLoader reward = place("reward", "[{\"sdk\":\"gdt\",\"pid\":\"2000000002\",\"rate\":1}]");
        reward.loadReward(activity, rec.listener);
        Wait.run(1500);
        assertTrue(reward.isAdLoaded());
        reward.showAdWithListener(rec.listener);
        // Showing clears the loaded state for gdt too.
        assertFalse(reward.isAdLoaded());
    }

    @Test
    public void dfHouseAdDownloadsOnceShowsAndOpensItsLink() throws Exception {
        File image = new File(activity.getFilesDir(), "df_ad/df_oi.png");
        // Deletes the kept image so the first load has to download it. The second load finds the
        // file, and the download count stays at 1.
        image.delete();
        AdLoader loader = place("interstitial", "[{\"sdk\":\"df\",\"pid\":\"df-oi\",\"rate\":1}]");
        loader.loadInterstitial(activity, rec.listener);
        // The download takes real time, so the load is polled.
        Wait.until(() -> rec.has("onInterstitialLoaded"));
        assertTrue(image.isFile());
        assertFalse("loaded is not reported as shown", rec.has("onInterstitialShow"));
        assertEquals(1, downloads());
        loader.destroyAd();
        assertTrue(rec.has("onInterstitialShow"));
        // Clicking the image reports a click and a close, and opens the ad's link as an
        // ACTION_VIEW intent.
        ShadowDialog.getLatestDialog().findViewById(com.umeng.sdk.R.id.df_insert_img).performClick();
        Wait.run(100);
        assertTrue(rec.has("onInterstitialClicked"));
        assertTrue(rec.has("onInterstitialClosed"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());

        loader.loadInterstitial(activity, rec.listener);
        Wait.run(1500);
        assertEquals("the kept image is not fetched again", 1, downloads());
    }

    private static int downloads() {
        String stored = (String) StoreUtil.getValue("DfEvents", "");
        // Counts occurrences via split with limit -1, which keeps trailing empty strings, so a
        // match at the very end still counts. For example, "aXbX" split on X gives 3 parts, which
        // means 2 downloads.
        return stored.split("\"type\":\"download\"", -1).length - 1;
    }

    @Test
    public void failingSourcesFallThroughAndTheLastErrorIsReported() throws Exception {
        // df offers no reward video, so the load falls through to gdt.
        AdLoader reward = place("reward", "[{\"sdk\":\"df\",\"pid\":\"df-rv\",\"rate\":1},"
                + "{\"sdk\":\"gdt\",\"pid\":\"2000000002\",\"rate\":1}]");
        reward.loadReward(activity, rec.listener);
        Wait.run(1500);
        assertTrue("df has no reward video, gdt fills", reward.isAdLoaded());

        // tt fails with an empty pid, and gdt fails with an empty key. Only the last source's
        // error reaches the listener.
        AdLoader none = place("interstitial", "[{\"sdk\":\"tt\",\"pid\":\"\",\"rate\":1},"
                + "{\"sdk\":\"gdt\",\"pid\":\"2000000001\",\"rate\":1,\"key\":\"\"}]");
        none.loadInterstitial(activity, rec.listener);
        Wait.run(2500);
        assertEquals("onInterstitialLoadFailed:app id is empty", rec.events.get(rec.events.size() - 1));
        assertTrue(rec.events.toString().indexOf("code id is empty") < 0);

        // An unknown place fails at once, with no looper time, as "no place <name>".
        Sdk.get().loadInterstitial(activity, "nowhere", rec.listener);
        assertTrue(rec.has("onInterstitialLoadFailed:no place nowhere"));
    }

    @Test
    public void aFailedSplashSourceFallsThroughAndDoesNotBlockTheNextLoad() throws Exception {
        AdLoader splash = place("splash", "[{\"sdk\":\"tt\",\"pid\":\"\",\"rate\":1}]");
        splash.loadSplash(activity, container, rec.listener);
        Wait.run(1500);
        assertEquals("[onSplashLoadFailed:code id is empty]", rec.events.toString());
        // A failed splash source must not block the next load on the same loader, which reports
        // again.
        splash.loadSplash(activity, container, rec.listener);
        Wait.run(1500);
        assertEquals(2, rec.events.size());

        rec.events.clear();
        // An empty pid falls through to the next tt source, and only the load is reported.
        place("splash", "[{\"sdk\":\"tt\",\"pid\":\"\",\"rate\":1},{\"sdk\":\"tt\",\"pid\":\"800000001\",\"rate\":1}]")
                .loadSplash(activity, container, rec.listener);
        Wait.run(1500);
        assertEquals("[onSplashLoaded]", rec.events.toString());
    }

    @Test
    public void configKeyAndCipherAsAdConfigUsesThem() {
        String body = "{\"app\":\"hbkp\"}";
        // Each hash is 32 characters, so two make 64. The key is characters 10 to 25, which is 16
        // in all.
        String prefix = HashUtil.hash(body) + HashUtil.hash("1700000000000");
        String key = prefix.substring(10, 26);
        assertEquals(64, prefix.length());
        String sealed = CipherUtil.encrypt(body, key);
        assertEquals(body, CipherUtil.decrypt(sealed, key));
        // Decrypting with a wrong key yields "" rather than throwing.
        assertEquals("", CipherUtil.decrypt(sealed, "0123456789abcdef"));
        // Pins the hash output for a fixed input.
        assertEquals("5d41402abc4b2a76b9719d911017c592", HashUtil.hash("hello"));
    }
}
