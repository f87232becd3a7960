/*
 * Bridges Vungle playback events to the framework's full-screen listener and starts playback when
 * the framework shows the ad. show plays a rewarded configuration for source 24 and the default
 * configuration otherwise. The event methods forward only while a listener is set, so after
 * release they do nothing.
 */
package com.taltevel.vungle;

import android.content.Context;
import android.os.Bundle;

import com.taltevel.ads.FullScreenAdListener;
import com.taltevel.ads.ext.AdNetworkAdapter2;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.helper.AdSlotHelper;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

final class VungleAdListener implements AdNetworkAdapter2, EventListener {
	private FullScreenAdListener adListener;

	@Override
	public final void setAdListener(FullScreenAdListener adListener2) {
		this.adListener = adListener2;
	}

	@Override
	public final boolean show(Context paramContext, VNativeAd paramVAd) {
		VunglePub vunglePub = VunglePub.getInstance();
		// Source 24 is the rewarded (incentivized) Vungle placement
		if (paramVAd.getAdSource() == 24) {
			AdConfig adConfig = new AdConfig();
			adConfig.setIncentivized(true);
			vunglePub.playAd(adConfig);
		} else {
			vunglePub.playAd();
		}
		// Slot 20 is marked as showing for both sources, including 24, matching the slot the
		// adapter uses for its load and close bookkeeping.
		AdSlotHelper.markShowing(20);
		return true;
	}

	@Override
	public final void release() {
		adListener = null;
	}

	@Override
	public final void onAdEnd(boolean paramBoolean1, boolean paramBoolean2) {
		// The reward callback comes before the click callback, and onAdClosed always fires last; a
		// watched and clicked video gives onRewarded, onAdClicked, onAdClosed.
		if (this.adListener != null) {
			if (paramBoolean1) {
				this.adListener.onRewarded((Bundle) null);
			}
			if (paramBoolean2) {
				this.adListener.onAdClicked();
			}
			this.adListener.onAdClosed();
		}
	}

	@Override
	public final void onAdStart() {
		if (this.adListener != null) {
			this.adListener.onAdShown();
		}
	}

	@Override
	public final void onAdUnavailable(String paramString) {
		if (this.adListener != null) {
			// An unavailable ad is reported to the listener as a close, not as a separate error.
			this.adListener.onAdClosed();
		}
	}

	@Override
	public final void onAdPlayableChanged(boolean paramBoolean) {
		// Only a change to playable is forwarded; a change to not playable is dropped.
		if ((paramBoolean) && (this.adListener != null))
			this.adListener.onAdLoaded2();
	}
}
