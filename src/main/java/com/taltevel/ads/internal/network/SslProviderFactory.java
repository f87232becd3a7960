package com.taltevel.ads.internal.network;

import android.content.Context;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS sockets of the SDK's https requests: the platform's trusted certificates.
 */
public final class SslProviderFactory {
    private static SslProviderFactory instance;

    private SslProviderFactory() {
    }

    public static synchronized SslProviderFactory getInstance(Context context) {
        if (instance == null) {
            instance = new SslProviderFactory();
        }
        return instance;
    }

    public SSLSocketFactory getSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
