package com.umeng.sdk.impl;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

public class RequestPolicy {

    public static RetryPolicy defaultPolicy() {
        return new DefaultRetryPolicy();
    }
}
