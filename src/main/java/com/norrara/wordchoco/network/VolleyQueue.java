/*
 * Holds one process-wide Volley RequestQueue. It is created on first use with a HurlStack built
 * from TrustedSslFactory's socket factory.
 */
package com.norrara.wordchoco.network;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.network2.TrustedSslFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VolleyQueue {

    private static RequestQueue requestQueue;
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static synchronized RequestQueue getRequestQueue() {
        // getAndSet means creation is tried only on the first call. If that attempt throws, the
        // exception is swallowed, the queue stays null, and this and every later call throw the
        // IllegalStateException below.
        if (!initialized.getAndSet(true)) {
            try {
                if (requestQueue == null) {
                    // The null argument gives HurlStack no URL rewriter. Only the socket factory
                    // is customised.
                    requestQueue = Volley.newRequestQueue(App.getInstance(),
                            new HurlStack(null,
                                    TrustedSslFactory.getInstance().createSocketFactory()));
                }
            } catch (Exception ignore) {
            }
        }
        if (requestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return requestQueue;
    }

}
