/*
 * Turns business ad events into queued uploads. Each params map becomes a JSON event tagged with
 * its ad network and handed to the shared EventUploader. This class is also the uploader's
 * ReportSource, supplying the report URL, the HTTP settings and the device data when a flush needs
 * them.
 */
package com.taltevel.ads.internal.track.event;

import android.text.TextUtils;

import com.taltevel.ads.Tracker;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.config.CloudConfig;
import com.taltevel.ads.internal.utils.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AffiliateTracker implements Tracker, EventUploader.ReportSource {
    private final EventUploader uploader;
    private static AffiliateTracker instance;

    public static synchronized AffiliateTracker getInstance(){
        if(instance == null){
            instance = new AffiliateTracker();
        }
        return instance;
    }

    private AffiliateTracker(){
        // init must come first, because it creates the event store that the two setters below
        // write into.
        uploader = EventUploader.getInstance();
        uploader.init(VirgoSDK.getAppContext());
        // These store "timeStamp" and "effective" as the names of the event fields from which
        // storeEvent reads the timestamp and the expire flag.
        if (!TextUtils.isEmpty("timeStamp")) {
            uploader.setAdTimeStamp("timeStamp");
        }
        if (!TextUtils.isEmpty("effective")) {
            uploader.setAdExpire("effective");
        }
        uploader.setReportSource(this);
    }

    private static JSONObject toJson(Map<String, String> map) {
        return new JSONObject(map);
    }

    @Override
    public final String getReportUrl() {
        // Sets the method, content type and accept header as a side effect; flush calls this only
        // while the report URL is empty, so these settings are in place before the first upload.
        uploader.setHttpMethod("PUT");
        uploader.setContentType("application/octet-stream");
        uploader.setAcceptType("application/json");
        String url = CloudConfig.getInstance().getString("affReport");
        return url;
    }

    @Override
    public final String getDeviceInfo() {
        // Returns JSON text that flush caches; it is asked for again only while the cached value
        // is empty.
        String deviceInfo = android.support.constraint.a.a.e.buildAdDeviceInfo(VirgoSDK.getAppContext()).toJson();
        return deviceInfo;
    }

    @Override
    public final String getPsDevInfo() {
        String psDevInfo = android.support.constraint.a.a.e.buildAdClientInfo(VirgoSDK.getAppContext()).toJson();
        return psDevInfo;
    }

    @Override
    public final void logEvent(String eventName, Map<String, String> params) {

    }

    @Override
    public final void logBusinessAd(String adNetworld, Map<String, String> params) {
        EventUploader uploader = this.uploader;
        JSONObject event = toJson(params);
        try {
            // put returns the same object, so the queued event holds the params plus "category",
            // which becomes its grouping key in the uploaded batch; an empty network name becomes
            // "unKnown".
            uploader.addEvent("adEvents", event.put("category", TextUtils.isEmpty(adNetworld)?"unKnown":adNetworld));
        } catch (JSONException adEvent) {
            adEvent.printStackTrace();
        }
        // Logs the params as received, without the added category.
        Logger.log("bs_track", toJson(params).toString());
    }

}
