/*
 * Holds loaded native ads in one process-wide map keyed by placement and source, so a later
 * request can reuse an ad instead of loading again. Access to the map goes through synchronized
 * methods on the singleton. get removes, reports and destroys an expired entry; for shared slots
 * it returns a copy relabelled with the requested placement and source. getAdsForPage runs get
 * over each ad that a page's policy lists.
 */
package com.taltevel.ads.internal.loader;

import android.text.TextUtils;

import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.formats.VNativeAd;
import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.policy.AdPolicyManager;
import com.taltevel.ads.internal.track.business.AfRecord;
import com.taltevel.ads.internal.track.business.AmRecord;
import com.taltevel.ads.internal.track.business.FbRecord;
import com.taltevel.ads.internal.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache Native Ad loaded
 */
public class NativeAdCache {

    private static final String ADSDK = "ad_sdk";
    private static final String BS_TRACK = "bs_track";

    private static NativeAdCache instance;
    /**
     * Insertion-ordered map. The override keeps the default removeEldestEntry, which returns
     * false, so entries leave only through remove.
     */
    private Map<String, VNativeAd> cache = new LinkedHashMap<String, VNativeAd>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, VNativeAd> eldest) {
            return super.removeEldestEntry(eldest);
        }
    };

    private NativeAdCache() {}

    public static NativeAdCache getInstance() {
        if(instance == null) {
            synchronized (NativeAdCache.class) {
                if(instance == null) {
                    instance = new NativeAdCache();
                }
            }
        }
        return instance;
    }

    public final synchronized void put(VNativeAd ad) {
        // A second ad with the same key replaces the first.
        cache.put(cacheKey(ad.getPlacementId(), ad.getAdSource()), ad);
        Logger.debug(ADSDK, "put ad to Cache:" + ad.getPageId() + " " + ad.getPlacementId() + " " + ad.getAdSource() + " " + ad);
    }

    public final synchronized void remove(VNativeAd ad) {
        cache.remove(cacheKey(ad.getPlacementId(), ad.getAdSource()));
        Logger.debug(ADSDK, "remove ad from Cache:" + ad.getPageId() + " " + ad.getPlacementId() + " " + ad.getAdSource() + " " + ad);
    }

    public final synchronized VNativeAd get(String placementId, int source) {
        VNativeAd ad = cache.get(cacheKey(placementId, source));
        if(ad != null) {
            // check expired
            if(ad.isExpired()) {
                // The expired entry is removed before it is reported; remove re-enters the same
                // monitor, which Java allows.
                remove(ad);

                // report ad expired
                if (ad!= null) {
                    // Expiry reports use the same source groups as load failures: 3, then 4, 10,
                    // 11, 12 and 15, then 7. Other sources send no report.
                    if (ad.getAdSource() == 3) {
                        FbRecord adErrorExpiredRecord = FbRecord.buildAdExpiredFbRecord(ad);
                        android.support.constraint.a.a.e.logBusinessAdEvent(adErrorExpiredRecord.getCategory(), adErrorExpiredRecord.toHashMap());
                        Logger.debug(BS_TRACK, "expiredNature, " + adErrorExpiredRecord.getCategory() + ": " + adErrorExpiredRecord.toString());

                    } else if (ad.getAdSource() == 4
                            || ad.getAdSource() == 11
                            || ad.getAdSource() == 10
                            || ad.getAdSource() == 12
                            || ad.getAdSource() == 15) {
                        AmRecord adErrorExpiredRecord = AmRecord.buildAdExpiredAmRecord(ad);
                        android.support.constraint.a.a.e.logBusinessAdEvent(adErrorExpiredRecord.getCategory(), adErrorExpiredRecord.toHashMap());
                        Logger.debug(BS_TRACK, "expiredNature, " + adErrorExpiredRecord.getCategory() + ": " + adErrorExpiredRecord.toString());

                    } else if (ad.getAdSource() == 7) {
                        AfRecord adErrorExpiredRecord = AfRecord.buildAdExpiredAfRecord(ad);
                        android.support.constraint.a.a.e.logBusinessAdEvent(adErrorExpiredRecord.getCategory(), adErrorExpiredRecord.toHashMap());
                        Logger.debug(BS_TRACK, "expiredNature, " + adErrorExpiredRecord.getCategory() + ": " + adErrorExpiredRecord.toString());
                    }
                }
                // Destroyed after removal, so the caller never receives an expired ad.
                ad.destroy();
                return null;
            }
            Logger.debug(ADSDK, "get ad from Cache:" + ad.getPageId() + " " + ad.getPlacementId() + " " + ad.getAdSource() + " " + ad);
            // The stored ad can differ only for shared slots. An ad cached as source 20 with
            // placement "p1", requested as ("p2", 24), comes back as a new ad labelled "p2" and
            // 24, while the cached entry stays as stored.
            if(ad.getAdSource() != source || !TextUtils.equals(placementId, ad.getPlacementId())) {
                Logger.debug(ADSDK, "reuse ad from Cache:"+ad.getPageId()+" "+placementId+" "+source+" "+ad);
                ad = new VNativeAd.Builder(ad).setPlacementId(placementId).adSource(source).build();
            }
        }
        // A hit is not removed, so repeated gets return the same cached ad until it expires or is
        // removed.
        return ad;
    }

    /**
     * Collects cached ads in the order the page lists them, skipping misses and expired ones; the
     * list is empty when the page or its ad list is null.
     */
    public final synchronized List<VNativeAd> getAdsForPage(int pageId) {
        List<VNativeAd> ads = new ArrayList<>();
        VPage page = AdPolicyManager.getInstance(VirgoSDK.getAppContext()).getPageById(pageId);
        if(page != null) {
            List<VPage.VAd> originAds = page.getAds();
            if (originAds != null) {
                for (VPage.VAd adInfo : originAds) {
                    VNativeAd vibeNativeAd = get(adInfo.getPlacementId(), adInfo.getAdSource());
                    if (vibeNativeAd != null) {
                        ads.add(vibeNativeAd);
                    }
                }
            }
        }
        return ads;
    }

    // sources 20/24 and 21/22 each share one cache slot regardless of placement
    private static String cacheKey(String placementId, int source) {
        if (source == 20
                || source == 24) {
            return "24";
        } else if (source == 22
                || source == 21) {
            return "21";
        } else {
            // Other sources are keyed as placement, underscore, source: ("abc", 3) gives "abc_3",
            // and a null or empty placement gives "_3".
            return new StringBuilder((TextUtils.isEmpty(placementId) ? "" : placementId)).append("_").append(String.valueOf(source)).toString();
        }
    }
}
