/*
 * Builds TLS socket factories that trust only one CA certificate loaded from the app's assets.
 * isUrlReachable uses these factories for https probes. The certificate is read once when the
 * single instance is first requested. A load failure leaves the trust store null, and every later
 * createSocketFactory call then throws.
 */
package com.norrara.wordchoco.network2;

import android.content.Context;

import com.norrara.wordchoco.App;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class TrustedSslFactory {

    private static TrustedSslFactory instance;
    public static TrustedSslFactory getInstance() {
        if (instance == null) {
            instance = new TrustedSslFactory(App.getInstance());
        }
        return instance;
    }

    private KeyStore trustStore;

    private TrustedSslFactory(Context context) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // The certificate is read in DER form from the assets, and the stream is closed even
            // when parsing fails.
            InputStream caInputStream = new BufferedInputStream(context.getAssets().open("ca.crt.der"));
            Certificate ca;
            try {
                ca = certFactory.generateCertificate(caInputStream);
            } finally {
                caInputStream.close();
            }

            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null arguments initializes an empty store. A KeyStore must be loaded
            // before setCertificateEntry is called on it.
            trustStore.load(null, null);
            trustStore.setCertificateEntry("ca", ca);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            // A null store makes createSocketFactory throw RuntimeException. isUrlReachable
            // catches that and reports the URL as unreachable.
            trustStore = null;
        }
    }

    /**
     * Builds a new SSLContext on each call, whose trust managers accept only chains that lead to
     * the loaded CA. No key managers are supplied, so no client certificate is offered.
     */
    public final SSLSocketFactory createSocketFactory() throws NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
        if (trustStore == null) {
            throw new RuntimeException("No KeyStore");
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trustStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context.getSocketFactory();
    }
}
