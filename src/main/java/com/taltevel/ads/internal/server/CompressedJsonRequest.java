package com.taltevel.ads.internal.server;

import android.support.v4.app.ad;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

public final class CompressedJsonRequest extends JsonObjectRequest {
    public CompressedJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // 1 is the POST method, so the JSON object goes in the request body.
        super(1, url, jsonRequest, listener, errorListener);
    }

    // the JSON body is encoded before sending
    @Override
    public final byte[] getBody() {
        byte[] body;
        try {
            body = ad.g.a_2.a(super.getBody());
        } catch (IOException e) {
            e.printStackTrace();
            body = new byte[0];
        }
        return body;
    }

    // the response data is decoded before being parsed as JSON
    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // The charset comes from the response headers, and the payload is decoded before the
            // JSON is parsed.
            String json = new String(ad.g.a_2.b(networkResponse.data), HttpHeaderParser.parseCharset(networkResponse.headers));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Replaces all default headers, so only these two are sent.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/octet-stream");
        headers.put("Content-Type", "application/octet-stream");
        return headers;
    }

    @Override
    public final String getBodyContentType() {
        return "application/octet-stream";
    }
}
