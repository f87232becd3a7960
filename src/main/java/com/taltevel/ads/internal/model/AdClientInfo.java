package com.taltevel.ads.internal.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app that asks for ads, as sent to the SDK's servers.
 */
public class AdClientInfo {
    private int userGroupId;
    private String pkgName;
    private String channel;
    private int versionCode;
    private String versionName;
    private boolean adSDK;
    private String fileMD5;
    private String signatureMD5;
    private String installerPackageName;

    public void setUserGroupId(int userGroupId) {
        this.userGroupId = userGroupId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setAdSDK(boolean adSDK) {
        this.adSDK = adSDK;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setSignatureMD5(String signatureMD5) {
        this.signatureMD5 = signatureMD5;
    }

    public void setInstallerPackageName(String installerPackageName) {
        this.installerPackageName = installerPackageName;
    }

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.putOpt("userGroupId", userGroupId);
            object.putOpt("pkgName", pkgName);
            object.putOpt("channel", channel);
            object.putOpt("versionCode", versionCode);
            object.putOpt("versionName", versionName);
            object.putOpt("adSDK", adSDK);
            object.putOpt("fileMD5", fileMD5);
            object.putOpt("signatureMD5", signatureMD5);
            object.putOpt("installerPackageName", installerPackageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String toJson() {
        return toJsonObject().toString();
    }
}
