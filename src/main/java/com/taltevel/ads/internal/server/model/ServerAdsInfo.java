package com.taltevel.ads.internal.server.model;

import java.util.List;

/**
 * Reply of the offer and RTB servers.
 */
public class ServerAdsInfo {
    private String status;
    private List<OfferInfo> offers;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<OfferInfo> getOffers() {
        return offers;
    }

    public void setOffers(List<OfferInfo> offers) {
        this.offers = offers;
    }
}
