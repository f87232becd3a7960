/*
 * Relays every full-screen ad callback to a single replaceable delegate after logging it through
 * the base class. setAdListener swaps the delegate and clearListener drops it; while none is set,
 * events are only logged. The overrides are final, so subclasses can change the delegate but not
 * how events are relayed.
 */
package com.taltevel.ads.ext;

import android.os.Bundle;

import com.taltevel.ads.FullScreenAdListener;

public class ForwardingAdListener extends FullScreenAdListener {
    /**
     * Null until setAdListener is called and again after clearListener; each callback checks it
     * before forwarding.
     */
    private FullScreenAdListener listener;

    public void setAdListener(FullScreenAdListener fullScreenAdListener) {
        this.listener = fullScreenAdListener;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public final void onAdFailedToLoad(String errorCode) {
        super.onAdFailedToLoad(errorCode);
        if (listener != null) {
            listener.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public final void onAdShown() {
        super.onAdShown();
        if (listener != null) {
            listener.onAdShown();
        }
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public final void onAdLoaded2() {
        super.onAdLoaded2();
        if (listener != null) {
            listener.onAdLoaded2();
        }
    }

    @Override
    public final void onRewarded(Bundle data) {
        super.onRewarded(data);
        if (listener != null) {
            listener.onRewarded(data);
        }
    }

    public final void clearListener() {
        this.listener = null;
    }
}
