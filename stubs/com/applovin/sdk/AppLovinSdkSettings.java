// Stand-in for AppLovin's AppLovinSdkSettings (not served): the SDK's settings; the project reads
// none of them.
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
