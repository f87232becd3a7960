package com.taltevel.ads.internal.utils;

/**
 * A pair read as a location: latitude is first, longitude second.
 */
public class GeoLocation<F, S> extends ValuePair<F, S> {
    public final F latitude;
    public final S longitude;

    public GeoLocation(F latitude, S longitude) {
        super(latitude, longitude);
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
