package com.taltevel.ads.internal.utils;

/**
 * The short name DeviceInfo gives the location pair (latitude first).
 */
public class m<F, S> extends ValuePair<F, S> {
    public m(F first, S second) {
        super(first, second);
    }
}
