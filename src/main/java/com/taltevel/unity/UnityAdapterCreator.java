/*
 * Maps ad sources 21 and 22 to a new UnityAdapter and packs the placement and source into the
 * request bundle.
 */
package com.taltevel.unity;

import android.os.Bundle;

import com.taltevel.ads.ext.IAdNetworkAdapterCreator;
import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.model.VPage;

public final class UnityAdapterCreator implements IAdNetworkAdapterCreator {
	@Override
	public AdNetworkAdapter getAdapter(VPage.VAd ad) {
		AdNetworkAdapter adapter = null;
		int adSource = ad.getAdSource();
		// Any other source yields null.
		if (adSource == 22 || adSource == 21) {
			adapter = new UnityAdapter();
		}
		return adapter;
	}

	@Override
	public Bundle getRequestParams(VPage.VAd ad) {
		Bundle bundle = new Bundle();
		bundle.putString("zoneId", ad.getPlacementId());
		// Read by UnityAdapter.requestAd to tag the built VNativeAd.
		bundle.putInt("adSource", ad.getAdSource());
		return bundle;
	}

}
