package com.df.recharge.wxpay;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 钱包支付请求：字段与toBundle均来自SDK的PayReq
 * */
public class WxPayRequest extends PayReq {
}
