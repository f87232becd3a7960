package com.taltevel.ads.internal.server.model;

/**
 * A click URL of an offer, with its impression URL.
 */
public class UrlInfo {
    private String clickUrl;
    private String impressionUrl;
    private boolean preClickable;

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public boolean isPreClickable() {
        return preClickable;
    }

    public void setPreClickable(boolean preClickable) {
        this.preClickable = preClickable;
    }
}
