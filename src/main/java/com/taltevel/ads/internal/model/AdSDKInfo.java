package com.taltevel.ads.internal.model;

import java.util.ArrayList;
import java.util.List;

/**
 * App ids of the ad network SDKs, from the policy's "initAdSdkInfo".
 */
public class AdSDKInfo {
    private AdMob adMob;
    private AppLovin appLovin;
    private AdColony adColony;
    private UnityAds unityAds;
    private VungleAd vungleAd;
    private FAN fan;

    public AdMob getAdMob() {
        return adMob;
    }

    public void setAdMob(AdMob adMob) {
        this.adMob = adMob;
    }

    public AppLovin getAppLovin() {
        return appLovin;
    }

    public void setAppLovin(AppLovin appLovin) {
        this.appLovin = appLovin;
    }

    public AdColony getAdColony() {
        return adColony;
    }

    public void setAdColony(AdColony adColony) {
        this.adColony = adColony;
    }

    public UnityAds getUnityAds() {
        return unityAds;
    }

    public void setUnityAds(UnityAds unityAds) {
        this.unityAds = unityAds;
    }

    public VungleAd getVungleAd() {
        return vungleAd;
    }

    public void setVungleAd(VungleAd vungleAd) {
        this.vungleAd = vungleAd;
    }

    public FAN getFan() {
        return fan;
    }

    public void setFan(FAN fan) {
        this.fan = fan;
    }

    /**
     * An SDK known by its app id alone.
     */
    static class AppIdInfo {
        private String appId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }
    }

    public static class AdMob extends AppIdInfo {
    }

    public static class AppLovin extends AppIdInfo {
    }

    public static class UnityAds extends AppIdInfo {
    }

    public static class VungleAd extends AppIdInfo {
    }

    public static class AdColony extends AppIdInfo {
        private List<String> zoneIds = new ArrayList<>();

        public List<String> getZoneIds() {
            return zoneIds;
        }

        public void setZoneIds(List<String> zoneIds) {
            this.zoneIds = zoneIds != null ? zoneIds : new ArrayList<String>();
        }
    }

    /**
     * The Audience Network helper app the policy names.
     */
    public static class FAN {
        public String packageName;
        public String fileMd5;
        public String label;
        public int versionCode;
        public String versionName;
    }
}
