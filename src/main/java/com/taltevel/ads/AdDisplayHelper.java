/*
 * Static helpers decide whether a VNativeAd is interstitial or rewarded from its ad-source code.
 * For those full-screen kinds, they reach the AdNetworkAdapter2 the ad wraps in order to show it
 * or attach a FullScreenAdListener. show calls NativeAdCache's remove on the ad before delegating
 * to the adapter. showWithTipWindow wraps the caller's listener so that an
 * InterstitialAdTipsWindow is shown when the ad reports it is shown and hidden on close or click.
 * An instance also records the left and top of a RecyclerView item view.
 */
package com.taltevel.ads;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltevel.ads.ext.AdNetworkAdapter2;
import com.taltevel.ads.formats.AdSource;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.helper.InterstitialAdTipsWindow;
import com.taltevel.ads.internal.loader.NativeAdCache;

public final class AdDisplayHelper {
    /**
     * Filled by captureViewPosition with the item view's position relative to its parent, as
     * Android's View.getLeft and getTop report it.
     */
    public int left;
    public int top;

    /**
     * True for any source accepted by isInterstitial or isRewarded; a null ad gives false because
     * both checks guard against null.
     */
    public static boolean isFullScreenAd(VNativeAd ad) {
        return isInterstitial(ad) || isRewarded(ad);
    }

    public static boolean isInterstitial(VNativeAd ad) {
        if (ad != null) {
            int adSource = ad.getAdSource();

            // Seven interstitial codes are accepted; for example AdSource.AdmobInterstitial (11)
            // returns true while MopubNative (16) falls through to false. A new interstitial
            // network has to be added here, or show and setAdListener will ignore its ads.
            if (adSource == AdSource.AdmobInterstitial || adSource == AdSource.AppLovinInterstitial
                    || adSource == AdSource.MopubInterstitial || adSource == AdSource.FaceBookInterstitial ||
                    adSource == AdSource.UnityInterstitial || adSource == AdSource.AdColonyInterstatial || adSource == AdSource.VungleInterstitial) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRewarded(VNativeAd ad) {
        if (ad != null) {
            int adSource = ad.getAdSource();
            // Six rewarded codes are accepted; for example AdmobRewarded (15) is true here. No
            // Mopub code appears in this list, so MopubInterstitial counts only as interstitial.
            if (adSource == AdSource.AdmobRewarded || adSource == AdSource.AppLovinRewarded ||
                    adSource == AdSource.FaceBookRewarded || adSource == AdSource.VungleRewarded ||
                    adSource == AdSource.UnityRewarded || adSource == AdSource.AdColonyRewarded) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the wrapped object only when it implements AdNetworkAdapter2, otherwise null, and
     * callers treat null as nothing to do. ad must be non-null because getNativeAd is called on it
     * directly.
     */
    private static AdNetworkAdapter2 getExtAdapter(VNativeAd ad) {
        AdNetworkAdapter2 extAdapter = null;
        Object nativeAd = ad.getNativeAd();
        if (nativeAd != null && (nativeAd instanceof AdNetworkAdapter2)) {
            extAdapter = (AdNetworkAdapter2) nativeAd;
        }
        return extAdapter;
    }

    /**
     * Returns false for a null ad, a non-full-screen ad or an ad without an adapter; otherwise
     * returns what the adapter's show reports. The cache removal happens before the adapter check,
     * so a full-screen ad leaves the cache even when no adapter shows it.
     */
    public static boolean show(Context context, VNativeAd ad) {
        boolean isShow = false;
        if (ad != null && isFullScreenAd(ad)) {
            NativeAdCache.getInstance().remove(ad);
            AdNetworkAdapter2 extAdapter = getExtAdapter(ad);
            if (extAdapter != null) {
                isShow = extAdapter.show(context, ad);
            }
        }
        return isShow;
    }

    /**
     * Replaces the adapter's listener; a non-full-screen ad, or one without an adapter, is left
     * unchanged.
     */
    public static void setAdListener(VNativeAd ad, FullScreenAdListener adListener) {
        if (isFullScreenAd(ad)) {
            AdNetworkAdapter2 extAdapter = getExtAdapter(ad);
            if (extAdapter != null) {
                extAdapter.setAdListener(adListener);
            }
        }
    }

    /**
     * Only installs a wrapping listener on the adapter, replacing any listener set earlier through
     * setAdListener. Nothing here displays the ad, so it still has to go through show.
     */
    public static void showWithTipWindow(VNativeAd ad, final FullScreenAdListener listener) {
        if (isFullScreenAd(ad)) {
            AdNetworkAdapter2 extAdapter = getExtAdapter(ad);
            if (extAdapter != null) {
                final InterstitialAdTipsWindow instance = InterstitialAdTipsWindow.getInstance();
                extAdapter.setAdListener(new FullScreenAdListener() {
                    // Duration in milliseconds, 5 seconds, passed to the tips window when the
                    // adapter reports the ad shown.
                    private int showDurationMs = 5000;

                    @Override
                    public final void onAdClosed() {
                        // Each override first calls super, which only logs the event name, then
                        // forwards to the caller's listener if one was given.
                        super.onAdClosed();
                        // Hidden on close so the tips window does not stay up once the ad is gone.
                        instance.hide();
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
                        instance.show(showDurationMs);
                        if (listener != null) {
                            listener.onAdShown();
                        }
                    }

                    @Override
                    public final void onAdClicked() {
                        super.onAdClicked();
                        // A click also hides the window, just as a close does.
                        instance.hide();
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
                });
            }
        }
    }

    /**
     * Stores the item view's left and top edges and returns this for chaining; viewHolder must be
     * non-null.
     */
    public final AdDisplayHelper captureViewPosition(RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView;
        left = view.getLeft();
        top = view.getTop();
        view.getRight();
        view.getBottom();
        return this;
    }
}
