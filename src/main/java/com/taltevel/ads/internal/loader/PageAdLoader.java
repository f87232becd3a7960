/*
 * Loads ads for one page placement by fanning out one request task per configured ad source on the
 * shared loader thread. loadAds validates the input and page config, and createRequests builds
 * each task with its adapter and extras. Each task is posted with its own delay, and the caller
 * then blocks in LoadScheduler.await until enough ads arrive or 20 seconds pass. buildResults
 * wraps the collected ads with the page's call-to-action settings. Failures are tracked and
 * rethrown as AdException.
 */
package com.taltevel.ads.internal.loader;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.taltevel.ads.AdException;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.ext.AdNetworkManager;
import com.taltevel.ads.ext.IAdNetworkAdapterCreator;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.AdSize2;
import com.taltevel.ads.internal.adapter.AdMobBannerAdapter;
import com.taltevel.ads.internal.adapter.AdMobExpressAdapter;
import com.taltevel.ads.internal.adapter.AdMobInterstitialAdapter;
import com.taltevel.ads.internal.adapter.AdMobNativeAdapter;
import com.taltevel.ads.internal.adapter.AdMobRewardedAdapter;
import com.taltevel.ads.internal.adapter.AdNetworkAdapter;
import com.taltevel.ads.internal.adapter.FacebookInterstitialAdapter;
import com.taltevel.ads.internal.adapter.FacebookNativeAdapter;
import com.taltevel.ads.internal.adapter.FacebookRewardedAdapter;
import com.taltevel.ads.internal.adapter.MobileAdsInitializer;
import com.taltevel.ads.internal.adapter.RtbNativeAdapter;
import com.taltevel.ads.internal.adapter.ServerNativeAdapter;
import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.model.VPolicy;
import com.taltevel.ads.internal.policy.AdPolicyManager;
import com.taltevel.ads.internal.track.business.AdRecord;
import com.taltevel.ads.internal.utils.AgentUtil;
import com.taltevel.ads.internal.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public final class PageAdLoader {
	private int adType;
	/**
	 * Every loader's handler uses the single AdLoaderThread looper, so their posted runnables run
	 * one at a time on that thread.
	 */
	private Handler handler = new Handler(AdLoaderThread.getInstance().getLooper());
	/**
	 * The weak reference keeps the caller's Context from being retained; getContext falls back to
	 * the app context.
	 */
	private WeakReference<Context> contextRef;
	private VPage page;

	public PageAdLoader(Context context, int adType, VPage page) {
		this.page = page;
		this.contextRef = new WeakReference<>(context);
		this.adType = adType;
	}

	/**
	 * Blocks the calling thread for up to about 20 seconds, so calling it on the loader thread
	 * would stall the tasks it posts there until the wait times out. Returns at most expectedCount
	 * ads.
	 */
	public final List<VNativeAd> loadAds(int expectedCount, AdSize2 expectedSize , AdSize2 bannerSize) throws AdException{
		List<AdException> errors = new ArrayList<>();
		final long startTime = SystemClock.elapsedRealtime();
		// Both sizes are dereferenced here, outside the try, so a null size throws
		// NullPointerException rather than AdException.
		Logger.log("ad_sdk", "loadAds.pageId:" + (page != null ? page.getPageId() : 0) + " expectedWidth:" + expectedSize.getWidth() + " "
				+ "expectedHeight:" + expectedSize.getHeight() + " bannerWidth:" + bannerSize.getWidth() + " bannerHeight:" + bannerSize.getHeight() + " "
				+ "expectedCount:" + expectedCount);
		try {
			// The checks run in order and fail fast with codes 30000 (count), 10000 (network) and
			// 20000 (page config).
			if (expectedCount <= 0) {
				Logger.log("ad_sdk", "expectedCount is 0.");
				throw new AdException("expectedCount is 0.", 30000);
			}
			if (!AgentUtil.isNetworkAvailable(getContext())) {
				Logger.log("ad_sdk", "ERROR_CODE_NETWORK_MESSAGE");
				throw new AdException("network err", 10000);
			}
			if (page == null) {
				Logger.log("ad_sdk", "ERROR_CODE_POLICY_NULL_MESSAGE");
				throw new AdException("placement policy null", 20000);
			}
			if (!page.isEnable()) {
				Logger.log("ad_sdk", "ERROR_CODE_POLICY_DISABLE_MESSAGE");
				throw new AdException("placement policy disable", 20000);
			}
			final List<VPage.VAd> pageAds = page.getAds();
			if (pageAds == null || pageAds.isEmpty()) {
				Logger.log("ad_sdk", "ERROR_CODE_POLICY_NULL_MESSAGE");
				throw new AdException("placement policy null", 20000);
			}
			// expectedCount becomes the scheduler's target number of ads.
			final LoadScheduler scheduler = new LoadScheduler(handler, startTime, expectedCount);
			final List<AdRequestTask> requests = createRequests(pageAds, expectedSize, bannerSize, scheduler);
			if (requests.isEmpty()) {
				throw new AdException("none supported adapter.");
			}
			// Requests are handed to the scheduler before being posted, so no task can trigger a
			// check on an incomplete list.
			scheduler.addRequests(requests);
			scheduleRequests(requests);
			scheduler.await();
			// Runs even after a timeout, so it uses whatever results the tasks hold at that
			// moment.
			return buildResults(requests, expectedCount, errors, startTime);
		} catch (AdException e) {
			Logger.log("ad_sdk", e.getMessage());
			// Network and page-config failures are not recorded as business events; other failures
			// are, including a zero count, no supported adapter and no fill.
			if (e.errorCode != 20000 && e.errorCode != 10000) {
				int pageId = page != null ? page.getPageId() : 0;
				long loadCost = SystemClock.elapsedRealtime() - startTime;
				String errorMsg = e.getMessage();
				AdRecord record = new AdRecord();
				record.eventType = "9";
				record.pageId = String.valueOf(pageId);
				record.setTimeCost(String.valueOf(loadCost));
				record.setErrMsg(errorMsg);
				record.policyId = String.valueOf(com.taltevel.ads.internal.policy.AdPolicyManager.getInstance(VirgoSDK.getAppContext()).getPolicyId());
				android.support.constraint.a.a.e.logBusinessAdEvent(record.getCategory(), record.toHashMap());
				Logger.log("bs_track", record.getCategory() + ": " + record.toString());
			}
			// After a no-fill failure, this list already holds the per-request errors gathered by
			// buildResults, so they are logged too.
			errors.add(e);
			logExceptions(errors, startTime);
			throw e;
		}
	}
	
	/**
	 * Walks the requests in creation (priority) order and takes ads until expectedCount is
	 * reached. For example, with expectedCount 2 and ads only on the first, third and fourth
	 * requests, the first and third are used. Errors are collected only from requests whose ad was
	 * not taken.
	 */
	private List<VNativeAd> buildResults(final List<AdRequestTask> requests,
			int expectedCount, List<AdException> errors, long startTime) throws AdException {
		boolean loadFromCache = true;
		List<VNativeAd> ads = new ArrayList<>();
		for (AdRequestTask request : requests) {
			if (ads.size() < expectedCount && request.getAd() != null) {
				// Stays true only if every ad taken came from cache.
				loadFromCache &= request.isFromCache();
				ads.add(new VNativeAd.Builder(request.getAd())
						.setAdMobOnlyCtaActivates(page.isAdMobOnlyCtaActivates())
						.setOnlyCtaActivates(page.isOnlyCtaActivates())
						.setCtaFlashing(page.isCtaFlashing())
						.setCtaFlashDuration(page.getCtaFlashDuration())
						.setCtaFlashInterval(page.getCtaFlashInterval())
						.build());
				continue;
			}
			if (request.getError() != null) {
				errors.add(request.getError());
			}
		}
		if (ads.size() <= 0) {
			// Any errors gathered above stay in the caller's list for logExceptions.
			throw new AdException("no fill");
		}
		long loadTime = SystemClock.elapsedRealtime() - startTime;
		Logger.log("ad_sdk", "logLoadResult. "
				+ "pageId" + page.getPageId()
				+ " loadTime:" + loadTime
				+ " count:" + ads.size()
				+ " loadFromCache:" + loadFromCache);
		android.support.constraint.a.a.e.trackPageAdsLoaded(ads, adType, page.getPageId(), loadTime, loadFromCache);
		return ads;
	}
	private void scheduleRequests(List<AdRequestTask> requests) {
		for (AdRequestTask request : requests) {
			// Each task waits its own configured delay; LoadScheduler may cancel this post and run
			// the task earlier.
			handler.postDelayed(request, request.getDelay());
		}
	}
	/**
	 * Builds one task per page ad whose source has a usable adapter, listing them in page order,
	 * with priority set to the ad's index. Sources that are skipped produce no task.
	 */
	private List<AdRequestTask> createRequests(final List<VPage.VAd> pageAds, AdSize2 expectedSize, AdSize2 bannerSize, AdRequestTask.TaskListener taskListener) {
		List<AdRequestTask> requests = new ArrayList<>();
		for (int index = 0; index < pageAds.size(); index++) {
			final VPage.VAd ad = pageAds.get(index);
			ad.setvAdSize(pageAds.size());
			ad.setPriority(index);
			final VPage page = this.page;
			final Bundle extras = new Bundle();

			VPolicy policy = AdPolicyManager.getInstance(getContext()).getPolicy();
			// The cache TTL falls back to 0 when no policy is loaded.
			int cacheTTL = policy != null ? policy.getCacheTTL(ad.getAdSource()) : 0;
			AdRequestTask.Builder builder = new AdRequestTask.Builder(
					getContext(), 
					page.getPageId(), 
					ad.getAdSource(), 
					ad.getAdGetDelay(), 
					ad.getAdWaitDelay(),
					cacheTTL);
			builder.withPriority(ad.getPriority());
			boolean success = true;
			switch (ad.getAdSource()) {
				case 3: {
					// These sources are skipped unless isFanPlusMissing() returns true.
					if (!com.taltevel.ads.internal.policy.AdPolicyManager.getInstance(VirgoSDK.getAppContext()).isFanPlusMissing()) {
						success = false;
						break;
					}
					extras.putString(FacebookNativeAdapter.placementIdKey, ad.getPlacementId());
					builder.withAdapter(new FacebookNativeAdapter(ad.isPreloadMateriel()));
					break;
				}
				case 4: {
					extras.putString(MobileAdsInitializer.adUnitKey, ad.getPlacementId());
					builder.withAdapter(new AdMobNativeAdapter(
							getContext(),
							com.taltevel.ads.internal.policy.AdPolicyManager.getInstance(getContext()).getAdMobAppId(),
							ad.isPreloadMateriel()));
					break;
				}
				case 7: {
					builder.withAdapter(new ServerNativeAdapter());
					break;
				}
				case 10: {
					// For example, a width of 320 with a min of 280 and a max of 300 gives 300; a
					// width of 200 gives 280.
					int adWidth = clamp(expectedSize.getWidth(), ad.getMinWidth(), ad.getMaxWidth());
					int adHeight = clamp(expectedSize.getHeight(), ad.getMinHeight(), ad.getMaxHeight());
					extras.putString(MobileAdsInitializer.adUnitKey, ad.getPlacementId());
					extras.putInt(MobileAdsInitializer.adWidthKey, adWidth);
					extras.putInt(MobileAdsInitializer.adHeightKey, adHeight);
					builder.withAdapter(new AdMobExpressAdapter(
							getContext(),
							com.taltevel.ads.internal.policy.AdPolicyManager.getInstance(getContext()).getAdMobAppId()));
					break;
				}
				case 11: {
					extras.putString(MobileAdsInitializer.adUnitKey, ad.getPlacementId());
					builder.withAdapter(new AdMobInterstitialAdapter(
							getContext(),
							com.taltevel.ads.internal.policy.AdPolicyManager.getInstance(getContext()).getAdMobAppId()));
					break;
				}
				case 12: {
					extras.putString(MobileAdsInitializer.adUnitKey, ad.getPlacementId());
					int adWidth = bannerSize.getWidth();
					int adHeight = bannerSize.getHeight();
					// fall back to the configured size when no banner size was requested
					if (adWidth == 0 || adHeight == 0){
						adWidth = ad.getWidth();
						adHeight = ad.getHeight();
					}
					extras.putInt(MobileAdsInitializer.adWidthKey, adWidth);
					extras.putInt(MobileAdsInitializer.adHeightKey, adHeight);
					builder.withAdapter(new AdMobBannerAdapter(
							getContext(),
							com.taltevel.ads.internal.policy.AdPolicyManager.getInstance(getContext()).getAdMobAppId()));
					break;
				}
				case 15: {
					extras.putString(MobileAdsInitializer.adUnitKey, ad.getPlacementId());
					builder.withAdapter(new AdMobRewardedAdapter(getContext(),
							com.taltevel.ads.internal.policy.AdPolicyManager.getInstance(getContext()).getAdMobAppId()));
					break;
				}
				case 23: {
					builder.withAdapter(new RtbNativeAdapter());
					break;
				}
				case 25: {
					if (!com.taltevel.ads.internal.policy.AdPolicyManager.getInstance(VirgoSDK.getAppContext()).isFanPlusMissing()) {
						success = false;
						break;
					}
					extras.putString(FacebookInterstitialAdapter.interstitialPlacementIdKey, ad.getPlacementId());
					builder.withAdapter(new FacebookInterstitialAdapter());
					break;
				}
				case 26: {
					if (!com.taltevel.ads.internal.policy.AdPolicyManager.getInstance(VirgoSDK.getAppContext()).isFanPlusMissing()) {
						success = false;
						break;
					}
					extras.putString("fb_placement_id", ad.getPlacementId());
					builder.withAdapter(new FacebookRewardedAdapter());
					break;
				}
				default: {
					// Other sources use a creator registered with AdNetworkManager; the source is
					// skipped if there is no creator or it returns no adapter, and the creator's
					// request params are merged into the extras.
					IAdNetworkAdapterCreator creator = AdNetworkManager.INSTANCE.getAdNetworkAdapterCreator(ad.getAdSource());
					AdNetworkAdapter adapter = creator != null ? creator.getAdapter(ad) : null;
					if (adapter == null) {
						success = false;
						break;
					}
					builder.withAdapter(adapter);
					Bundle scopeExtras = creator.getRequestParams(ad);
					if (scopeExtras != null) {
						extras.putAll(scopeExtras);
					}
					break;
				}
			}
			if (success) {
				builder.withCache();
				builder.withPlacementId(ad.getPlacementId());
				builder.withExtras(extras);
				// The scheduler is the listener, so a task reporting ready triggers an immediate
				// check.
				builder.withListener(taskListener);
				requests.add(builder.build());
			}
		}
		return requests;
	}
	private void logExceptions(List<AdException> errors, long startTime) {
		// At most four messages are kept, because the loop breaks once the array grows past three;
		// null errors are skipped.
		JSONArray array = new JSONArray();
		for (AdException error : errors) {
			if (error != null) {
				array.put(error.getMessage());
			}
			if (array.length() > 3) {
				break;
			}
		}
		long loadTime = SystemClock.elapsedRealtime() - startTime;
		Logger.log("ad_sdk", "logLoadExceptions. loadTime:" + loadTime);
		android.support.constraint.a.a.e.trackPageAdsLoadFailed(adType, loadTime, page != null ? page.getPageId() : 0, array.toString());
	}
	/**
	 * A value below minWidth gives minWidth; otherwise the value is capped at maxWidth. If
	 * maxWidth is less than minWidth, any value at or above minWidth yields maxWidth.
	 */
	private static int clamp(int value, int minWidth, int maxWidth) {
		int result = minWidth;
		if (value >= minWidth) {
			result = Math.min(value, maxWidth);
		}
		return result;
	}
	private Context getContext() {
		return contextRef.get() != null ? contextRef.get() : VirgoSDK.getAppContext();
	}
}
