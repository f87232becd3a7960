package com.taltevel.ads.internal.model;

import java.util.List;

/**
 * One ad page of the policy: show rules (interval in ms, newUserNoAdDelay in minutes, banner
 * refresh in seconds) and its ad entries in priority order.
 */
public class VPage {
    private int pageId;
    private boolean enable;
    private long interval;
    private int k1;
    private int k2;
    private boolean ctaFlashing;
    private long ctaFlashDuration;
    private long ctaFlashInterval;
    private int newUserNoAdDelay;
    private boolean onlyCtaActivates;
    private boolean adMobOnlyCtaActivates;
    private int countInterval;
    private int adRefreshInterval;
    private boolean disableAutoAdRefresh;
    private List<VAd> ads;

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getK1() {
        return k1;
    }

    public void setK1(int k1) {
        this.k1 = k1;
    }

    public int getK2() {
        return k2;
    }

    public void setK2(int k2) {
        this.k2 = k2;
    }

    public boolean isCtaFlashing() {
        return ctaFlashing;
    }

    public void setCtaFlashing(boolean ctaFlashing) {
        this.ctaFlashing = ctaFlashing;
    }

    public long getCtaFlashDuration() {
        return ctaFlashDuration;
    }

    public void setCtaFlashDuration(long ctaFlashDuration) {
        this.ctaFlashDuration = ctaFlashDuration;
    }

    public long getCtaFlashInterval() {
        return ctaFlashInterval;
    }

    public void setCtaFlashInterval(long ctaFlashInterval) {
        this.ctaFlashInterval = ctaFlashInterval;
    }

    public int getNewUserNoAdDelay() {
        return newUserNoAdDelay;
    }

    public void setNewUserNoAdDelay(int newUserNoAdDelay) {
        this.newUserNoAdDelay = newUserNoAdDelay;
    }

    public boolean isOnlyCtaActivates() {
        return onlyCtaActivates;
    }

    public void setOnlyCtaActivates(boolean onlyCtaActivates) {
        this.onlyCtaActivates = onlyCtaActivates;
    }

    public boolean isAdMobOnlyCtaActivates() {
        return adMobOnlyCtaActivates;
    }

    public void setAdMobOnlyCtaActivates(boolean adMobOnlyCtaActivates) {
        this.adMobOnlyCtaActivates = adMobOnlyCtaActivates;
    }

    public int getCountInterval() {
        return countInterval;
    }

    public void setCountInterval(int countInterval) {
        this.countInterval = countInterval;
    }

    public int getAdRefreshInterval() {
        return adRefreshInterval;
    }

    public void setAdRefreshInterval(int adRefreshInterval) {
        this.adRefreshInterval = adRefreshInterval;
    }

    public boolean isDisableAutoAdRefresh() {
        return disableAutoAdRefresh;
    }

    public void setDisableAutoAdRefresh(boolean disableAutoAdRefresh) {
        this.disableAutoAdRefresh = disableAutoAdRefresh;
    }

    public List<VAd> getAds() {
        return ads;
    }

    public void setAds(List<VAd> ads) {
        this.ads = ads;
    }

    /**
     * One ad entry of a page: network source and placement, start delay and wait (ms), size
     * limits (dp), and its priority (index) among vAdSize entries.
     */
    public static class VAd {
        private String placementId;
        private int adSource;
        private long adGetDelay;
        private long adWaitDelay;
        private int minWidth;
        private int maxWidth;
        private int minHeight;
        private int maxHeight;
        private int width;
        private int height;
        private boolean preloadMateriel;
        private int priority;
        private int vAdSize;

        public String getPlacementId() {
            return placementId;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public int getAdSource() {
            return adSource;
        }

        public void setAdSource(int adSource) {
            this.adSource = adSource;
        }

        public long getAdGetDelay() {
            return adGetDelay;
        }

        public void setAdGetDelay(long adGetDelay) {
            this.adGetDelay = adGetDelay;
        }

        public long getAdWaitDelay() {
            return adWaitDelay;
        }

        public void setAdWaitDelay(long adWaitDelay) {
            this.adWaitDelay = adWaitDelay;
        }

        public int getMinWidth() {
            return minWidth;
        }

        public void setMinWidth(int minWidth) {
            this.minWidth = minWidth;
        }

        public int getMaxWidth() {
            return maxWidth;
        }

        public void setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
        }

        public int getMinHeight() {
            return minHeight;
        }

        public void setMinHeight(int minHeight) {
            this.minHeight = minHeight;
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public boolean isPreloadMateriel() {
            return preloadMateriel;
        }

        public void setPreloadMateriel(boolean preloadMateriel) {
            this.preloadMateriel = preloadMateriel;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setvAdSize(int vAdSize) {
            this.vAdSize = vAdSize;
        }
    }
}
