/*
 * Runs one order payment. On creation it posts the order fields from the launching intent to the
 * createOrder endpoint, and on retCode 1 passes the returned payment fields to WxPayHelper. Once
 * the pay request is sent, it stores the order id and description in PayStore and sets
 * paymentStarted. When the activity returns to the foreground after a pause, it verifies the order
 * through OrderRecharge.verifyOrder and finishes with that answer. Failures and verification
 * outcomes end in finishWithResult, whose extras OrderRecharge.onActivityResult reads.
 */
package com.df.recharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.df.recharge.wxpay.WxPayHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import df.pay.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发起充值的活动
 * */
public class RechargeActivity extends Activity {

    /**
     * 充值的操作是否已经开始
     * */
    boolean paymentStarted = false;
    /**
     * 是否已暂停
     * */
    boolean paused = false;

    // 创建订单
    private void createOrder(final Context context, Intent intent) {

        // Final so the response handler can persist it once payment has started.
        final String orderDesc = intent.getStringExtra("orderDesc");
        final Map<String,String> params = new HashMap<String, String>();
        params.put("version", "1.0");
        // The amount is the cents string that OrderRecharge put into the intent.
        params.put("orderAmount", intent.getStringExtra("orderAmount"));
        params.put("orderDesc", orderDesc);
        params.put("orderTime", intent.getStringExtra("orderTime"));
        params.put("flavor", intent.getStringExtra("flavor"));
        params.put("appName", intent.getStringExtra("appName"));
        // These getters return "" rather than null, so the two device parameters are always
        // strings.
        params.put("aid", DeviceInfo.getAndroidID(context));
        params.put("imei", DeviceInfo.getIMEI(context));

        RequestQueue mQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://api.payserver.example/v1/createOrder",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject cResp = new JSONObject(response);
                            int retCode = cResp.optInt("retCode", 0);
                            if (retCode == 1) {
                                String appId = cResp.optString("appId");
                                // The app id is stored before sending, so it is kept even if
                                // sending fails.
                                PayStore.put("pay_sp_wx_appid", appId);
                                PayReq wxData = new PayReq();
                                wxData.appId = appId;
                                wxData.partnerId = cResp.optString("partnerId");
                                wxData.prepayId = cResp.optString("prepayId");
                                wxData.nonceStr = cResp.optString("nonceStr");
                                wxData.timeStamp = cResp.optString("timeStamp");
                                wxData.packageValue = cResp.optString("package");
                                wxData.sign = cResp.optString("sign");
                                DfLog.d("start wx pay");
                                WxPayHelper wxPayHelper = new WxPayHelper();
                                Bundle bundle = new Bundle();
                                wxData.toBundle(bundle);
                                // On a failed send the activity finishes with "sendErr" and no
                                // order id is stored, so onResume will not verify.
                                if(!wxPayHelper.sendPayRequest(context, bundle)) {
                                    Toast.makeText(context, "支付发起失败，请稍候重试", Toast.LENGTH_SHORT).show();
                                    finishWithResult(false, "sendErr", "支付发起失败，请稍候重试");
                                } else {
                                    // Storing the order id here, only after a successful send, is
                                    // what later allows verification in onResume and in
                                    // checkOrder.
                                    PayStore.put("pay_sp_order_id", cResp.optString("orderId"));
                                    PayStore.put("pay_sp_order_desc", orderDesc);
                                    paymentStarted = true;
                                }
                            } else {
                                Toast.makeText(context, cResp.optString("errMsg", ""), Toast.LENGTH_SHORT).show();
                                // The integer retCode is turned into text, so a missing code
                                // becomes "0"; verifyOrder reads it with optString instead.
                                String retCodeString = ""+cResp.optInt("retCode", 0);
                                String errMsg = cResp.optString("errMsg", "");
                                finishWithResult(false, retCodeString, errMsg);
                            }
                        } catch (Exception jEx) {
                            jEx.printStackTrace();
                            // Parse failures use "jsonErr", and transport failures below use
                            // "-404".
                            String retCodeString = "jsonErr";
                            String errMsg = jEx.toString();
                            finishWithResult(false, retCodeString, errMsg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DfLog.e("err " + error.toString());
                        Toast.makeText(context, "服务器网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
                        String retCodeString = "-404";
                        String errMsg = error.toString();
                        finishWithResult(false, retCodeString, errMsg);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        mQueue.add(stringRequest);
        mQueue.start();
    }

    // 返回充值结果并关闭当前活动
    private void finishWithResult(boolean isSuccess, String retCode, String errMsg) {
        Intent targetIntent = new Intent();
        targetIntent.putExtra("isSuccess", isSuccess);
        targetIntent.putExtra("errCode", retCode);
        targetIntent.putExtra("errMsg", errMsg);
        // Result code 888 is not read by OrderRecharge.onActivityResult, which checks only the
        // request code and the extras.
        setResult(888, targetIntent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Reset on each creation, so a recreated activity starts a new order.
        paymentStarted = false;
        paused = false;
        Intent myIntent = getIntent();
        if(myIntent != null) {
            createOrder(RechargeActivity.this, myIntent);
        }
    }

    /**
     * 记录页面已暂停
     * */
    @Override
    protected void onPause() {
        super.onPause();
        // Set on every pause, including the pause caused by the payment app coming to the front.
        paused = true;
    }

    /**
     * 暂停后返回且已发起支付时校验订单
     * */
    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are required: the first onResume after onCreate sees paused false and does
        // nothing, while a return from the payment app sees both true.
        if(paused && paymentStarted) {
            // 检查订单
            if(PayStore.contains("pay_sp_order_id")) {
                OrderRecharge.verifyOrder(RechargeActivity.this, new VerifyCallback() {
                    @Override
                    public void onVerifyResult(boolean success, String errCode, String errMsg) {
                        finishWithResult(success, errCode, errMsg);
                    }
                });
            }

        } else {
            DfLog.e("onResume return ");
        }
    }

}
