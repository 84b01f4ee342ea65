/*
 * Receives the server's verification result, with a code and message on failure.
 */
package com.df.recharge;

public interface VerifyCallback {
    void onVerifyResult(boolean success, String errorCode, String errMsg);
}
