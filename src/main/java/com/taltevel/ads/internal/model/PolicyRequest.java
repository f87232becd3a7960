package com.taltevel.ads.internal.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the policy request: {clientInfo, deviceInfo, extraInfo}.
 */
public class PolicyRequest {
    private AdClientInfo clientInfo;
    private AdDeviceInfo deviceInfo;
    private ExtraInfo extraInfo;

    public void setClientInfo(AdClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setDeviceInfo(AdDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String toJson() {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("clientInfo", clientInfo != null ? clientInfo.toJsonObject() : null);
            object.putOpt("deviceInfo", deviceInfo != null ? deviceInfo.toJsonObject() : null);
            object.putOpt("extraInfo", extraInfo != null ? extraInfo.toJsonObject() : null);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }
}
