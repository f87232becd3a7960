package com.taltevel.ads.internal.model;

import java.util.List;
import java.util.Map;

/**
 * The ad policy: global show limits, cache TTLs per source (minutes), pages and SDK app ids.
 * ttl is in hours, adsInterval in ms, expireTime in ms since the epoch.
 */
public class VPolicy {
    private int status;
    private long ttl;
    private String adMobAppId;
    private long adsInterval;
    private long expireTime;
    private int policyId;
    private List<Integer> adsIntervalPageIds;
    private Map<Integer, Integer> cacheTTL;
    private List<VPage> vPages;
    private Map<String, UrlParameter> urlParameters;
    private boolean natureFilterEnable = true;
    private int adsMaxShowDaily;
    private AdSDKInfo sdkInfo;
    private String urlRegularPolicy;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public String getAdMobAppId() {
        return adMobAppId;
    }

    public void setAdMobAppId(String adMobAppId) {
        this.adMobAppId = adMobAppId;
    }

    public long getAdsInterval() {
        return adsInterval;
    }

    public void setAdsInterval(int adsInterval) {
        this.adsInterval = adsInterval;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getPolicyId() {
        return policyId;
    }

    public void setPolicyId(int policyId) {
        this.policyId = policyId;
    }

    public List<Integer> getAdsIntervalPageIds() {
        return adsIntervalPageIds;
    }

    public void setAdsIntervalPageIds(List<Integer> adsIntervalPageIds) {
        this.adsIntervalPageIds = adsIntervalPageIds;
    }

    public Map<Integer, Integer> getCacheTTL() {
        return cacheTTL;
    }

    /**
     * Minutes an ad of this source stays in the cache; 0 for a source the policy does not list.
     */
    public int getCacheTTL(int adSource) {
        Integer ttl = cacheTTL != null ? cacheTTL.get(adSource) : null;
        return ttl != null ? ttl : 0;
    }

    public void setCacheTTL(Map<Integer, Integer> cacheTTL) {
        this.cacheTTL = cacheTTL;
    }

    public List<VPage> getvPages() {
        return vPages;
    }

    public void setvPages(List<VPage> vPages) {
        this.vPages = vPages;
    }

    public Map<String, UrlParameter> getUrlParameters() {
        return urlParameters;
    }

    public void setUrlParameters(Map<String, UrlParameter> urlParameters) {
        this.urlParameters = urlParameters;
    }

    public boolean isNatureFilterEnable() {
        return natureFilterEnable;
    }

    public void setNatureFilterEnable(boolean natureFilterEnable) {
        this.natureFilterEnable = natureFilterEnable;
    }

    public int getAdsMaxShowDaily() {
        return adsMaxShowDaily;
    }

    public void setAdsMaxShowDaily(int adsMaxShowDaily) {
        this.adsMaxShowDaily = adsMaxShowDaily;
    }

    public AdSDKInfo getSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(AdSDKInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public String getUrlRegularPolicy() {
        return urlRegularPolicy;
    }

    public void setUrlRegularPolicy(String urlRegularPolicy) {
        this.urlRegularPolicy = urlRegularPolicy;
    }
}
