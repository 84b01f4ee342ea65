package com.df.recharge.wxpay;

import android.content.Context;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 把支付请求交给钱包SDK；只有请求到达钱包应用时才返回true
 * */
public class WxPayHelper {

    public boolean sendPayRequest(Context context, Bundle bundle) {
        PayReq req = new PayReq();
        req.fromBundle(bundle);
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        api.registerApp(req.appId);
        return api.sendReq(req);
    }
}
