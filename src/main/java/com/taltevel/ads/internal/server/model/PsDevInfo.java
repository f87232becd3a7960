package com.taltevel.ads.internal.server.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device ids sent with offer and RTB requests.
 */
public class PsDevInfo {
    private String androidAdId;
    private String androidId;
    private String fbAid;
    private String btMac;
    private String mac;
    private String imei;
    private String versionName;

    public void setAndroidAdId(String androidAdId) {
        this.androidAdId = androidAdId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setFbAid(String fbAid) {
        this.fbAid = fbAid;
    }

    public void setBtMac(String btMac) {
        this.btMac = btMac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("androidAdId", androidAdId);
        object.putOpt("androidId", androidId);
        object.putOpt("fbAid", fbAid);
        object.putOpt("btMac", btMac);
        object.putOpt("mac", mac);
        object.putOpt("imei", imei);
        object.putOpt("versionName", versionName);
        return object;
    }
}
