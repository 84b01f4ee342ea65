package com.umeng.sdk.impl;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

public class HttpRequester {
    private static RequestQueue sQueue;

    public static void post(String url, Map<String, Object> body, RetryPolicy policy,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(AdApp.getContext());
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(body), listener, errorListener);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        sQueue.add(request);
    }
}
