package com.taltevel.ads.internal.utils;

/**
 * The short name DeviceInfo gives the location pair.
 */
public class m<F, S> extends GeoLocation<F, S> {
    public m(F first, S second) {
        super(first, second);
    }
}
