/*
 * Registers the Unity extension: it advertises sources 22 and 21, hands out a new
 * UnityAdapterCreator and UnityViewController on every call, and does nothing on init.
 */
package com.taltevel.unity;

import android.content.Context;
import android.support.v7.app.c_2;

import com.taltevel.ads.ext.IAdNetworkAdapterCreator;
import com.taltevel.ads.ext.IVirgoExt;

public class VirgoExtUnity implements IVirgoExt {

    /**
     * The same array instance is returned to every caller.
     */
    private int sources[] = new int[]{22, 21};

    @Override
    public void init(Context context) {

    }

    @Override
    public int[] supportedSources() {
        return sources;
    }

    @Override
    public IAdNetworkAdapterCreator getAdNetworkAdapterCreator(int slotId) {
        // slotId is not used; every slot gets a new creator.
        UnityAdapterCreator adapterCreator = new UnityAdapterCreator();
        return adapterCreator;
    }

    @Override
    public c_2 getVNativeAdController(int adSource) {
        c_2 controller = new UnityViewController();
        return controller;
    }
}
