/*
 * Shows a preloaded AppLovin incentivized interstitial inside a helper activity and forwards its
 * reward, display, click and close events to the listener held by ForwardingAdListener. show
 * starts AdSupporyActivity; its onCreate callback shows the interstitial with four SDK listeners,
 * and onResume schedules hideRunnable to finish the activity if nothing has displayed four seconds
 * later. The activity reference, handler and both flags are static, so every adapter instance
 * shares them. adHidden finishes the activity, cancels the pending check, resets the flags and
 * then reports the close.
 */
package com.taltevel.applovin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import android.support.constraint.a.a.e;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.taltevel.ads.FullScreenAdListener;
import com.taltevel.ads.ext.AdNetworkAdapter2;
import com.taltevel.ads.ext.ForwardingAdListener;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.utils.AdSupporyActivity;
import com.taltevel.ads.internal.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class AppLovinRewardedAdapter extends ForwardingAdListener implements AdNetworkAdapter2 {

	/**
	 * Set true when the ad is displayed and back to false when it is hidden; hideRunnable reads it
	 * to decide whether to finish the activity.
	 */
	static boolean rewardGranted = false;
	/**
	 * Holds the fully-watched flag from the last playback until adHidden passes it on and clears
	 * it.
	 */
	static boolean videoCompleted = false;

	/**
	 * Recreated on the main looper by each show call; hideRunnable is posted to it and removed
	 * from it.
	 */
	static Handler handler;
	static WeakReference<Activity> activityRef;

	// Finishes the host activity when the ad has not been displayed shortly after it resumed.
	static Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			if (!rewardGranted) {
				Logger.debug("ad_sdk", "checkshow . don't show ad , finish activity");
				if (activityRef != null) {
					Activity activity = activityRef.get();
					if (activity != null) {
						activity.finish();
						activityRef.clear();
					}
				}
				if (handler != null) {
					handler.removeCallbacks(hideRunnable);
				}
				rewardGranted = false;
			}
		}
	};

	/**
	 * Must be assigned before show is called; while it is null, show launches nothing and returns
	 * false.
	 */
	protected AppLovinIncentivizedInterstitial interstitial;

	@Override
	public void setAdListener(FullScreenAdListener listener) {
		super.setAdListener(listener);
	}

	@Override
	public boolean show(final Context context, final VNativeAd nativeAd) {
		boolean ret = false;
		handler = new Handler(Looper.getMainLooper());
		if(interstitial != null) {
			final AppLovinRewardedAdapter adapter = this;
			// Captured in a local variable so the listeners use the interstitial that existed when
			// show was called, even if the field changes later.
			final AppLovinIncentivizedInterstitial interstitial = this.interstitial;
			AdSupporyActivity.start(context,
					new AdSupporyActivity.LifecycleCallback() {
						@Override
						public void onCreate(Activity activity) {
							activityRef = new WeakReference<Activity>(activity);
							interstitial.show(activity,
									new AppLovinAdRewardListener() {
								@Override
								public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
									adapter.onRewarded(null);
								}

								@Override
								public void userOverQuota(AppLovinAd appLovinAd, Map map) {
								}

								@Override
								public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
								}

								@Override
								public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
								}

								@Override
								public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
									// Reports a close without finishing the activity; the check
									// posted from onResume stays pending and finishes the activity
									// if the ad never displayed.
									adapter.onAdClosed();
								}
							}, new AppLovinAdVideoPlaybackListener() {
								@Override
								public void videoPlaybackBegan(AppLovinAd appLovinAd) {
								}

								@Override
								public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
									// b is the SDK's fully-watched flag.
									videoCompleted = b;
								}
							}, new AppLovinAdDisplayListener() {
								@Override
								public void adDisplayed(AppLovinAd appLovinAd) {
									// Marking the ad as displayed makes the pending hideRunnable
									// do nothing when it fires.
									rewardGranted = true;
									nativeAd.onImpression();
									adapter.onAdShown();
								}

								@Override
								public void adHidden(AppLovinAd appLovinAd) {
									if (activityRef != null) {
										Activity activity = activityRef.get();
										if (activity != null) {
											activity.finish();
											activityRef.clear();
										}
									}
									if (handler != null) {
										handler.removeCallbacks(hideRunnable);
									}
									// Flags are reset here so the next show starts undisplayed;
									// videoCompleted is cleared only after its value has been
									// handed to trackAdClose.
									rewardGranted = false;
									e.trackAdClose(nativeAd, AppLovinRewardedAdapter.videoCompleted);
									videoCompleted = false;
									adapter.onAdClosed();
								}
							}, new AppLovinAdClickListener() {
								@Override
								public void adClicked(AppLovinAd appLovinAd) {
									nativeAd.onClick();
									adapter.onAdClicked();
								}
							});
						}

						@Override
						public void onResume(Activity activity) {
							// Posts the check 4 * 1000 = 4000 ms after every resume, so returning
							// to the activity later schedules another check.
							handler.postDelayed(hideRunnable, 4 * 1000);
						}

						@Override
						public void onPause(Activity activity) {
						}

						@Override
						public void onDestroy(Activity activity) {
						}
					});
			// true only means the helper activity was started, not that the ad was displayed.
			ret = true;
		}
		return ret;
	}

	@Override
	public void release() {
		// Drops the listener and the activity reference without finishing the activity.
		clearListener();
		if(activityRef != null) {
			activityRef.clear();
		}
	}
}
