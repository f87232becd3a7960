/*
 * Declares the AppLovin extension. It advertises sources 13 and 14 but registers only 14 as a
 * mediation source on init, and it returns a new adapter creator and controller on each call,
 * whatever source is passed.
 */
package com.taltevel.applovin;

import android.content.Context;

import com.taltevel.ads.ext.ExtensionLoader;
import com.taltevel.ads.ext.IAdNetworkAdapterCreator;
import com.taltevel.ads.ext.IVirgoExt;

public class VirgoExtAppLovin implements IVirgoExt {
    private int[] sources = {13, 14};

    @Override
    public void init(Context context) {
        ExtensionLoader.registerMediationSources(new int[]{14});
    }

    @Override
    public int[] supportedSources() {
        return sources;
    }

    @Override
    public IAdNetworkAdapterCreator getAdNetworkAdapterCreator(int i) {
        return new AppLovinAdapterCreator();
    }

    @Override
    public android.support.v7.app.c_2 getVNativeAdController(int i) {
        return new AppLovinNativeAdController();
    }
}
