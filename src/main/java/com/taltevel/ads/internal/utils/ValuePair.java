package com.taltevel.ads.internal.utils;

/**
 * Two values, first and second.
 */
public class ValuePair<F, S> {
    public final F first;
    public final S second;

    public ValuePair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
