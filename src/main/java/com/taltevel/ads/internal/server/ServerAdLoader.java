package com.taltevel.ads.internal.server;

import android.content.Context;
import android.support.constraint.a.a.e;
import android.text.TextUtils;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.server.model.OfferInfo;
import com.taltevel.ads.internal.server.model.PsDevInfo;
import com.taltevel.ads.internal.server.model.ServerAdRequest;
import com.taltevel.ads.internal.server.model.ServerAdsInfo;
import com.taltevel.ads.internal.utils.DeviceUtils;
import com.taltevel.ads.internal.utils.FacebookAttribution;
import com.taltevel.ads.internal.utils.Logger;
import com.taltevel.ads.internal.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Fetches offers for the URL a subclass supplies and reports back through onOffersLoaded or
 * onError. The request is built and queued on a background executor, so both callbacks run later
 * and off the caller's thread.
 */
public abstract class ServerAdLoader {
    Context context;

    public ServerAdLoader(Context context) {
        this.context = context;
    }

    public final void load() {

        ThreadUtils.getExecutor().execute(new Runnable() {
            // Never changed, so every request asks the server for one ad.
            private int adCount = 1;

            @Override
            public final void run() {
                try {

                    Context context = ServerAdLoader.this.context.getApplicationContext();
                    ServerAdRequest serverAdRequest = new ServerAdRequest();
                    int count = this.adCount;
                    serverAdRequest.setClientInfo(e.buildAdClientInfo(context));
                    serverAdRequest.setDeviceInfo(e.buildAdDeviceInfo(context));
                    PsDevInfo psDevInfo = new PsDevInfo();
                    psDevInfo.setAndroidAdId(DeviceUtils.getAdvertisingId(context));
                    psDevInfo.setAndroidId(DeviceUtils.getAndroidId(context));
                    psDevInfo.setFbAid(FacebookAttribution.getInstance(VirgoSDK.getAppContext()).getAttributionId());
                    // The Bluetooth MAC is always sent as an empty string.
                    psDevInfo.setBtMac("");
                    psDevInfo.setMac(DeviceUtils.getMacAddress("wlan0"));
                    psDevInfo.setImei(DeviceUtils.getImei(context));
                    psDevInfo.setVersionName(DeviceUtils.getVersionName(context));
                    serverAdRequest.setPsDevInfo(psDevInfo);
                    serverAdRequest.setAdCount(count);
                    CompressedJsonRequest compressedJsonRequest = new CompressedJsonRequest(ServerAdLoader.this.getUrl(), serverAdRequest.toJsonObject(), new Response.Listener<JSONObject>() {
                        @Override
                        public final void onResponse(JSONObject response) {
                            // onError(null) covers three cases: a null response, no offer list, or
                            // no offer left after filtering. A null error therefore means no fill,
                            // not a network failure.
                            if (response != null) {
                                ServerAdsInfo serverAdsInfo = e.parseServerAdsInfo(response);
                                List<OfferInfo> offers = new ArrayList<OfferInfo>();
                                if (serverAdsInfo != null && serverAdsInfo.getOffers() != null) {
                                    Logger.debug("server", "ad Sever : " + serverAdsInfo.getOffers().size());
                                    if (serverAdsInfo.getOffers().size() > 0) {

                                        // keep offers with a title whose package is not installed yet
                                        for (int i = 0; i < serverAdsInfo.getOffers().size(); i++) {
                                            OfferInfo offerInfo = serverAdsInfo.getOffers().get(i);
                                            if (!(offerInfo == null || TextUtils.isEmpty(offerInfo.getTitle()))) {
                                                if (!TextUtils.isEmpty(offerInfo.getPkgName())) {
                                                    if (!DeviceUtils.isAppInstalled(ServerAdLoader.this.context, offerInfo.getPkgName())) {
                                                        offers.add(offerInfo);
                                                    }
                                                } else {
                                                    offers.add(offerInfo);
                                                }
                                            }
                                        }
                                        // onOffersLoaded is only ever called with at least one
                                        // offer.
                                        if (offers.size() > 0) {
                                            ServerAdLoader.this.onOffersLoaded(offers);
                                            return;
                                        }

                                    }
                                }
                                ServerAdLoader.this.onError(null);
                            } else {
                                ServerAdLoader.this.onError(null);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public final void onErrorResponse(VolleyError error) {
                            ServerAdLoader.this.onError(error);
                        }
                    });
                    // 8000 ms timeout with one retry. The backoff multiplier of 1.0 doubles the
                    // timeout for the retry, so it waits 16000 ms.
                    compressedJsonRequest.setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1.0f));
                    // Caching follows the headers parsed in
                    // CompressedJsonRequest.parseNetworkResponse, so a repeated load may be
                    // answered without a network call.
                    compressedJsonRequest.setShouldCache(true);
                    // The tag is this Runnable, which is new for every load() call, so it
                    // identifies exactly one request.
                    compressedJsonRequest.setTag(this);
                    e.setRequestQueueContext(ServerAdLoader.this.context);
                    e.getRequestQueue().add(compressedJsonRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    protected abstract void onOffersLoaded(List<OfferInfo> list);

    /**
     * Receives null when the server returned nothing usable.
     */
    public abstract void onError(VolleyError e);

    /**
     * Called on the background thread each time load() runs.
     */
    protected abstract String getUrl();
}
