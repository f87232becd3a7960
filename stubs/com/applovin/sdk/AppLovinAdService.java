// Stand-in for AppLovin's AppLovinAdService (not served): a load answers adReceived with an ad of the
// asked size on the main thread; no creative is fetched.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public final class AppLovinAdService {
    AppLovinAdService() {
    }

    public void loadNextAd(final AppLovinAdSize size, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.adReceived(new AppLovinAd() {
                    @Override
                    public AppLovinAdSize getSize() {
                        return size;
                    }
                });
            }
        });
    }
}
