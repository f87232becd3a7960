/*
 * Sends a nano protobuf message as a Volley POST body and delivers the parsed protobuf reply to a
 * success listener. The body is serialized when Volley asks for it through getBody. Subclasses
 * supply parse, which turns the raw bytes into the response type on Volley's worker. A parse
 * failure becomes a ParseError for the error listener. Because the superclass is the raw Request
 * type, deliverResponse takes an Object and casts it back to RSP.
 */
package com.norrara.wordchoco.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

public abstract class ProtoRequest<REQ extends MessageNano, RSP extends MessageNano> extends Request {
    /**
     * Formatted once per class load, giving a fixed protobuf content type with utf-8.
     */
    private static final String CONTENT_TYPE = String.format("application/protobuf; charset=%s",
                                                             new Object[]{"utf-8"});
    private Response.Listener<RSP> listener;
    private REQ request;


    // Method 1 is POST
    public ProtoRequest(String url, REQ request, Response.Listener<RSP> listener, Response.ErrorListener errorListener) {
        super(1, url, errorListener);
        this.listener = listener;
        this.request = request;

    }

    /**
     * Clearing the listener means a response delivered after finish is silently dropped. Volley's
     * own finish is not open to subclasses; it drops the error listener itself.
     */
    protected void onFinish() {
        this.listener = null;
    }

    public String getBodyContentType() {
        return CONTENT_TYPE;
    }

    protected Response<RSP> parseNetworkResponse(NetworkResponse response) {
        try {
            // The cache entry is derived from the response's HTTP headers.
            return Response.success(parse(response.data), HttpHeaderParser.parseCacheHeaders(response));
        } catch (InvalidProtocolBufferNanoException ex) {
            ex.printStackTrace();
            // Volley routes this error to the error listener, so the success listener is not
            // called.
            return Response.error(new ParseError(ex));

        }
    }

    /**
     * Must return a complete RSP or throw, so that a bad payload ends up on the error path above.
     */
    public abstract RSP parse(byte[] bs) throws InvalidProtocolBufferNanoException;

    public byte[] getBody() throws AuthFailureError {
        return serialize(this.request);
    }

    public byte[] serialize(REQ request) {
        return MessageNano.toByteArray(request);
    }

    protected void deliverResponse(Object obj) {
        // The cast is unchecked. It holds because parseNetworkResponse only produces successes of
        // the parse result.
        RSP response = (RSP) obj;
        // Null after onFinish, in which case the response is dropped.
        if (this.listener != null) {
            this.listener.onResponse(response);
        }
    }
}
