/*
 * Holds one loaded native or full-screen ad: its creative fields, the network object it wraps, and
 * the settings assembled through the nested Builder. onImpression acts once per ad. onClick
 * notifies the listener on every call but does its tracking once. Both update the cache and write
 * business records whose fields depend on the ad source. destroy posts a task to the main thread
 * that frees the wrapped network object, but an unseen, unclicked ad is kept until its TTL passes,
 * and the atomic destroyed flag lets the release step run once.
 */
package com.taltevel.ads.formats;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.constraint.a.a.e;
import android.support.v7.app.c_2;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.taltevel.ads.IAdActionListener;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.ext.AdNetworkAdapter2;
import com.taltevel.ads.internal.AdShowLimiter;
import com.taltevel.ads.internal.helper.ClickHandler;
import com.taltevel.ads.internal.loader.NativeAdCache;
import com.taltevel.ads.internal.policy.AdPolicyManager;
import com.taltevel.ads.internal.server.offer.OfferAd;
import com.taltevel.ads.internal.track.business.AdRecord;
import com.taltevel.ads.internal.track.business.AfRecord;
import com.taltevel.ads.internal.track.business.AmRecord;
import com.taltevel.ads.internal.track.business.FbRecord;
import com.taltevel.ads.internal.utils.Logger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VNativeAd {
    private int adSource;
    private AdType mAdType;
    private String title;
    private Uri icon;
    private String subTitle;
    private Uri image;
    private String body;
    private String cta;
    private float rating;
    private Object nativeAd;
    private int pageId;
    private String packageName;
    private String videoUrl;
    private String placementId = "";

    private int priority;
    /**
     * Set only through the Builder; unlike createTime, it is not measured in this class.
     */
    private long loadTime;

    /**
     * Lifetime in milliseconds counted from createTime; it stays zero unless setTTL is called, in
     * which case isExpired turns true as soon as the clock passes creation.
     */
    private long ttlMs;
    private boolean onlyCtaActivates;
    private boolean adMobOnlyCtaActivates;
    private boolean ctaFlashing;
    private long ctaFlashInterval;
    private long ctaFlashDuration;

    /**
     * Turns true once, inside destroyTask; destroy checks it to skip posting when release has
     * already happened.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Bound to the main looper, so destroyTask runs on the UI thread whichever thread calls
     * destroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable destroyTask = new Runnable() {
        @Override
        public void run() {
            try {
                // A shown or clicked ad is freed at once, while an untouched one is kept until
                // isExpired. For example, with a 30-minute TTL a run 10 minutes after creation
                // returns without releasing, and only a later destroy call posts the task again.
                if (!clicked && !impressioned) {
                    // 未点击，未展示的ad，ttl失效再释放
                    // 点击、展示的ad立即释放播放资源
                    if (!isExpired()) {
                        return;
                    }
                }
                // compareAndSet lets the release step run once even if the task is posted several
                // times.
                if (destroyed.compareAndSet(false, true)) {
                    Logger.logWithTag("ad_sdk", "Ad destroy:" + getPageId() + " placementId:" + getPlacementId() + " source:" + getAdSource());
                    // Each wrapped kind gets its own release: Admob views are destroyed, adapters
                    // are released, and Facebook native ads are unregistered from their view
                    // before being destroyed.
                    if (nativeAd instanceof AdView) {
                        ((AdView) nativeAd).destroy();
                    } else if (nativeAd instanceof NativeExpressAdView) {
                        ((NativeExpressAdView) nativeAd).destroy();
                    }

                    if (nativeAd instanceof AdNetworkAdapter2) {
                        ((AdNetworkAdapter2) nativeAd).release();
                    }

                    if (nativeAd instanceof NativeAd) {
                        ((NativeAd) nativeAd).unregisterView();
                        ((NativeAd) nativeAd).destroy();
                    }
                }
            } catch (Throwable ignore) {
            }
        }
    };

    /**
     * Captured in the constructor with elapsedRealtime, so it counts from when the Builder made
     * the object and is not moved by wall-clock changes.
     */
    private long createTime;
    /**
     * Zero until onImpression sets it, on the same elapsedRealtime clock, so it can be compared
     * with createTime.
     */
    private long impressionTime;

    private IAdActionListener adActionListener;
    private c_2 adController;
    private boolean clicked;
    private boolean impressioned;

    /**
     * Private so that new instances come only from Builder's no-argument constructor.
     */
    private VNativeAd() {
        createTime = SystemClock.elapsedRealtime();
    }

    public int getAdSource() {
        return adSource;
    }

    public AdType getAdType() {
        return mAdType;
    }

    public String getTitle() {
        return title;
    }

    public Uri getIcon() {
        return icon;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Uri getImage() {
        return image;
    }

    public String getBody() {
        return body;
    }

    public String getCta() {
        return cta;
    }

    public float getRating() {
        return rating;
    }

    public Object getNativeAd() {
        return nativeAd;
    }

    public int getPageId() {
        return pageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Compares the time elapsed since creation with the TTL: an ad created at 1,000 ms with a
     * 5-minute TTL (300,000 ms) turns expired once elapsedRealtime exceeds 301,000.
     */
    public boolean isExpired() {
        return SystemClock.elapsedRealtime() > createTime + ttlMs;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getImpressionTime() {
        return impressionTime;
    }

    public long getLoadTime() {
        return loadTime;
    }

    /**
     * False for anything other than a Facebook NativeAd; for those, it returns what
     * e.isFacebookMediaAd gives.
     */
    public boolean isMedia() {
        boolean ret = false;
        if (nativeAd instanceof NativeAd) {
            ret = e.isFacebookMediaAd((NativeAd) nativeAd);
        }
        return ret;
    }

    public boolean isOnlyCtaActivates() {
        return onlyCtaActivates;
    }

    final boolean isAdMobOnlyCtaActivates() {
        return adMobOnlyCtaActivates;
    }

    final boolean isCtaFlashing() {
        return ctaFlashing;
    }

    final int getCtaFlashInterval() {
        return (int) ctaFlashInterval;
    }

    final long getCtaFlashDuration() {
        return ctaFlashDuration;
    }

    public void setAdActionListener(IAdActionListener listener) {
        this.adActionListener = listener;
    }

    public c_2 getAdController() {
        return adController;
    }

    public boolean isDestroy() {
        return destroyed.get();
    }

    /**
     * Removing before posting keeps at most one destroyTask pending. The listener is cleared at
     * once, so it hears no later impression or click even when the actual release is held back by
     * the TTL check.
     */
    public void destroy() {
        if (!destroyed.get()) {
            handler.removeCallbacks(destroyTask);
            handler.post(destroyTask);
            adActionListener = null;
        }
    }

    /**
     * Guarded by impressioned, so calls after the first do nothing; the flag is a plain field, so
     * the guard relies on calls arriving on one thread.
     */
    public void onImpression() {
        if (!impressioned) {
            Logger.logWithTag("ad_sdk", "onImpression:" + getPageId() + " placementId:" + getPlacementId() + " source:" + getAdSource());
            impressioned = true;
            impressionTime = SystemClock.elapsedRealtime();
            // Records the show for this page with the wall-clock time, then separately counts it
            // toward the page's daily total.
            AdShowLimiter.getInstance(VirgoSDK.getAppContext()).recordShow(getPageId(), System.currentTimeMillis());
            AdShowLimiter.getInstance(VirgoSDK.getAppContext()).recordDailyShow(getPageId());

            // Passes the time from creation to first show: created at 2,000 ms and shown at 9,500
            // ms gives 7,500.
            e.trackAdImpression(this, impressionTime - createTime);
            // 移除缓存中已展示过的广告
            NativeAdCache.getInstance().remove(this);
            if (adActionListener != null) {
                // The listener is notified after the cache removal; after destroy it is null, so
                // this step is skipped.
                adActionListener.onVNativeAdImpression(this);
            }

            // 业务日志
            AdRecord adRecord;
            if (this == null) {
                adRecord = new AdRecord();
            } else {
                String pageIdText = String.valueOf(getPageId());
                String configVersion = String.valueOf(AdPolicyManager.getInstance(VirgoSDK.getAppContext()).getConfigVersion());
                // Action "1" marks an impression record; onClick builds the same layout with
                // action "2".
                AdRecord.Builder builder = new AdRecord.Builder().pageId(pageIdText).withCurrentTime()
                        .configVersion(configVersion).packageName(getPackageName())
                        .adSource(String.valueOf(getAdSource())).action("1");
                Logger.logWithTag("ad_sdk", "packageName----------------------- : " + getPackageName());
                if (getAdType() != null) {
                    builder.adType(String.valueOf(getAdType().getOrdinal()));
                }
                // Admob sources (interstitial, express, advanced, banner, rewarded) log an Admob
                // placement id. Of the other sources, FB logs a Facebook placement id and PS logs
                // offer and campaign ids, while any other source adds no id.
                if (getAdSource() != AdSource.AdmobInterstitial && getAdSource() != AdSource.AdmobExpress
                        && getAdSource() != AdSource.AdmobAdvanced && getAdSource() != AdSource.AdmobBanner
                        && getAdSource() != AdSource.AdmobRewarded) {
                    if (getAdSource() == AdSource.FB) {
                        builder.fbPlacementId(getPlacementId());
                    } else if (getAdSource() == AdSource.PS) {
                        // For PS the wrapped object is expected to be an OfferAd; the cast throws
                        // ClassCastException otherwise.
                        OfferAd offerAd = (OfferAd) getNativeAd();
                        builder.offerId(offerAd.getOfferId());
                        builder.campaignId(offerAd.getCampaignId());
                    }
                } else {
                    builder.amPlacementId(getPlacementId());
                }
                adRecord = builder.build();
            }
            e.logBusinessAdEvent(adRecord.getCategory(), adRecord.toHashMap());
            Logger.logWithTag("bs_track", adRecord.getCategory() + ": " + adRecord.toString());
            if (this != null) {
                // A second, network-specific record is written only for FB, Admob and PS sources;
                // other networks get just the generic record.
                if (getAdSource() == AdSource.FB) {
                    FbRecord fbRecord = FbRecord.buildAdShowFbRecord(this);
                    e.logBusinessAdEvent(fbRecord.getCategory(), fbRecord.toHashMap());
                    Logger.logWithTag("bs_track", "showNature, " + fbRecord.getCategory() + ": " + fbRecord.toString());
                } else if (getAdSource() == AdSource.AdmobAdvanced || getAdSource() == AdSource.AdmobInterstitial
                        || getAdSource() == AdSource.AdmobExpress
                        || getAdSource() == AdSource.AdmobBanner || getAdSource() == AdSource.AdmobRewarded) {
                    AmRecord amRecord = AmRecord.buildAdShowAmRecord(this);
                    e.logBusinessAdEvent(amRecord.getCategory(), amRecord.toHashMap());
                    Logger.logWithTag("bs_track", "showNature, " + amRecord.getCategory() + ": " + amRecord.toString());
                } else if (getAdSource() == AdSource.PS) {
                    AfRecord afRecord = AfRecord.buildAdShowAfRecord(this);
                    e.logBusinessAdEvent(afRecord.getCategory(), afRecord.toHashMap());
                    Logger.logWithTag("bs_track", "showNature, " + afRecord.getCategory() + ": " + afRecord.toString());
                }
            }

        }
    }

    /**
     * The listener hears every click, but tracking, cache removal, install caching, the business
     * record and ClickHandler run only on the first.
     */
    public void onClick() {
        Logger.logWithTag("ad_sdk", "onClick:" + getPageId() + " placementId:" + getPlacementId() + " source:" + getAdSource());

        if (adActionListener != null) {
            adActionListener.onVNativeAdClick(this);
        }
        if (!clicked) {
            clicked = true;
            // The value passed is the time since impression on the elapsedRealtime clock.
            e.trackAdClick(this, SystemClock.elapsedRealtime()
                    - impressionTime);
            NativeAdCache.getInstance().remove(this);

            e.saveAdInstallCache(this, "", "", System.currentTimeMillis());

            // 业务日志
            AdRecord adRecord;
            if (this == null) {
                adRecord = new AdRecord();
            } else {
                String configVersion = String.valueOf(AdPolicyManager.getInstance(VirgoSDK.getAppContext()).getConfigVersion());
                String pageIdText = String.valueOf(getPageId());
                long currentTimeMillis = System.currentTimeMillis();
                AdRecord.Builder builder = new AdRecord.Builder();
                builder.configVersion(configVersion).pageId(pageIdText).adSource(String.valueOf(getAdSource()))
                        .action("2").packageName(getPackageName()).time(currentTimeMillis);
                if (getAdType() != null) {
                    builder.adType(String.valueOf(getAdType().getOrdinal()));
                }
                if (getAdSource() != AdSource.AdmobInterstitial && getAdSource() != AdSource.AdmobExpress
                        && getAdSource() != AdSource.AdmobAdvanced && getAdSource() != AdSource.AdmobBanner
                        && getAdSource() != AdSource.AdmobRewarded) {
                    if (getAdSource() == AdSource.FB) {
                        builder.fbPlacementId(getPlacementId());
                    } else if (getAdSource() == AdSource.PS) {
                        OfferAd offerAd = (OfferAd) getNativeAd();
                        builder.offerId(offerAd.getOfferId());
                        builder.campaignId(offerAd.getCampaignId());
                    }
                } else {
                    builder.amPlacementId(getPlacementId());
                }
                adRecord = builder.build();
            }
            e.logBusinessAdEvent(adRecord.getCategory(), adRecord.toHashMap());
            Logger.logWithTag("bs_track", adRecord.getCategory() + ": " + adRecord.toString());

            // Handed off last, after the records are written.
            ClickHandler.handleClick(this);
        }
    }

    public boolean isImpressioned() {
        return impressioned;
    }

    public boolean isClicked() {
        return clicked;
    }

    /**
     * Each setter writes straight into the ad, and build returns that same object, so setting
     * after build changes an ad already handed out. The constructor taking a VNativeAd edits that
     * ad in place rather than copying it.
     */
    public static class Builder {

        private VNativeAd ad;

        public Builder() {
            ad = new VNativeAd();
        }

        public Builder(VNativeAd hostAd) {
            this.ad = hostAd;
        }

        public Builder adSource(int adSource) {
            ad.adSource = adSource;
            return this;
        }

        public Builder adType(AdType adType) {
            ad.mAdType = adType;
            return this;
        }

        public Builder title(String title) {
            ad.title = title;
            return this;
        }

        public Builder icon(Uri logo) {
            ad.icon = logo;
            return this;
        }

        public Builder subTitle(String subTitle) {
            ad.subTitle = subTitle;
            return this;
        }

        public Builder image(Uri image) {
            ad.image = image;
            return this;
        }

        public Builder body(String body) {
            ad.body = body;
            return this;
        }

        public Builder cta(String cta) {
            ad.cta = cta;
            return this;
        }

        public Builder nativeAd(Object nativeAd) {
            ad.nativeAd = nativeAd;
            return this;
        }

        /**
         * Goes through setAdActionListener, the same path later callers use.
         */
        public Builder adActionListener(IAdActionListener listener) {
            ad.setAdActionListener(listener);
            return this;
        }

        public Builder setPageId(int adPage) {
            ad.pageId = adPage;
            return this;
        }

        public Builder setPlacementId(String placementId) {
            ad.placementId = placementId;
            return this;
        }

        /**
         * Takes minutes: setTTL(30) stores 1,800,000 ms.
         */
        public Builder setTTL(long ttlMinute) {
            ad.ttlMs = TimeUnit.MINUTES.toMillis(ttlMinute);
            return this;
        }

        public Builder setPackageName(String packageName) {
            ad.packageName = packageName;
            return this;
        }

        public Builder setPriority(int priority) {
            ad.priority = priority;
            return this;
        }

        public Builder setLoadTime(long loadTime) {
            ad.loadTime = loadTime;
            return this;
        }

        public Builder setOnlyCtaActivates(boolean onlyCta) {
            ad.onlyCtaActivates = onlyCta;
            return this;
        }

        public Builder setAdMobOnlyCtaActivates(boolean adMobOnlyCtaActivates) {
            ad.adMobOnlyCtaActivates = adMobOnlyCtaActivates;
            return this;
        }

        public Builder setCtaFlashing(boolean ctaFlashing) {
            ad.ctaFlashing = ctaFlashing;
            return this;
        }

        public Builder setCtaFlashInterval(long interval) {
            ad.ctaFlashInterval = interval;
            return this;
        }

        public Builder setCtaFlashDuration(long duration) {
            ad.ctaFlashDuration = duration;
            return this;
        }

        public Builder setVNativeAdController(c_2 adController) {
            ad.adController = adController;
            return this;
        }

        public Builder rating(float rating) {
            ad.rating = rating;
            return this;
        }

        public Builder setVideoUrl(String videoUrl) {
            ad.videoUrl = videoUrl;
            return this;
        }

        public VNativeAd build() {
            return ad;
        }
    }

}
