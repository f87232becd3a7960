/*
 * Supplies a VPolicy for a URL; PolicyFetcher implements it over the network.
 */
package com.taltevel.ads.internal.policy;

import com.taltevel.ads.internal.model.VPolicy;

public interface PolicySource {
    VPolicy fetchPolicy(String url);
}
