/*
 * Adds server-backed order payment to the base Recharge. recharge() launches RechargeActivity,
 * which creates the order and starts the payment; the result returns through onActivityResult to a
 * listener held in a static field. Order id, description and pay type persist in PayStore under
 * the pay_sp_* keys, so checkOrder can later ask the verifyOrder endpoint whether an interrupted
 * "w" order was paid. Payment availability comes from the "pc" object of the Sdk config, using its
 * "ef" and "ew" flags, with an lcClassName config fallback in two of the checks.
 */
package com.df.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fennevan.sdk.Sdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderRecharge extends Recharge {
    /**
     * Static so the listener set in startRechargeActivity is still reachable in onActivityResult,
     * even on another instance; only the latest recharge's listener is kept.
     */
    protected static OnRechargeListener rechargeListener;

    /**
     * Holds "w" for activity payment or "f" for the UC path; checkPendingOrder verifies only "w"
     * orders.
     */
    protected static final String PAY_TYPE_KEY = "pay_sp_pay_type";
    protected static final String ORDER_ID_KEY = "pay_sp_order_id";
    protected static final String ORDER_DESC_KEY = "pay_sp_order_desc";
    protected static final String ORDER_LOST_KEY = "pay_sp_order_lost";

    /**
     * 检查订单
     * */
    public static void verifyOrder(Context context, final VerifyCallback cb) {
        DfLog.d();
        final Map<String,String> params = new HashMap<String, String>();
        // RechargeActivity writes this order id after the pay request is sent; "" is sent when
        // none is stored.
        params.put("oid", (String)PayStore.get(ORDER_ID_KEY, ""));
        params.put("aid", DeviceInfo.getAndroidID(context));
        params.put("imei", DeviceInfo.getIMEI(context));

        // Each call builds its own request queue and then starts it after adding the request.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.payserver.example/v1/verifyOrder",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject cResp = new JSONObject(response);
                            // Only retCode 1 counts as paid; a missing retCode defaults to 0 and
                            // reports failure.
                            int retCode = cResp.optInt("retCode", 0);
                            if (retCode == 1) {
                                cb.onVerifyResult(true, "", "");
                            } else {
                                // The error code is retCode read back as a string, so retCode 3
                                // gives "3", and a missing one gives "".
                                cb.onVerifyResult(false, cResp.optString("retCode", ""), cResp.optString("errMsg", ""));
                            }
                        } catch (Exception jEx) {
                            jEx.printStackTrace();
                            // An unparsable body is reported with code "netErr", the same code
                            // used for transport errors below.
                            cb.onVerifyResult(false, "netErr", jEx.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DfLog.e("err " + error.getMessage());
                        cb.onVerifyResult(false, "netErr", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends this map as the form-encoded POST body.
                return params;
            }

        };
        mQueue.add(stringRequest);
        mQueue.start();
    }

    @Override
    public void checkOrder(final OnCheckOrderListener orderListener) {
        // checkPendingOrder returns false only when the stored pay type is not "w"; the listener
        // then gets an immediate negative result.
        if(!checkPendingOrder(orderListener)) {
            orderListener.onCheckOrderResult(false, "");
        }
    }

    @Override
    public void consumeLostOrder() {
        // Only the order id is dropped, so later checks report false; the description and pay type
        // stay stored.
        PayStore.remove(ORDER_ID_KEY);
    }

    @Override
    public boolean isSupport() {
        JSONObject gConf = Sdk.get().getConfig();
        if(gConf != null) {
            JSONObject payConf = gConf.optJSONObject("pc");
            if(payConf != null) {
                // Either flag enables payment when "pc" exists: {"ef":0,"ew":1} gives true, and
                // {"ef":0,"ew":0} gives false without consulting lcClassName.
                boolean enabled = payConf.optInt("ef", 0) == 1 || payConf.optInt("ew", 0) == 1;
                DfLog.d("recharge enabled: " + enabled);
                return enabled;
            }
        }
        // Reached only when the config or its "pc" object is missing.
        if(sConfig.get("lcClassName").equals("kom")) {
            return true;
        }
        DfLog.d("recharge not enabled");
        return false;
    }

    /**
     * 是否启用活动支付
     * */
    protected boolean isActivityPayEnabled() {
        JSONObject gConf = Sdk.get().getConfig();
        boolean enabled = false;
        if(gConf != null) {
            JSONObject payConf = gConf.optJSONObject("pc");
            // Unlike isSupport, there is no lcClassName fallback: a missing config or "pc" means
            // false.
            enabled = payConf != null && payConf.optInt("ew", 0) == 1;
        }
        return enabled;
    }

    /**
     * 是否启用UC支付
     * */
    protected boolean isUcPayEnabled() {
        JSONObject gConf = Sdk.get().getConfig();
        if(gConf != null) {
            JSONObject payConf = gConf.optJSONObject("pc");
            if(payConf != null) {
                // Same shape as isSupport but looks only at "ef".
                return payConf.optInt("ef", 0) == 1;
            }
        }
        if(sConfig.get("lcClassName").equals("kom")) {
            return true;
        }
        return false;
    }


    /**************************************相关内部方法********************************************************/


    // 检查订单
    protected boolean checkPendingOrder(final OnCheckOrderListener orderListener){
        // For a "w" order the method returns true even though the answer may arrive later through
        // verifyOrder; either branch invokes the listener once.
        if("w".equals((String)PayStore.get(PAY_TYPE_KEY, ""))) {
            if(PayStore.contains(ORDER_ID_KEY)) {
                this.verifyOrder(mContext, new VerifyCallback() {
                    @Override
                    public void onVerifyResult(boolean success, String errCode, String errMsg) {
                        // The description is read from PayStore when the callback runs, and is ""
                        // on failure.
                        orderListener.onCheckOrderResult(success, success ? (String)PayStore.get(ORDER_DESC_KEY, "") : "");
                    }
                });
            } else {
                orderListener.onCheckOrderResult(false, "");
            }
            return true;
        }
        return false;
    }

    /**
     * 跳转到进行支付的activity中
     * */
    protected void startRechargeActivity(Activity activity, int costInCents, String desc, OnRechargeListener rechargeListener) {
        // Must be stored before the activity starts, because onActivityResult reads it.
        OrderRecharge.rechargeListener = rechargeListener;
        Intent i = new Intent(activity, RechargeActivity.class);
        i.setAction("recharge");
        // The amount travels as a decimal string of cents, so 600 becomes "600".
        i.putExtra("orderAmount", "" + costInCents);
        i.putExtra("orderDesc", desc);
        // A 14-digit year-to-second stamp in the default time zone.
        i.putExtra("orderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        i.putExtra("flavor", (String)sConfig.get("flavor"));
        i.putExtra("appName", (String)sConfig.get("appName"));
        i.putExtra("app", (String)sConfig.get("lcClassName"));
        // Request code 999 is the only one onActivityResult handles.
        activity.startActivityForResult(i, 999);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 999) {
            // The stored order id is dropped on every return, paid or not, so a finished order is
            // not verified again by checkOrder.
            PayStore.remove(ORDER_ID_KEY);
            if(rechargeListener != null) {
                // resultCode is not checked; null data, for example when the activity is left by
                // the back key, is reported as "-99"/"unknown".
                if(data != null) {
                    boolean isSuccess = data.getBooleanExtra("isSuccess", false);
                    if(isSuccess) {
                        rechargeListener.onSuccess();
                    } else {
                        String errCode = data.getStringExtra("errCode");
                        String errMsg = data.getStringExtra("errMsg");
                        rechargeListener.onFail(errCode, errMsg);
                    }
                } else {
                    rechargeListener.onFail("-99", "unknown");
                }
            }

        }
    }

    @Override
    public void recharge(Activity activity, int costInCents, String desc, OnRechargeListener rechargeListener) {
        // Pay type and description are stored only on the activity path; otherwise the listener
        // gets "-1"/"notSupport", as in the base class.
        if(isActivityPayEnabled()) {
            startRechargeActivity(activity, costInCents, desc, rechargeListener);
            PayStore.put(ORDER_DESC_KEY, desc);
            PayStore.put(PAY_TYPE_KEY, "w");
        } else {
            Toast.makeText(activity, "对不起，该版本暂不支持", Toast.LENGTH_SHORT).show();
            if(rechargeListener != null) {
                rechargeListener.onFail("-1", "notSupport");
            }
        }

    }
}
