/*
 * Maps a VAd's source number to an AppLovin adapter: 13 yields the interstitial adapter, 14 the
 * incentivized one, and any other source yields null.
 */
package com.taltevel.applovin;

import android.os.Bundle;

import com.taltevel.ads.ext.IAdNetworkAdapterCreator;
import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.model.VPage;

public final class AppLovinAdapterCreator implements IAdNetworkAdapterCreator {
    @Override
    public final AdNetworkAdapter getAdapter(VPage.VAd vAd) {
        int adSource = vAd.getAdSource();
        if (adSource == 13) {
            return new AppLovinInterstitialAdapter();
        }
        if (adSource == 14) {
            return new AppLovinIncentivizedAdapter();
        }
        return null;
    }

    @Override
    public final Bundle getRequestParams(VPage.VAd vAd) {
        // No extra request parameters are supplied for either source.
        return null;
    }
}
