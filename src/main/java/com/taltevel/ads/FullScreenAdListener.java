/*
 * Base callback set for full-screen ads in which every method has a default body that only logs
 * its event name. Subclasses override just the events they need, and overrides that call super
 * keep that log line.
 */
package com.taltevel.ads;

import android.os.Bundle;

import com.taltevel.ads.internal.utils.Logger;

public abstract class FullScreenAdListener {

    public void onAdClosed() {
        Logger.log("VFullScreenAdListener.onAdClosed");
    }

    public void onAdFailedToLoad(String errorCode) {
        Logger.log("VFullScreenAdListener.onAdFailedToLoad");
    }

    public void onAdShown() {
        Logger.log("VFullScreenAdListener.onAdShown");
    }

    public void onAdClicked() {
        Logger.log("VFullScreenAdListener.onAdClicked");
    }

    public void onAdLoaded2() {
        Logger.log("VFullScreenAdListener.onAdLoaded");
    }

    public void onRewarded(Bundle data) {
        Logger.log("VFullScreenAdListener.onRewarded");
    }
}
