/*
 * Finds the URL for a named API by posting a description of the device and app to a configuration
 * server, checking the signed reply against a bundled certificate, and searching the verified
 * endpoint list. getApiUrl blocks for the whole round trip and for any reachability probes. For
 * that reason fetchApiUrlAsync runs it on a new thread and hands the result to the main looper
 * through ResolveTask and PostResultTask. ApiRequest encodes the request, decodes the reply and
 * gives successful replies a 24-hour cache entry.
 */
package com.norrara.wordchoco.network2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.grandleaf.wordchoco.R;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.norrara.wordchoco.network.ProtoRequest;
import com.norrara.wordchoco.network.VolleyQueue;
import com.norrara.wordchoco.utils.HashUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public final class ApiUrlResolver {

    public interface ResultCallback {
        void onResult(boolean success, String apiName, String url);
    }

    /**
     * Names of APIs whose URL must answer a probe before it is returned. For names not in this
     * set, the first matching endpoint is returned without probing.
     */
    private static Set<String> retryApis;
    static {
        retryApis = new HashSet<>();
    }

    /**
     * Returns "" when no reply arrives or the reply fails its checks. Returns null when the
     * verified list has no usable endpoint for apiName, so callers should test the result with
     * TextUtils.isEmpty.
     */
    public static String getApiUrl(Context context, String apiName) {
        ResponseEnvelope responseEnvelope =  requestServerConfig(context);
        String url = "";
        if (responseEnvelope != null) {
            url = resolveUrl(context, responseEnvelope, apiName);
            new StringBuilder("pick url apiName ").append(apiName).append(" url ").append(url);
        }
        return url;
    }

    public static void fetchApiUrlAsync(Context context, String apiName, ApiUrlResolver.ResultCallback callback) {
        // The Handler is bound to the main looper, so the callback runs on the main thread while
        // the lookup runs on the new thread.
        Handler handler = new Handler(context.getMainLooper());
        new Thread(new ResolveTask(context, apiName, handler, callback)).start();
    }

    private static String resolveUrl(Context context, ResponseEnvelope responseEnvelope, String apiName) {
        try {
            // Only a reply with code 1 is considered. Any other code, an unreadable certificate, a
            // failed check or a parse error yields "".
            if (responseEnvelope.code == 1) {
                X509Certificate sdkCertificate =
                        parseCertificate(context.getAssets().open("wordchoco.pem"));
                byte[] payload = responseEnvelope.payload;
                PublicKey certificateKey = sdkCertificate.getPublicKey();
                byte[] signature = responseEnvelope.signature;
                // The certificate's key is re-encoded and rebuilt through an RSA KeyFactory, so a
                // non-RSA key throws here and falls into the catch.
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(certificateKey.getEncoded());
                PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
                Signature verifier = Signature.getInstance("SHA1withRSA");
                verifier.initVerify(publicKey);
                verifier.update(payload);

                // The API list is only used when its signature matches the bundled certificate
                if (verifier.verify(signature)) {
                    ApiGroupList apiGroupList =
                            MessageNano.mergeFrom(new ApiGroupList(), responseEnvelope.payload);
                    return findEndpointUrl(apiGroupList, apiName);
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Synchronized on the class, so concurrent lookups wait for one another instead of sending
     * parallel config requests. Returns null on a timeout, an interruption or any request error.
     */
    private static synchronized ResponseEnvelope requestServerConfig(Context context) {
        ResponseEnvelope result = null;
        try {
            RequestEnvelope requestEnvelope = new RequestEnvelope();
            requestEnvelope.appInfo = buildAppInfo(context);

            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.appId = com.norrara.wordchoco.utils.DeviceInfo.getDeviceIdentifier(context);
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountryCode = telephonyManager.getSimCountryIso();
            // Sends the SIM country in upper case (for example, "jp" becomes "JP") and falls back
            // to the default locale's country when the SIM reports none.
            deviceInfo.simCountry = TextUtils.isEmpty(simCountryCode) ? Locale.getDefault().getCountry() : simCountryCode.toUpperCase();
            deviceInfo.networkCountry = telephonyManager.getNetworkCountryIso();
            deviceInfo.locale = context.getResources().getConfiguration().locale.toString();
            deviceInfo.networkOperator = telephonyManager.getNetworkOperatorName();
            deviceInfo.networkType = telephonyManager.getNetworkType();
            deviceInfo.manufacturer = Build.MANUFACTURER;
            deviceInfo.model = Build.MODEL;
            deviceInfo.fingerprint = Build.FINGERPRINT;
            deviceInfo.product = Build.PRODUCT;
            deviceInfo.language = Locale.getDefault().getLanguage();
            deviceInfo.sdkVersion = Build.VERSION.SDK_INT;
            deviceInfo.appChannel = com.norrara.wordchoco.utils.DeviceInfo.getHashedDeviceId(context);
            deviceInfo.extra = "";
            requestEnvelope.deviceInfo = deviceInfo;

            RequestFuture<ResponseEnvelope> future = RequestFuture.newFuture();

            // The future serves as both the listener and the error listener, so future.get either
            // returns the parsed envelope or throws.
            ApiRequest request = new ApiRequest(context.getString(R.string.config_server_url), requestEnvelope, future, future);
            request.setRetryPolicy(new DefaultRetryPolicy());
            // With caching on and the 24-hour entry set in parseNetworkResponse, Volley can answer
            // repeat lookups from its cache.
            request.setShouldCache(true);
            future.setRequest(request);
            VolleyQueue.getRequestQueue().add(request);

            result = future.get(10000, TimeUnit.MILLISECONDS);
        } catch (Exception exc) {
        }
        return result;
    }

    /**
     * Both outgoing and incoming bytes go through e.encryptPayload and e.decryptPayload with the same
     * appKey value.
     */
    static final class ApiRequest extends ProtoRequest<RequestEnvelope, ResponseEnvelope> {

        public ApiRequest(
                String url,
                RequestEnvelope requestEnvelope,
                Response.Listener<ResponseEnvelope> listener,
                Response.ErrorListener errorListener) {

            super(url, requestEnvelope, listener, errorListener);
        }

        @Override
        protected final Response<ResponseEnvelope> parseNetworkResponse(NetworkResponse response) {
            Response<ResponseEnvelope> parsedResponse = super.parseNetworkResponse(response);
            if (parsedResponse == null) {
                parsedResponse = Response.error(new VolleyError("invalid response"));
            } else if (parsedResponse.isSuccess()) {
                // Replaces the header-derived cache entry with one that expires 24 hours after
                // parsing. Because softTtl equals ttl, Volley does not refresh early. For example,
                // a reply parsed at time T ms stays valid until T + 86,400,000 ms. The raw
                // response bytes are stored, so a cache hit is decoded again through parse.
                Cache.Entry cacheEntry = new Cache.Entry();
                cacheEntry.data = response.data;
                cacheEntry.serverDate = System.currentTimeMillis();
                cacheEntry.ttl = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(24);
                cacheEntry.softTtl = cacheEntry.ttl;
                parsedResponse = Response.success(parsedResponse.result, cacheEntry);
            }
            return parsedResponse;
        }

        @Override
        public final ResponseEnvelope parse(byte[] bytes) throws InvalidProtocolBufferNanoException {
            return decodeResponse(bytes);
        }

        @Override
        public final byte[] serialize(RequestEnvelope requestEnvelope) {
            return encryptRequest(requestEnvelope);
        }

        /**
         * An IOException from e.decryptPayload is reported as InvalidProtocolBufferNanoException,
         * the only checked exception parse declares.
         */
        private static ResponseEnvelope decodeResponse(byte[] bytes) throws InvalidProtocolBufferNanoException {
            try {
                final double appKey = 5648132.5225;
                byte[] payload = android.support.constraint.a.a.e.decryptPayload(bytes, appKey);
                // InvalidProtocolBufferNanoException is itself an IOException, so a malformed
                // decoded payload also lands in the catch below and is reported as "decrypt fail".
                return MessageNano.mergeFrom(new ResponseEnvelope(), payload);
            } catch (IOException e) {
                throw new InvalidProtocolBufferNanoException("decrypt fail");
            }
        }

        private byte[] encryptRequest(RequestEnvelope requestEnvelope) {
            byte[] payload;
            try {
                final double appKey = 5648132.5225;
                // super.serialize first produces the protobuf bytes, and those bytes are then
                // transformed before sending.
                payload = android.support.constraint.a.a.e.encryptPayload(super.serialize(requestEnvelope), appKey);
            } catch (IOException e) {
                e.printStackTrace();
                // On failure the request goes out with an empty body instead of being aborted.
                payload = new byte[0];
            }
            return payload;
        }

        @Override
        public final Map<String, String> getHeaders() throws AuthFailureError {
            // Builds a fresh map holding only the client-time header, so headers the superclass
            // would supply are not merged in.
            Map<String, String> headers = new HashMap<>();
            headers.put("LBE-ClientTime", String.valueOf(System.currentTimeMillis()));
            return headers;
        }
    }

    private static <T> T requireNonNull(T obj, Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }

    /**
     * Scans groups in order and the endpoints within each group in order. The first endpoint whose
     * name matches and that passes any required probe wins, so a later endpoint with the same name
     * acts as a fallback when an earlier one fails its probes. Returns null when nothing
     * qualifies, and throws NullPointerException when the list, its groups array or apiName is
     * null.
     */
    private static String findEndpointUrl(ApiGroupList apiGroupList, String apiName) {
        requireNonNull(apiGroupList, "apiGroupList is null");
        requireNonNull(apiGroupList.groups, "group is null");
        requireNonNull(apiName, "api name is null");
        for (ApiGroup group : apiGroupList.groups) {
            if (group.endpoints == null) {
                continue;
            }
            for (ApiEndpoint endpoint : group.endpoints) {
                if (TextUtils.equals(apiName, endpoint.apiName)) {
                    boolean isUrlConnected = true;
                    if (retryApis.contains(apiName)) {
                        isUrlConnected = false;
                        int retryTime = 0;
                        // Makes up to 3 probes, sleeping 3 seconds after each failure, including
                        // the last. With the 15-second connect and 10-second read timeouts, one
                        // endpoint can take about 3 × (15 + 10 + 3) = 84 seconds.
                        while (retryTime < 3) {
                            if (isUrlReachable(endpoint.url)) {
                                isUrlConnected = true;
                                break;
                            }
                            retryTime++;
                            SystemClock.sleep(3000);
                        }
                    }

                    if (isUrlConnected) {
                        return endpoint.url;
                    }

                }
            }
        }
        return null;
    }

    /**
     * Returns true when the endpoint answers a plain GET with 405 (Method Not Allowed).
     */
    private static boolean isUrlReachable(String urlString) {
        boolean reachable = false;
        try {
            // The URL is trimmed first. A malformed URL or any connection error leaves the result
            // false.
            URL url = new URL(urlString.trim());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // For https the connection trusts only the CA loaded by TrustedSslFactory. If that CA
            // failed to load, createSocketFactory throws and the probe reports false.
            if (TextUtils.equals("https", url.getProtocol())) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(TrustedSslFactory.getInstance().createSocketFactory());
            }
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.connect();
            // Any other status, including 200, counts as unreachable.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_BAD_METHOD) {
                reachable = true;
            }
        } catch (Exception ignored) {
        }
        return reachable;
    }

    private static AppInfo buildAppInfo(Context context) {
        AppInfo appInfo = new AppInfo();
        // The channel and version fields are fixed values set here, not read from the package
        // manager.
        appInfo.channel = "B1";
        appInfo.packageName = context.getPackageName();
        appInfo.deviceId = com.norrara.wordchoco.utils.DeviceInfo.getSignatureHash(context);
        appInfo.versionCode = 16;
        appInfo.versionName = "1.0.3906";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Digests the installed APK file. If this fails, apkDigest stays "" and
            // AppInfo.writeTo leaves field 6 out.
            appInfo.apkDigest = HashUtils.digestFile(new File(packageInfo.applicationInfo.sourceDir));
        } catch (Exception ignored) {
        }
        return appInfo;
    }

    /**
     * Closes the stream in every case, including when certificate parsing throws.
     */
    private static X509Certificate parseCertificate(InputStream inputStream) throws IOException, GeneralSecurityException {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            Certificate cert = certFactory.generateCertificate(inputStream);
            return (X509Certificate) cert;
        } finally {
            inputStream.close();
        }
    }
}
