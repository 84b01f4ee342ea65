/*
 * Receives whether a pending order was paid, plus its stored description.
 */
package com.df.recharge;

public interface OnCheckOrderListener {

    void onCheckOrderResult(boolean isPaySuccess, String orderDescription);
}
