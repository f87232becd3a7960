// Stand-in for Audience Network's NativeAd (not served). Only what e.java needs is here: the loaded ad's
// adapter, kept in the field "a" that e.java reads by reflection.
package com.facebook.ads;

import com.facebook.ads.internal.adapters.l;

public class NativeAd {
    private l a;
}
