package com.taltevel.ads.internal.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The extra part of a policy request: the host's info and the sources each mediation serves.
 */
public class ExtraInfo {
    private String psThemeInfo;
    private List<Integer> admobMediation;
    private List<Integer> virgoMediation;

    public void setPsThemeInfo(String psThemeInfo) {
        this.psThemeInfo = psThemeInfo;
    }

    public void setAdmobMediation(List<Integer> admobMediation) {
        this.admobMediation = admobMediation;
    }

    public void setVirgoMediation(List<Integer> virgoMediation) {
        this.virgoMediation = virgoMediation;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.putOpt("psThemeInfo", psThemeInfo);
        object.putOpt("admobMediation", admobMediation != null ? new JSONArray(admobMediation) : null);
        object.putOpt("virgoMediation", virgoMediation != null ? new JSONArray(virgoMediation) : null);
        return object;
    }
}
