/*
 * Wraps a delivered Unity rewarded ad and presents it through AdSupporyActivity. The activity's
 * onCreate calls UnityAds.show with the ad's placement id and marks slot 22 showing. Unity events
 * forwarded by UnityAdapter.UnityAdsListener then reach the FullScreenAdListener as shown,
 * clicked, rewarded, closed or failed. The static activityRef, shared by every instance, lets
 * onUnityAdsFinish finish the helper activity.
 */
package com.taltevel.unity;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.taltevel.ads.FullScreenAdListener;
import com.taltevel.ads.ext.AdNetworkAdapter2;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.helper.AdSlotHelper;
import com.taltevel.ads.internal.utils.AdSupporyActivity;

import java.lang.ref.WeakReference;

public final class UnityRewardedAd implements IUnityAdsExtendedListener, AdNetworkAdapter2 {

	static WeakReference<Activity> activityRef;
	private FullScreenAdListener listener;

	@Override
	public void setAdListener(FullScreenAdListener listener) {
		this.listener = listener;

	}

	@Override
	public boolean show(final Context context, final VNativeAd nativeAd) {
		// Returns true once the activity launch starts; returns false only when the SDK is not
		// ready, after slot 22 is marked as a failed show.
		boolean ret = true;
		// Readiness is checked for the SDK as a whole, not for this ad's placement.
		if(UnityAds.isReady()) {
			AdSupporyActivity.start(context,
					new AdSupporyActivity.LifecycleCallback() {
						@Override
						public void onCreate(Activity activity) {
							activityRef = new WeakReference<Activity>(activity);
							UnityAds.show(activity, nativeAd.getPlacementId());
							AdSlotHelper.markShowing(22);
						}

						@Override
						public void onResume(Activity activity) {

						}

						@Override
						public void onPause(Activity activity) {

						}

						@Override
						public void onDestroy(Activity activity) {

						}
					});
		} else {
			AdSlotHelper.markShowFailed(22);
			ret = false;
		}
		return ret;
	}

	@Override
	public void release() {
		// Later Unity events are ignored; the activity itself is not finished.
		this.listener = null;
		if(activityRef != null) {
			activityRef.clear();
		}
	}

	@Override
	public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
	}

	@Override
	public void onUnityAdsStart(String placementId) {
		if (listener != null) {
			listener.onAdShown();
		}
	}

	@Override
	public void onUnityAdsClick(String s) {
		if (listener != null) {
			listener.onAdClicked();
		}
	}

	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
		// The helper activity is finished for every finish state, before the listener hears of it.
		if(activityRef != null && activityRef.get() != null) {
			activityRef.get().finish();
		}
		if (listener != null) {
			// Only COMPLETED grants the reward; every finish state, skipped or error included, is
			// reported as a close.
			if (finishState == UnityAds.FinishState.COMPLETED) {
				listener.onRewarded(null);
			}
			listener.onAdClosed();
		}
	}

	@Override
	public void onUnityAdsReady(String s) {
	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
		if (listener != null) {
			// Any Unity error is reported as a load failure, even during display.
			listener.onAdFailedToLoad(s);
		}
	}
}
