package com.taltevel.ads.internal.server.rtb;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.utils.AgentUtil;
import com.taltevel.ads.internal.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.virgo.volley.AuthFailureError;

/**
 * GET used only to call a beacon URL. The body is passed on as raw bytes.
 */
public final class RTBNotifyRequest extends org.virgo.volley.Request {

    private org.virgo.volley.Response.Listener listener;

    public RTBNotifyRequest(String url, org.virgo.volley.Response.Listener listener, org.virgo.volley.Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        Logger.log("RTBRequest:" + url);
        this.listener = listener;
    }

    @Override
    protected final org.virgo.volley.Response parseNetworkResponse (org.virgo.volley.NetworkResponse response){
        // Keeps the body bytes unparsed and builds cache entries from the response headers.
        return org.virgo.volley.Response.success(response.data,
                org.virgo.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected final void deliverResponse(Object response) {
        if (listener != null){
            listener.onResponse(response);
        }
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // The only header is the SDK user agent, built from the SDK's app context.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AgentUtil.getUserAgent(VirgoSDK.getAppContext()));
        return headers;
    }

}
