package com.taltevel.ads.internal.server.offer;

import android.content.Context;

import com.taltevel.ads.internal.server.model.OfferInfo;
import com.taltevel.ads.internal.server.model.UrlInfo;
import com.taltevel.ads.internal.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one OfferInfo. Until setOffer is called, the getters return "" or zero; after it, they
 * pass through whatever the offer holds, null included.
 */
public final class OfferAd {
    private Context context;
    private OfferLoader loader;
    private OfferInfo offer;

    public OfferAd(Context context) {
        this.context = context;
        this.loader = new OfferLoader(context);
    }

    public final void load() {
        this.loader.load();
    }

    /**
     * Only registers the callback and starts nothing. Call it before load(), or the results are
     * dropped.
     */
    public final void setListener(OfferCallback offerCallback) {
        this.loader.setListener(offerCallback);
    }

    public final String getTitle() {
        return this.offer != null ? this.offer.getTitle() : "";
    }

    public final String getReasonTitle() {
        return this.offer != null ? this.offer.getReason_title() : "";
    }

    public final String getAppShortDesc() {
        return this.offer != null ? this.offer.getAppShortDesc() : "";
    }

    public final String getCtaBtn() {
        return this.offer != null ? this.offer.getCtaBtn() : "";
    }

    public final String getIconUrl() {
        return this.offer != null ? this.offer.getIconUrl() : "";
    }

    public final String getBanner() {
        return this.offer != null ? this.offer.getBanner() : "";
    }

    public final String getPkgName() {
        return this.offer != null ? this.offer.getPkgName() : "";
    }

    public final long getTwoUrlSpan() {
        return this.offer != null ? this.offer.getTwoUrlSpan() : 0;
    }

    public final String getAppId() {
        return this.offer != null ? this.offer.getAppId() : "";
    }

    /**
     * The offer's id in business records: the offer's app id.
     */
    public final String getOfferId() {
        return getAppId();
    }

    /**
     * The campaign id in business records: the offer's ps campaign id.
     */
    public final long getCampaignId() {
        return getPsCid();
    }

    public final long getPsCid() {
        return this.offer != null ? this.offer.getPsCid() : 0;
    }

    public final String getAppIdPs() {
        return this.offer != null ? this.offer.getAppIdPs() : "";
    }

    public final float getRating() {
        return this.offer != null ? this.offer.getRating() : 0.0f;
    }

    public final long getOfferConnectTimeout() {
        return this.offer != null ? this.offer.getOfferConnectTimeout() : 0;
    }

    public final long getOfferReadTimeout() {
        return this.offer != null ? this.offer.getOfferReadTimeout() : 0;
    }

    public final void setOffer(OfferInfo offerInfo) {
        this.offer = offerInfo;
    }

    public final int getOfferResolveTimeout() {
        return this.offer != null ? this.offer.getOfferResolveTimeout() : 0;
    }

    /**
     * When the offer's package is already installed, the URLs come from getClickUrlsPs; otherwise
     * they come from getClickUrls.
     */
    public final List<String> getClickableUrls(boolean preClickableOnly) {
        List<String> urls = new ArrayList<String>();
        if (this.offer != null) {
            List<UrlInfo> clickUrlsPs;
            if (DeviceUtils.isAppInstalled(this.context, this.offer.getPkgName())) {
                clickUrlsPs = this.offer.getClickUrlsPs();
            } else {
                clickUrlsPs = this.offer.getClickUrls();
            }
            // A null or empty list gives an empty result, never null.
            if (clickUrlsPs != null && clickUrlsPs.size() > 0) {
                for (UrlInfo info : clickUrlsPs) {
                    if (preClickableOnly) {
                        if (info.isPreClickable()) {
                            urls.add(info.getClickUrl());
                        }
                    } else {
                        urls.add(info.getClickUrl());
                    }
                }
            }
        }
        return urls;
    }

    /**
     * Uses the same installed-package choice as getClickableUrls, with one impression URL per
     * entry.
     */
    public final List<String> getImpressionUrls() {
        List<String> urls = new ArrayList<String>();
        if (this.offer != null) {
            List<UrlInfo> clickUrlsPs;
            if (DeviceUtils.isAppInstalled(this.context, this.offer.getPkgName())) {
                clickUrlsPs = this.offer.getClickUrlsPs();
            } else {
                clickUrlsPs = this.offer.getClickUrls();
            }
            if (clickUrlsPs != null && clickUrlsPs.size() > 0) {
                for (UrlInfo info : clickUrlsPs) {
                    urls.add(info.getImpressionUrl());
                }
            }
        }
        return urls;
    }
}
