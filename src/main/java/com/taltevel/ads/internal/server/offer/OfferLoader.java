package com.taltevel.ads.internal.server.offer;

import android.content.Context;

import com.taltevel.ads.internal.config.CloudConfig;
import com.taltevel.ads.internal.server.ServerAdLoader;
import com.taltevel.ads.internal.server.model.OfferInfo;
import com.taltevel.ads.internal.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.VolleyError;

/**
 * Turns server offers into OfferAd objects and routes every outcome to a single OfferCallback.
 */
public final class OfferLoader extends ServerAdLoader {
    private Context context;
    private OfferCallback listener;

    public OfferLoader(Context context) {
        super(context);
        this.context = context;
    }

    public final void setListener(OfferCallback offerCallback) {
        this.listener = offerCallback;
    }

    @Override
    protected final void onOffersLoaded(List<OfferInfo> list) {
        // The base loader never passes an empty list. This "no fill" branch only matters for other
        // callers.
        if (list.size() > 0) {
            // Without a listener the offers are discarded silently.
            if (this.listener != null) {
                OfferCallback offerCallback = this.listener;
                List<OfferAd> offers = new ArrayList<>();
                for (OfferInfo offerInfo : list) {
                    OfferAd offerAd = new OfferAd(this.context);
                    offerAd.setOffer(offerInfo);
                    offers.add(offerAd);
                }
                offerCallback.onLoaded(offers);
                return;
            }
            return;
        }
        notifyFailure("no fill");
    }

    @Override
    public final void onError(VolleyError volleyError) {
        // A null error from the base loader means the server had no usable offers.
        if (volleyError != null) {
            notifyFailure(volleyError.getMessage());
        } else {
            notifyFailure("no fill");
        }
    }

    @Override
    public final String getUrl() {
        // Read from the cloud config on every load, so a config change affects the next request.
        String url = CloudConfig.getInstance().getString("affGetAd");
        Logger.debug("ad_sdk", "get server ad url from cc. url : " + url);
        return url;
    }

    /**
     * Failures are dropped when no listener is set.
     */
    private void notifyFailure(String message) {
        if (this.listener != null) {
            this.listener.onFailure(message);
        }
    }
}
