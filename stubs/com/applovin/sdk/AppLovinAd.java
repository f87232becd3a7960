// Stand-in for AppLovin's AppLovinAd (not served): a loaded ad of one size.
package com.applovin.sdk;

public interface AppLovinAd {
    AppLovinAdSize getSize();
}
