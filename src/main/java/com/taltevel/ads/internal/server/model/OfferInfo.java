package com.taltevel.ads.internal.server.model;

import java.util.List;

/**
 * One offer of the offer (affGetAd) or RTB (rtbGetAd) server.
 */
public class OfferInfo {
    private String appId;
    private String appIdPs;
    private String appShortDesc;
    private String banner;
    private boolean checked;
    private List<UrlInfo> clickUrls;
    private List<UrlInfo> clickUrlsPs;
    private String ctaBtn;
    private String iconUrl;
    private long offerConnectTimeout;
    private long offerReadTimeout;
    private int offerResolveTimeout;
    private String pkgName;
    private long psCid;
    private float rating;
    private long ratingNum;
    private String reason_app;
    private String reason_des;
    private String reason_title;
    private String tips;
    private String title;
    private long twoUrlSpan;
    private AdChoices adChoices;
    private List<String> clickBeacons;
    private List<String> impBeacons;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppIdPs() {
        return appIdPs;
    }

    public void setAppIdPs(String appIdPs) {
        this.appIdPs = appIdPs;
    }

    public String getAppShortDesc() {
        return appShortDesc;
    }

    public void setAppShortDesc(String appShortDesc) {
        this.appShortDesc = appShortDesc;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<UrlInfo> getClickUrls() {
        return clickUrls;
    }

    public void setClickUrls(List<UrlInfo> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public List<UrlInfo> getClickUrlsPs() {
        return clickUrlsPs;
    }

    public void setClickUrlsPs(List<UrlInfo> clickUrlsPs) {
        this.clickUrlsPs = clickUrlsPs;
    }

    public String getCtaBtn() {
        return ctaBtn;
    }

    public void setCtaBtn(String ctaBtn) {
        this.ctaBtn = ctaBtn;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getOfferConnectTimeout() {
        return offerConnectTimeout;
    }

    public void setOfferConnectTimeout(long offerConnectTimeout) {
        this.offerConnectTimeout = offerConnectTimeout;
    }

    public long getOfferReadTimeout() {
        return offerReadTimeout;
    }

    public void setOfferReadTimeout(long offerReadTimeout) {
        this.offerReadTimeout = offerReadTimeout;
    }

    public int getOfferResolveTimeout() {
        return offerResolveTimeout;
    }

    public void setOfferResolveTimeout(int offerResolveTimeout) {
        this.offerResolveTimeout = offerResolveTimeout;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public long getPsCid() {
        return psCid;
    }

    public void setPsCid(long psCid) {
        this.psCid = psCid;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public long getRatingNum() {
        return ratingNum;
    }

    public void setRatingNum(long ratingNum) {
        this.ratingNum = ratingNum;
    }

    public String getReason_app() {
        return reason_app;
    }

    public void setReason_app(String reason_app) {
        this.reason_app = reason_app;
    }

    public String getReason_des() {
        return reason_des;
    }

    public void setReason_des(String reason_des) {
        this.reason_des = reason_des;
    }

    public String getReason_title() {
        return reason_title;
    }

    public void setReason_title(String reason_title) {
        this.reason_title = reason_title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTwoUrlSpan() {
        return twoUrlSpan;
    }

    public void setTwoUrlSpan(long twoUrlSpan) {
        this.twoUrlSpan = twoUrlSpan;
    }

    public AdChoices getAdChoices() {
        return adChoices;
    }

    public void setAdChoices(AdChoices adChoices) {
        this.adChoices = adChoices;
    }

    public List<String> getClickBeacons() {
        return clickBeacons;
    }

    public void setClickBeacons(List<String> clickBeacons) {
        this.clickBeacons = clickBeacons;
    }

    public List<String> getImpBeacons() {
        return impBeacons;
    }

    public void setImpBeacons(List<String> impBeacons) {
        this.impBeacons = impBeacons;
    }
}
