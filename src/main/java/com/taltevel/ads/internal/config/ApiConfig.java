package com.taltevel.ads.internal.config;

import java.util.List;

/**
 * The API list the config server hands out: each entry names a service ("affGetAd", "rtbGetAd",
 * "affReport", "events") and its URL. ttl is in hours, expireTime in ms.
 */
public class ApiConfig {
    private int status;
    private int ttl;
    private long expireTime;
    private List<ApiEntry> apiList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public List<ApiEntry> getApiList() {
        return apiList;
    }

    public void setApiList(List<ApiEntry> apiList) {
        this.apiList = apiList;
    }

    public static class ApiEntry {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
