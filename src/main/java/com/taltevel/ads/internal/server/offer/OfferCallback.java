package com.taltevel.ads.internal.server.offer;

import java.util.List;

/**
 * onFailure gets "no fill" for empty results, or the network error's message, which may be null.
 */
public interface OfferCallback<T> {
    void onLoaded(List<T> offers);

    void onFailure(String error);
}
