/*
 * Stand-in for the ad SDK's own backend (not to be had): a small HTTP server on loopback that
 * answers the policy, the API list, offer and RTB ads, their beacons and the ad event reports in
 * the formats the SDK reads. Every answer is built from the request it is sent. Whatever needs it
 * starts it; it listens at the address of the setting R.string.virgo_config_url, which must be a
 * loopback address.
 */
package com.taltevel.adserver;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.ad;

import com.grandleaf.wordchoco.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.InflaterInputStream;

public final class AdServer {
    /** Sources of each page, in priority order; a page offers those the client says it can load. */
    private static final int[][] PAGE_SOURCES = {
            {11, 13, 22, 20, 25, 7}, {11, 13, 22, 20, 25}, {11, 13, 22, 20, 25},
            {12, 4, 10, 3, 7, 23}, {15, 14, 21, 24, 26}};
    /** Sources the server itself fills. */
    private static final int[] SERVER_SOURCES = {7, 23};

    private final HttpServer server;
    private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    private final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    private int policyCount;
    private int offerCount;

    private AdServer(InetSocketAddress address) throws IOException {
        server = HttpServer.create(address, 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts listening at the host and port of R.string.virgo_config_url (loopback only). */
    public static AdServer start(Context context) throws IOException {
        Uri uri = Uri.parse(context.getString(R.string.virgo_config_url));
        InetAddress host = InetAddress.getByName(uri.getHost());
        if (!host.isLoopbackAddress()) {
            throw new IOException("not a loopback address: " + uri);
        }
        return new AdServer(new InetSocketAddress(host, uri.getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    /** Method and path of every request, in order. */
    public List<String> hits() {
        return new ArrayList<>(hits);
    }

    /** The decoded bodies of the event reports. */
    public List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        hits.add(method + " " + path);
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body = readAll(exchange.getRequestBody());
        int code = 200;
        byte[] reply = new byte[0];
        try {
            if (path.endsWith("/policy") && method.equals("POST")) {
                reply = policy(new JSONObject(new String(body, StandardCharsets.UTF_8))).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/config")) {
                reply = config(base).toString().getBytes(StandardCharsets.UTF_8);
            } else if ((path.endsWith("/affGetAd") || path.endsWith("/rtbGetAd")) && method.equals("POST")) {
                JSONObject request = new JSONObject(new String(ad.g.a_2.b(body), StandardCharsets.UTF_8));
                reply = ad.g.a_2.a(offers(base, request).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("/affReport") && method.equals("PUT")) {
                JSONObject report = new JSONObject(new String(readAll(new InflaterInputStream(
                        new java.io.ByteArrayInputStream(body))), StandardCharsets.UTF_8));
                reports.add(report);
                reply = new JSONObject().put("status", 0).toString().getBytes(StandardCharsets.UTF_8);
            } else if (!path.contains("/beacon/")) {
                code = 404;
            }
        } catch (JSONException | IOException e) {
            code = 400;
            reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type",
                path.endsWith("GetAd") ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        if (reply.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
        }
        exchange.close();
    }

    /** A policy for the sources the client lists in extraInfo.virgoMediation, keyed to its package. */
    private synchronized JSONObject policy(JSONObject request) throws JSONException {
        JSONObject extra = request.optJSONObject("extraInfo");
        JSONArray sent = extra != null ? extra.optJSONArray("virgoMediation") : null;
        List<Integer> known = new ArrayList<>();
        for (int i = 0; sent != null && i < sent.length(); i++) {
            known.add(sent.getInt(i));
        }
        for (int source : SERVER_SOURCES) {
            known.add(source);
        }
        JSONObject client = request.optJSONObject("clientInfo");
        String pkg = client != null ? client.optString("pkgName") : "";
        JSONObject cacheTtl = new JSONObject();
        JSONArray pages = new JSONArray();
        for (int p = 0; p < PAGE_SOURCES.length; p++) {
            int pageId = p + 1;
            JSONArray ads = new JSONArray();
            for (int source : PAGE_SOURCES[p]) {
                if (known.contains(source)) {
                    JSONObject ad = new JSONObject().put("placementId", pkg + "/" + pageId + "/" + source)
                            .put("adSource", source).put("adGetDelay", 0).put("adWaitDelay", 15000)
                            .put("width", 320).put("height", 50);
                    if (source == 10) {
                        // native express: the range (dp) the requested size is clamped to; it holds the banner slot
                        ad.put("minWidth", 280).put("maxWidth", 1200).put("minHeight", 32).put("maxHeight", 50);
                    }
                    ads.put(ad);
                    cacheTtl.put(String.valueOf(source), 60);
                }
            }
            pages.put(new JSONObject().put("pageId", pageId).put("enable", true)
                    .put("interval", pageId == 1 ? "30s" : pageId <= 3 ? "60s" : "0s")
                    .put("countInterval", 1).put("adRefreshInterval", pageId == 4 ? 60 : 0)
                    .put("disableAutoAdRefresh", pageId != 4).put("ads", ads));
        }
        JSONObject sdkInfo = new JSONObject()
                .put("adMob", new JSONObject().put("appId", pkg + "~admob"))
                .put("applovin", new JSONObject().put("appId", pkg + "~applovin"))
                .put("unityAds", new JSONObject().put("appId", pkg + "~unity"))
                .put("vungle", new JSONObject().put("appId", pkg + "~vungle"));
        return new JSONObject().put("status", 0).put("ttl", 12).put("policyId", 1000 + ++policyCount)
                .put("admobAppId", pkg + "~admob").put("adsInterval", "60s").put("expireTime", 0)
                .put("adsIntervalPageIds", new JSONArray().put(1).put(2).put(3))
                .put("adsMaxShowDaily", 15).put("natureFilterEnable", true).put("urreg", "")
                .put("ru", new JSONObject()).put("cacheTTL", cacheTtl).put("initAdSdkInfo", sdkInfo)
                .put("policy", pages);
    }

    /** The API list: every service at this server's own address. */
    private static JSONObject config(String base) throws JSONException {
        JSONArray apis = new JSONArray();
        for (String name : new String[]{"affGetAd", "rtbGetAd", "affReport"}) {
            apis.put(new JSONObject().put("name", name).put("url", base + "/virgo/" + name));
        }
        return new JSONObject().put("status", 0).put("ttl", 12).put("expireTime", 0).put("apiList", apis);
    }

    /** adCount offers for the requesting app, each with its own beacons at this server. */
    private synchronized JSONObject offers(String base, JSONObject request) throws JSONException {
        JSONObject client = request.optJSONObject("clientInfo");
        String pkg = client != null ? client.optString("pkgName") : "";
        JSONArray offers = new JSONArray();
        for (int i = 0; i < Math.max(1, request.optInt("adCount")); i++) {
            int id = ++offerCount;
            String beacon = base + "/virgo/beacon/" + id;
            offers.put(new JSONObject().put("appId", String.valueOf(id)).put("pkgName", pkg + ".offer" + id)
                    .put("title", "Offer " + id).put("appShortDesc", "For " + pkg).put("ctaBtn", "Install")
                    .put("psCid", id).put("rating", 4.5)
                    .put("clickUrls", new JSONArray().put(new JSONObject()
                            .put("clickUrl", beacon + "/click").put("impressionUrl", beacon + "/impression")))
                    .put("impBeacons", new JSONArray().put(beacon + "/imp"))
                    .put("clickBeacons", new JSONArray().put(beacon + "/clk")));
        }
        return new JSONObject().put("status", "ok").put("offers", offers);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
