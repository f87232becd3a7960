package com.taltevel.ads.ext;

import android.os.Bundle;

import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.model.VPage;

/**
 * Made by an extension for the sources it serves: PageAdLoader asks it for the adapter of a policy
 * entry and for the extras that go into that entry's request bundle.
 */
public interface IAdNetworkAdapterCreator {
    /**
     * Null when the creator does not serve the entry's source; the entry is then skipped.
     */
    AdNetworkAdapter getAdapter(VPage.VAd vAd);

    /**
     * Extras added to the request bundle, or null for none.
     */
    Bundle getRequestParams(VPage.VAd vAd);
}
