package com.taltevel.ads.internal.server.model;

import com.taltevel.ads.internal.model.AdClientInfo;
import com.taltevel.ads.internal.model.AdDeviceInfo;

import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An java bean object which is the entity used for sending request to server
 * to get offers.
 */
public class ServerAdRequest {
    /**
     * Newly installed packages.
     */
    private Set<String> osNewPkg;
    /**
     * App quit from the foreground.
     */
    private String psAppQuit;
    /**
     * The applications the user used.
     */
    private List<String> psApps;
    /**
     * Current running apps in user's phone.
     */
    private Set<String> osRunning;
    /**
     * Information about this Ads SDK.
     */
    private AdClientInfo clientInfo;
    /**
     * Device's info.
     */
    private AdDeviceInfo deviceInfo;
    /**
     * Extra device's information.
     */
    private PsDevInfo psDevInfo;
    /**
     * Installed apps list in the device.
     */
    private Set<String> osPkgs;
    private int pageId;
    private int adCount;

    public Set<String> getOsNewPkg() {
        return this.osNewPkg;
    }

    public void setOsNewPkg(Set<String> osNewPkg) {
        this.osNewPkg = osNewPkg;
    }

    public String getPsAppQuit() {
        return this.psAppQuit;
    }

    public void setPsAppQuit(String psAppQuit) {
        this.psAppQuit = psAppQuit;
    }

    public List<String> getPsApps() {
        return this.psApps;
    }

    public void setPsApps(List<String> psApps) {
        this.psApps = psApps;
    }

    public Set<String> getOsRunning() {
        return this.osRunning;
    }

    public void setOsRunning(Set<String> osRunning) {
        this.osRunning = osRunning;
    }

    public AdClientInfo getClientInfo() {
        return this.clientInfo;
    }

    public void setClientInfo(AdClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public AdDeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }

    public void setDeviceInfo(AdDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public PsDevInfo getPsDevInfo() {
        return this.psDevInfo;
    }

    public void setPsDevInfo(PsDevInfo psDevInfo) {
        this.psDevInfo = psDevInfo;
    }

    public Set<String> getOsPkgs() {
        return this.osPkgs;
    }

    public void setOsPkgs(Set<String> osPkgs) {
        this.osPkgs = osPkgs;
    }

    public int getPageId() {
        return this.pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getAdCount() {
        return this.adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public String toJson() {
        return toJsonObject().toString();
    }

    /**
     * clientInfo, deviceInfo and psDevInfo must be set first. A null there throws
     * NullPointerException, which the JSONException handler does not catch.
     */
    public JSONObject toJsonObject() {
        try {
            JSONObject object = new JSONObject();
            // A null value removes the key, so unset sets and strings are left out of the JSON.
            object.put("osNewPkg", this.osNewPkg);
            object.put("psAppQuit", this.psAppQuit);
            object.put("psApps", this.psApps);
            object.put("osRunning", this.osRunning);
            object.put("clientInfo", this.clientInfo.toJsonObject());
            object.put("deviceInfo", this.deviceInfo.toJsonObject());
            object.put("psDevInfo", this.psDevInfo.toJsonObject());
            object.put("adCount", this.adCount);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
            // Callers receive null on a JSON error, and toJson() would then throw.
            return null;
        }
    }

    @Override
    public String toString() {
        return "ServerAdRequest{osNewPkg=" + this.osNewPkg + ", psAppQuit='" + this.psAppQuit + '\'' + ", psApps=" + this.psApps + ", osRunning=" + this.osRunning + ", clientInfo=" + this.clientInfo + ", deviceInfo=" + this.deviceInfo + ", psDevInfo=" + this.psDevInfo + ", osPkgs=" + this.osPkgs + ", pageId=" + this.pageId + ", adCount=" + this.adCount + '}';
    }
}
