/*
 * Fires a tracking URL as a Volley GET request. The response body is passed to the listener as its
 * raw byte array, with cache headers parsed from the reply. Every request carries the SDK's
 * User-Agent, built from the app context.
 */
package com.taltevel.ads.internal.server.rtb;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.utils.AgentUtil;
import com.taltevel.ads.internal.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import com.android.volley.AuthFailureError;

public final class RTBNotifyRequest extends com.android.volley.Request {

    private com.android.volley.Response.Listener listener;

    public RTBNotifyRequest(String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        Logger.log("RTBRequest:" + url);
        this.listener = listener;
    }

    @Override
    protected final com.android.volley.Response parseNetworkResponse (com.android.volley.NetworkResponse response){
        // Parsing never fails, so any reply that Volley hands on counts as success, with the body
        // bytes as the value.
        return com.android.volley.Response.success(response.data,
                com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected final void deliverResponse(Object response) {
        // A null listener lets a request be fired without anyone being told of success.
        if (listener != null){
            listener.onResponse(response);
        }
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AgentUtil.getUserAgent(VirgoSDK.getAppContext()));
        return headers;
    }

}
