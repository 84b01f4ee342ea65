/*
 * Receives a recharge outcome: success, or an error code and message.
 */
package com.df.recharge;

public interface OnRechargeListener {

    void onSuccess();

    void onFail(String errorCode, String errMsg);
}
