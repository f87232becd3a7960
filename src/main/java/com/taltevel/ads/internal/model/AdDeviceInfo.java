package com.taltevel.ads.internal.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device that asks for ads, as sent to the SDK's servers.
 */
public class AdDeviceInfo {
    private String androidAdId;
    private String androidId;
    private String clientIP;
    private String configLanguage;
    private String netCarrier;
    private String networkCountry;
    private int networkType;
    private String deviceCountry;
    private String fingerprint;
    private String imei;
    private Double latitude;
    private Double longitude;
    private String userAgent;
    private String localLanguage;
    private String mac;
    private String model;
    private String osVersion;
    private String product;
    private int resolutionHeight;
    private int resolutionWidth;
    private int sdkInt;
    private String timezoneId;
    private int timezoneOffset;
    private String vendor;
    private int isRTL;

    public void setAndroidAdId(String androidAdId) {
        this.androidAdId = androidAdId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public void setConfigLanguage(String configLanguage) {
        this.configLanguage = configLanguage;
    }

    public void setNetCarrier(String netCarrier) {
        this.netCarrier = netCarrier;
    }

    public void setNetworkCountry(String networkCountry) {
        this.networkCountry = networkCountry;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setDeviceCountry(String deviceCountry) {
        this.deviceCountry = deviceCountry;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setLocalLanguage(String localLanguage) {
        this.localLanguage = localLanguage;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setResolutionHeight(int resolutionHeight) {
        this.resolutionHeight = resolutionHeight;
    }

    public void setResolutionWidth(int resolutionWidth) {
        this.resolutionWidth = resolutionWidth;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public void setTimezoneId(String timezoneId) {
        this.timezoneId = timezoneId;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setIsRTL(int isRTL) {
        this.isRTL = isRTL;
    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("androidAdId", androidAdId);
            object.putOpt("androidId", androidId);
            object.putOpt("clientIP", clientIP);
            object.putOpt("configLanguage", configLanguage);
            object.putOpt("netCarrier", netCarrier);
            object.putOpt("networkCountry", networkCountry);
            object.putOpt("networkType", networkType);
            object.putOpt("deviceCountry", deviceCountry);
            object.putOpt("fingerprint", fingerprint);
            object.putOpt("imei", imei);
            object.putOpt("latitude", latitude);
            object.putOpt("longitude", longitude);
            object.putOpt("userAgent", userAgent);
            object.putOpt("localLanguage", localLanguage);
            object.putOpt("mac", mac);
            object.putOpt("model", model);
            object.putOpt("osVersion", osVersion);
            object.putOpt("product", product);
            object.putOpt("resolutionHeight", resolutionHeight);
            object.putOpt("resolutionWidth", resolutionWidth);
            object.putOpt("sdkInt", sdkInt);
            object.putOpt("timezoneId", timezoneId);
            object.putOpt("timezoneOffset", timezoneOffset);
            object.putOpt("vendor", vendor);
            object.putOpt("isRTL", isRTL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String toJson() {
        return toJsonObject().toString();
    }
}
