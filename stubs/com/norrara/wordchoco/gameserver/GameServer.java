/*
 * Stand-in for the game's server (not to be had): a small HTTP server on loopback. It answers the
 * config request ApiUrlResolver makes with the list of its own API endpoints, signed (SHA1withRSA)
 * with the stand-in's private key below, whose certificate ships as the asset wordchoco.pem (a
 * test key pair made for this stand-in), and the "iabGetinfo" call of
 * e.fetchIabInfo(Context, IabInfoRequest) with the shop's products of the server-side types the
 * request names. Both travel in the envelope of e.encryptPayload/e.decryptPayload(byte[], double).
 * Whatever needs it starts it; it listens at the address of the setting
 * R.string.config_server_url, which must be a loopback address.
 */
package com.norrara.wordchoco.gameserver;

import android.content.Context;
import android.net.Uri;
import android.support.constraint.a.a.e;
import android.util.Base64;

import com.google.protobuf.nano.MessageNano;
import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.network2.ApiEndpoint;
import com.norrara.wordchoco.network2.ApiGroup;
import com.norrara.wordchoco.network2.ApiGroupList;
import com.norrara.wordchoco.network2.IabInfoRequest;
import com.norrara.wordchoco.network2.IabInfoResponse;
import com.norrara.wordchoco.network2.RequestEnvelope;
import com.norrara.wordchoco.network2.ResponseEnvelope;
import com.norrara.wordchoco.network2.SkuRecord;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public final class GameServer {
    private static final double CONFIG_SEED = 5648132.5225;
    private static final double IAB_SEED = 627194.86096;
    private static final String IAB_PATH = "/iab/getinfo";

    /** The stand-in's private key (PKCS#8); its certificate is the asset wordchoco.pem. */
    private static final String PRIVATE_KEY = "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQClNhS+8CIC1LcctAkw/Op945oJ"
            + "Ngz1i0TfDnysLRZxU1abkiMrLcGrApOQ6JjfoPhgvnlYPZfznn8gUKUgajsZEnTdkX0D73K4C1pv"
            + "WTfrL9wHmSiqwvkCBGt3eQTgwmT8Ck2ctl9htmW8hDXfChe4ZpFXogIwVoDQkiW1AYF7YZKraP2a"
            + "PuD51ymob2gmrPmuZNAcnzMmz52BBl1An6HO5nRpKo2JL0GILdEPejgRUwcuR0L14t55Kf6L5+y1"
            + "gPaN9gbDNmspnx78RiwY9YAfQUEGZbNxo19cMgQadfPJG6Dmjhr7QhruL13/oNt1QmzNSyo7Wnej"
            + "rdUWuajR3FkfAgMBAAECggEAH3bkzZaLS7G6bA+Hvpo0iKRLxlxSbINJKxglu17c6tld4cQbyZHt"
            + "1AVqGEuMLe8IztgH4Tvd0CqL+JoTUNCaj8RZmIcoYZL9bLrQzusVgMe9Jn9PZPI8HVu9IeRc/vdW"
            + "5z+JF4MOOFxWFOizH9bavKZgIOn8c7tNzis/XjE6uUYGFD5m0mPnD2X+iP/0XjFfsd28C/j3OUjK"
            + "LCGLpL6nu2EMOEcS2wOxYOGQqqpJg8vZHLjJ5z8dzzZbGzj9P2QZ9tzEDri7skTes2X6dL/iNCv5"
            + "T/Wnm6v6ZaHi6PqHjFZMhJDCAB9HPFoGoPQgbHgZ/4hGXP+5d05mLPH2KKPVDQKBgQDWJu0r+hTm"
            + "tBaeJeAaWQ4i6K1aqh75DlzR5XwHWw7dmoflp7vnKmmdw4l23X6V8fltjecE7pE7LaVyWhSE8nd+"
            + "ywjcMgEYZE9GJlb9iJZ8MU4hkSz06P0ZMBywD1tmLJqm7Q7l9m5LMdrOBd1YqxKHoThSOK2cTu8e"
            + "ly5JUHKIJQKBgQDFft0935Evzv79dzUfYp+MgnmSELJuqI3MURqUSIWWuN7rb2phiR/60qQ30K7J"
            + "nQpPFySoOwEssocS+hECP5GWd1dPG08OJJ9GI963DkG6PrIAuXh1U1yhWUWmWqzFXHk/PahMWhKt"
            + "uhGd9DCeRY5tmBNWkwE6EVcoDpdRds9G8wKBgF4JVdgbxpXPuqbTZubq+CQoHAdV8KfYwLWCmcX5"
            + "HDv/IXGdCAvoOdyHApPpiy54xNhwmWM3Bxr/XkkqeRwwBHzu1wMqCgUV9yGMsGJAWiRK2k4vG5in"
            + "vowS7mX5OF9Tcs2eBw6/+YqXZ8dUF/BZnpdkGgEw1jtvBd1e8XpMEx7pAoGBALy4Yu+6EEHQGmfY"
            + "nsGz+2RIVaVXITqPBJjmM3DY8Ba76ACwQcacQxvqZxQS7MMptm0nX1cGszOkEWD35oLwfc17ksm7"
            + "/co1AqICqtLf47z2JiB9Gvd6RjzEUsMJSKl7mTzuTUFQnSK3eBgo/MBxFQ3y0R/cb8KuSUu0zbIB"
            + "x0YzAoGAJ+zvg/jAd7wI+PSjzrcSCPRwqSxAHMAhRjRe0mFEqnOJG9cjtPjmTpyo5M1H93+feyBs"
            + "uwa3+9v/EURqmBdarW8VTYESrOYRqO+tE42CN+yIxCZ5+P5awyIUbTp6VauroQZHAllZZn+YV966"
            + "30bO/FX+k4Zldc3yFJ7c8EdcTS0=";

    /** The catalogue per server-side type: product id, coins, picture. */
    private static final Object[][][] CATALOGUE = {
            {{"gold1", 1200L, 1}, {"gold2", 3600L, 2}, {"gold3", 6700L, 3}, {"gold4", 14700L, 4},
                    {"gold5", 31200L, 5}},
            {{"no_ads", 0L, 6}},
            {{"free", 50L, 7}}};

    private final HttpServer server;
    private final String base;
    private PrivateKey signingKey;

    private GameServer(InetSocketAddress address, String base) throws Exception {
        this.base = base;
        signingKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.DEFAULT)));
        server = HttpServer.create(address, 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts listening at the host and port of R.string.config_server_url (loopback only). */
    public static GameServer start(Context context) throws Exception {
        Uri uri = Uri.parse(context.getString(R.string.config_server_url));
        InetAddress host = InetAddress.getByName(uri.getHost());
        if (!host.isLoopbackAddress()) {
            throw new IOException("not a loopback address: " + uri);
        }
        return new GameServer(new InetSocketAddress(host, uri.getPort()),
                uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort());
    }

    /** Signs later config answers with another key (as a server whose key the app doesn't know). */
    public void setSigningKey(PrivateKey key) {
        signingKey = key;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer = null;
        try {
            byte[] body = read(exchange.getRequestBody());
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            if (IAB_PATH.equals(exchange.getRequestURI().getPath())) {
                IabInfoRequest request = MessageNano.mergeFrom(new IabInfoRequest(), e.decryptPayload(body, IAB_SEED));
                answer = e.encryptPayload(MessageNano.toByteArray(products(request)), IAB_SEED);
            } else {
                RequestEnvelope request = MessageNano.mergeFrom(new RequestEnvelope(), e.decryptPayload(body, CONFIG_SEED));
                answer = e.encryptPayload(MessageNano.toByteArray(config(request)), CONFIG_SEED);
            }
        } catch (Exception ex) {
            answer = null;
        }
        if (answer == null) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** The endpoint list for the app that asks (code 1), or code 0 when the request names none. */
    private ResponseEnvelope config(RequestEnvelope request) throws Exception {
        ResponseEnvelope response = new ResponseEnvelope();
        if (request.appInfo == null || request.appInfo.packageName.isEmpty()) {
            return response;
        }
        ApiEndpoint iab = new ApiEndpoint();
        iab.apiName = "iabGetinfo";
        iab.url = base + IAB_PATH;
        ApiGroup group = new ApiGroup();
        group.endpoints = new ApiEndpoint[]{iab};
        ApiGroupList list = new ApiGroupList();
        list.groups = new ApiGroup[]{group};
        response.code = 1;
        response.payload = MessageNano.toByteArray(list);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(signingKey);
        signer.update(response.payload);
        response.signature = signer.sign();
        return response;
    }

    /**
     * The products of each server-side type the request names ("1" coins, "2" no ads, "3" the free
     * reward), in the request's order, which gives their priority. No purchase-check key is given.
     */
    private static IabInfoResponse products(IabInfoRequest request) {
        List<SkuRecord> records = new ArrayList<>();
        for (String type : request.installedPackages) {
            int index;
            try {
                index = Integer.parseInt(type) - 1;
            } catch (NumberFormatException ex) {
                continue;
            }
            if (index < 0 || index >= CATALOGUE.length) {
                continue;
            }
            for (Object[] product : CATALOGUE[index]) {
                SkuRecord record = new SkuRecord();
                record.type = "inapp";
                record.productId = (String) product[0];
                record.coins = (Long) product[1];
                record.pictureId = (Integer) product[2];
                record.priority = records.size() + 1;
                record.discount = 1f;
                record.active = true;
                records.add(record);
            }
        }
        IabInfoResponse response = new IabInfoResponse();
        response.skus = records.toArray(new SkuRecord[0]);
        return response;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
