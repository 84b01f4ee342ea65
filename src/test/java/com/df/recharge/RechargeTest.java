package com.df.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.umeng.sdk.impl.AdApp;
import com.umeng.sdk.impl.AdConfig;
import com.umeng.sdk.impl.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.uc.gamesdk.UCGameSdk;
import standin.StandInServer;
import testsupport.Wait;

/** Pay through Recharge.get() as the game calls it, against the pay server and platform SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RechargeTest {
    private Activity activity;
    private StandInServer server;
    private final List<String> results = new ArrayList<>();
    private final OnRechargeListener listener = new OnRechargeListener() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFail(String errorCode, String errMsg) {
            results.add("fail " + errorCode + " " + errMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        ((AdApp) RuntimeEnvironment.getApplication()).initAds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recharge.get().init(RuntimeEnvironment.getApplication(), AppInfo.getInfo());
        Recharge.get().onCreate(activity, AppInfo.getInfo());
        // The server is built here but started only in tests that need it, so the others see it
        // down.
        server = new StandInServer("wx-app", "partner", "sign-key");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // The pay result and the event receiver live in static SDK state. They are reset so a paid
        // result or an old receiver cannot reach the next test.
        UCGameSdk.defaultSdk().setPayResult(false);
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver((SDKEventReceiver) Wait.getStatic(RechargeUc.class, "eventReceiver"));
        // The field is cleared as well, so the next test begins with no receiver held.
        Wait.setStatic(RechargeUc.class, "eventReceiver", null);
    }

    private static void payConfig(int ef, int ew) throws Exception {
        // Across these tests, ef=1 turns on platform pay (pay type "f"), ew=0 turns off the order
        // path, and both at 0 leave no path.
        AdConfig.getConfig().put("pc", new JSONObject().put("ef", ef).put("ew", ew));
    }

    private String verify() throws Exception {
        final String[] out = new String[1];
        // verifyOrder answers on another thread, so this waits until the callback has filled
        // out[0].
        OrderRecharge.verifyOrder(activity, new VerifyCallback() {
            @Override
            public void onVerifyResult(boolean success, String errorCode, String errMsg) {
                out[0] = success + " " + errorCode + " " + errMsg;
            }
        });
        Wait.until(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void supportFollowsThePayConfig() throws Exception {
        assertTrue(Recharge.get().isSupport());
        AdConfig.getConfig().remove("pc");
        // With no "pc" entry, isSupport is false.
        assertFalse("no pc and not kom", Recharge.get().isSupport());
    }

    @Test
    public void activityPayCreatesTheOrderAndAFailedWalletSendClosesWithTheFailure() throws Exception {
        server.start();
        Recharge.get().recharge(activity, 600, "coins", listener);
        // recharge starts RechargeActivity for a result and passes the amount as a string extra.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("600", started.getStringExtra("orderAmount"));
        RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class, started).setup().get();
        // The order is created but the wallet send fails. The toast and the returned failure carry
        // the same text, and no order id is kept.
        Wait.until(() -> "支付发起失败，请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("no order id kept", PayStore.contains("pay_sp_order_id"));
        assertTrue(pay.isFinishing());
        // The activity result is fed back by hand, with 999 as the request code.
        Recharge.get().onActivityResult(999, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("[fail sendErr 支付发起失败，请稍候重试]", results.toString());
    }

    @Test
    public void aPayPathThatIsOffAnswersNotSupported() throws Exception {
        // With ew=0, OrderRecharge answers notSupport at once. With ef and ew both 0, Recharge has
        // no path and answers the same.
        payConfig(1, 0);
        new OrderRecharge().recharge(activity, 600, "coins", listener);
        payConfig(0, 0);
        Recharge.get().recharge(activity, 600, "coins", listener);
        assertEquals("[fail -1 notSupport, fail -1 notSupport]", results.toString());
    }

    @Test
    public void aBadAmountIsRefusedByTheServer() throws Exception {
        server.start();
        // An amount of 0 is refused by the server. The activity finishes with result code 888,
        // which onActivityResult turns into "invalid order".
        Recharge.get().recharge(activity, 0, "coins", listener);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        RechargeActivity pay = Robolectric.buildActivity(RechargeActivity.class, started).setup().get();
        Wait.until(pay::isFinishing);
        assertEquals(888, shadowOf(pay).getResultCode());
        Recharge.get().onActivityResult(999, 888, shadowOf(pay).getResultIntent());
        assertEquals("[fail -1 invalid order]", results.toString());
    }

    @Test
    public void platformPayIsUnpaidUnlessTheTestPays() throws Exception {
        payConfig(1, 0);
        Recharge.get().recharge(activity, 600, "coins", listener);
        Wait.run(100);
        // Platform pay answers "unpaid" with an empty code until setPayResult(true). A paid
        // platform result stores pay type "f".
        UCGameSdk.defaultSdk().setPayResult(true);
        Recharge.get().recharge(activity, 600, "coins", listener);
        Wait.run(100);
        assertEquals("[fail  unpaid, success]", results.toString());
        assertEquals("f", PayStore.get("pay_sp_pay_type", ""));
    }

    @Test
    public void verifyOrderPaidUnpaidAndServerDown() throws Exception {
        // The server is not started yet, so verifying fails with netErr.
        assertTrue(verify().startsWith("false netErr"));
        server.start();
        Recharge.get().recharge(activity, 600, "coins", listener);
        Robolectric.buildActivity(RechargeActivity.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        // Waits for the pay flow's toast so that flow has finished before pay_sp_order_id is
        // overwritten below.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        PayStore.put("pay_sp_order_id", "unknown");
        assertEquals("false -2 order not found", verify());
        String orderId = createOrder();
        PayStore.put("pay_sp_order_id", orderId);
        assertEquals("false 0 unpaid", verify());
        server.markPaid(orderId);
        // A paid order gives success with an empty code and message, hence the two spaces.
        assertEquals("true  ", verify());
    }

    /** An order made on the stand-in the way RechargeActivity makes one, read back from the server's answer. */
    private String createOrder() throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                new java.net.URL("https://api.payserver.example/v1/createOrder").openConnection();
        c.setDoOutput(true);
        // The order time is fixed, and only orderId is read back from the answer.
        c.getOutputStream().write("orderAmount=600&orderDesc=coins&orderTime=20261212000000".getBytes("UTF-8"));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8")).getString("orderId");
    }

    @Test
    public void checkOrderAndConsumeLostOrder() throws Exception {
        final List<String> checks = new ArrayList<>();
        OnCheckOrderListener check = new OnCheckOrderListener() {
            @Override
            public void onCheckOrderResult(boolean paid, String desc) {
                checks.add(paid + ":" + desc);
            }
        };
        PayStore.put("pay_sp_pay_type", "f");
        // Type "f" answers false with an empty desc from both checkOrder calls. Type "w" with no
        // stored order id does the same.
        Recharge.get().checkOrder(check);
        new OrderRecharge().checkOrder(check);
        PayStore.put("pay_sp_pay_type", "w");
        PayStore.remove("pay_sp_order_id");
        Recharge.get().checkOrder(check);
        server.start();
        String orderId = createOrder();
        server.markPaid(orderId);
        PayStore.put("pay_sp_order_id", orderId);
        PayStore.put("pay_sp_order_desc", "coins");
        // Type "w" with a paid, stored order id answers true with the stored desc.
        Recharge.get().checkOrder(check);
        // The answers come from other threads, so the test waits for all four.
        Wait.until(() -> checks.size() == 4);
        assertEquals("[false:, false:, false:, true:coins]", checks.toString());
        Recharge.get().consumeLostOrder();
        assertFalse(PayStore.contains("pay_sp_order_id"));
    }

    @Test
    public void exitConfirmOkAndCancel() {
        final int[] exits = new int[1];
        ExitCallback cb = new ExitCallback() {
            @Override
            public void onExitConfirmed() {
                exits[0]++;
            }
        };
        Recharge.get().exitConfirm(activity, cb);
        // The negative button must not call the callback, and the positive button calls it exactly
        // once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wait.run(100);
        assertEquals(0, exits[0]);
        Recharge.get().exitConfirm(activity, cb);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Wait.run(100);
        assertEquals(1, exits[0]);
    }

    @Test
    public void onDestroyUnregistersWhenPlatformPayIsOn() throws Exception {
        payConfig(1, 0);
        // With ef on, onDestroy unregisters the event receiver, so a later platform pay gets no
        // answer at all.
        Recharge.get().onDestroy(activity);
        Recharge.get().recharge(activity, 600, "coins", listener);
        Wait.run(100);
        assertTrue("no receiver, no answer", results.isEmpty());
    }

    @Test
    public void fallbackExitNeedsADoublePress() {
        final int[] exits = new int[1];
        Recharge fallback = new Recharge();
        ExitCallback cb = new ExitCallback() {
            @Override
            public void onExitConfirmed() {
                exits[0]++;
            }
        };
        // A plain Recharge exits only on the second call. The first call shows a toast and
        // returns.
        fallback.exitConfirm(activity, cb);
        assertEquals("再按一次退出游戏", ShadowToast.getTextOfLatestToast());
        fallback.exitConfirm(activity, cb);
        assertEquals(1, exits[0]);
    }
}
