/*
 * Process-wide registry, reached through INSTANCE, that maps integer ad-source codes to an adapter
 * creator and a c_2 value. It also keeps a list of source codes registered for Admob mediation.
 * ExtensionLoader fills the maps from each extension it loads, and lookups go through the
 * synchronized getters.
 */
package com.taltevel.ads.ext;

import android.support.v7.app.c_2;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class AdNetworkManager {
    public static final AdNetworkManager INSTANCE = new AdNetworkManager();

    private SparseArray<IAdNetworkAdapterCreator> adNetworkAdapterCreatorMap = new SparseArray<>();
    private SparseArray<c_2> vNativeAdControllerMap = new SparseArray<>();
    /**
     * Duplicates are kept: registering code 13 twice leaves two entries.
     */
    private List<Integer> supportAdmobMediationAdSource = new ArrayList<>();

    public synchronized void regAdmobMediationAdSource(int... adSources) {
        for (int adSource : adSources) {
            supportAdmobMediationAdSource.add(adSource);
        }
        return;
    }

    /**
     * Hands out the backing list itself rather than a copy, so callers see later registrations and
     * any change they make lands in the registry.
     */
    public List<Integer> getAdmobMediationAdSource() {
        return supportAdmobMediationAdSource;
    }

    /**
     * Builds a fresh list of every source code that has an adapter creator, in SparseArray key
     * order, which is ascending; it is empty when none are registered. Sources registered only
     * with a c_2 value are left out.
     */
    public List<Integer> getVirgoMediationAdSource() {

        List<Integer> ret = new ArrayList<>();

        int count = adNetworkAdapterCreatorMap.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ret.add(adNetworkAdapterCreatorMap.keyAt(i));
            }
        }

        return ret;
    }

    /**
     * A null argument leaves any earlier entry for that source in place, while a non-null one
     * overwrites it, so the last non-null registration for a code wins.
     */
    public synchronized void regAdSource(int adSource,
                                         IAdNetworkAdapterCreator adNetworkAdapterCreator,
                                         c_2 vNativeAdController) {

        if (adNetworkAdapterCreator != null) {
            adNetworkAdapterCreatorMap.put(adSource, adNetworkAdapterCreator);
        }

        if (vNativeAdController != null) {
            vNativeAdControllerMap.put(adSource, vNativeAdController);
        }
    }

    public synchronized IAdNetworkAdapterCreator getAdNetworkAdapterCreator(int adSource) {
        return adNetworkAdapterCreatorMap.get(adSource);
    }

    public synchronized c_2 getVNativeAdController(int adSource) {
        return vNativeAdControllerMap.get(adSource);
    }
}
