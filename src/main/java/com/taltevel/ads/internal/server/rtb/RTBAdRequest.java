/*
 * Loads RTB offers through ServerAdLoader from the endpoint stored under the cloud config key
 * "rtbGetAd" and turns the outcome into OfferCallback calls. Each loaded OfferInfo becomes its own
 * RTBAd, and the whole list goes to onLoaded. An empty list or a network error goes to onFailure
 * instead.
 */
package com.taltevel.ads.internal.server.rtb;

import android.content.Context;

import com.taltevel.ads.internal.config.CloudConfig;
import com.taltevel.ads.internal.server.ServerAdLoader;
import com.taltevel.ads.internal.server.offer.OfferCallback;
import com.taltevel.ads.internal.server.model.OfferInfo;

import java.util.ArrayList;
import java.util.List;

import com.android.volley.VolleyError;

public final class RTBAdRequest extends ServerAdLoader {

    private Context context;

    private OfferCallback listener;

    public RTBAdRequest(Context context) {
        super(context);
        this.context = context;
    }

    public final void setListener(OfferCallback listener) {
        this.listener = listener;
    }

    @Override
    protected final void onOffersLoaded(List<OfferInfo> offerInfoList) {
        // An empty list counts as "no fill"; when no listener is set, loaded offers are dropped
        // without building any RTBAd.
        if (offerInfoList.size() > 0) {
            if (listener != null) {
                List<RTBAd> rtbAds = new ArrayList<>();
                for (OfferInfo offer : offerInfoList) {
                    RTBAd rtbAd = new RTBAd(context);
                    rtbAd.setOfferInfo(offer);
                    rtbAds.add(rtbAd);
                }
                listener.onLoaded(rtbAds);
            }
        } else {
            notifyFailure("no fill");
        }
    }

    @Override
    public final void onError(VolleyError volleyError) {
        // A null error still reports a failure, with "no fill" as the message; a real error passes
        // on its own message, which may itself be null.
        if (volleyError != null) {
            notifyFailure(volleyError.getMessage());
        } else {
            notifyFailure("no fill");
        }
    }

    @Override
    protected final String getUrl() {
        String url = CloudConfig.getInstance().getString("rtbGetAd");
        return url;
    }

    /**
     * Failures are dropped without notice when no listener is set.
     */
    private void notifyFailure(String message) {
        if (listener != null) {
            listener.onFailure(message);
        }
    }

}
