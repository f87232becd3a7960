// Stand-in for AppLovin's AppLovinSdkUtils (not served): the settings an app would declare in its
// manifest; this app declares none, so they are the defaults.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkUtils {
    public static AppLovinSdkSettings retrieveUserSettings(Context context) {
        return new AppLovinSdkSettings();
    }
}
