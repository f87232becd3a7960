/*
 * Contract that an extension module meets for ExtensionLoader: initialize with a Context, list the
 * source codes it serves, and return an adapter creator and a c_2 value per code. Null values are
 * skipped at registration.
 */
package com.taltevel.ads.ext;

import android.content.Context;
import android.support.v7.app.c_2;

public interface IVirgoExt {
    void init(Context context);

    int[] supportedSources();

    IAdNetworkAdapterCreator getAdNetworkAdapterCreator(int adSource);

    c_2 getVNativeAdController(int adSource);
}
