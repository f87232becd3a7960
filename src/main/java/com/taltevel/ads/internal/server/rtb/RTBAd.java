/*
 * Wraps one server offer as a native ad. The getters read fields of the held OfferInfo and return
 * an empty string, or null for ad choices, when there is none. load() does not fill this object:
 * RTBAdRequest builds a fresh RTBAd for each offer and hands that list to the listener given to
 * setListener, so callers read ad data from those instances. handleClick sends click beacons and
 * then opens the first click URL in a viewer. notifyImpression sends impression beacons one second
 * after it is called.
 */
package com.taltevel.ads.internal.server.rtb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taltevel.ads.internal.network.NativeImageVolley;
import com.taltevel.ads.internal.server.offer.OfferCallback;
import com.taltevel.ads.internal.server.model.AdChoices;
import com.taltevel.ads.internal.server.model.OfferInfo;
import com.taltevel.ads.internal.server.model.UrlInfo;
import com.taltevel.ads.internal.utils.Logger;

import java.util.List;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class RTBAd {

    private RTBAdRequest loader;
    private Context context;
    private OfferInfo offerInfo;

    public RTBAd(Context context) {
        this.context = context;
        loader = new RTBAdRequest(context);
    }

    public final void load() {
        loader.load();
    }

    public final void setListener(OfferCallback listener) {
        loader.setListener(listener);
    }

    /**
     * Only RTBAdRequest in this package sets this, right after construction; until then every
     * getter returns its fallback.
     */
    protected final void setOfferInfo(OfferInfo offerInfo) {
        this.offerInfo = offerInfo;
    }

    public final String getTitle() {
        String title = offerInfo != null ? offerInfo.getTitle() : "";
        return title;
    }

    public final String getAppShortDesc() {
        String appShortDesc = offerInfo != null ? offerInfo.getAppShortDesc() : "";
        return appShortDesc;
    }

    public final String getIconUrl() {
        String iconUrl = offerInfo != null ? offerInfo.getIconUrl() : "";
        return iconUrl;
    }

    public final String getBanner() {
        String banner = offerInfo != null ? offerInfo.getBanner() : "";
        return banner;
    }

    public final String getCtaBtn() {
        String ctaBtn = offerInfo != null ? offerInfo.getCtaBtn() : "";
        return ctaBtn;
    }

    /**
     * Null when there is no offer or the offer carries none, which is why both choices getters
     * check it before reading.
     */
    private AdChoices getAdChoices() {
        AdChoices adChoices = offerInfo != null ? offerInfo.getAdChoices() : null;
        return adChoices;
    }

    public final String getChoicesIcon() {
        String choicesIcon = getAdChoices() != null ? getAdChoices().getIcon() : "";
        return choicesIcon;
    }

    public final String getChoicesLink() {
        String choicesLink = getAdChoices() != null ? getAdChoices().getLink() : "";
        return choicesLink;
    }

    /**
     * Only the first entry of the click URL list is used; an absent or empty list yields null, and
     * handleClick then opens nothing.
     */
    private UrlInfo getFirstClickUrl() {
        if (offerInfo != null) {
            List<UrlInfo> clickUrls = offerInfo.getClickUrls();
            if (clickUrls != null && clickUrls.size() > 0) {
                return clickUrls.get(0);
            }
        }
        return null;
    }

    public final void notifyImpression() {
        // The delay runs on the main looper, and offerInfo is read when the runnable fires, not
        // when this method is called.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBeacons(offerInfo != null ? offerInfo.getImpBeacons() : null);
            }
        }, 1000);
    }

    public final void handleClick() {
        // Click beacons go out before the viewer opens, even when there is no click URL to open.
        sendBeacons(offerInfo != null ? offerInfo.getClickBeacons() : null);
        String clickUrl = getFirstClickUrl() != null ? getFirstClickUrl().getClickUrl() : "";
        Logger.log("ad_sdk", "RTB clickUrl : " + clickUrl);
        try {
            if (!TextUtils.isEmpty(clickUrl)) {
                Intent intent = new Intent("android.intent.action.VIEW" );
                Uri url = Uri.parse(clickUrl);
                intent.setData(url);
                // If context is not an Activity, starting an activity without this flag throws;
                // that failure, or a device with no handler for the URL, is caught and printed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendBeacons(List<String> beacons) {
        // A null or empty list sends nothing.
        if (beacons != null && beacons.size() > 0) {
            for (String beacon : beacons) {
                Logger.log("ad_sdk", "url : " + beacon);
                try {
                    // An empty entry, or the text "null" in any letter case, returns from the
                    // whole method, so entries after it in the list are not sent.
                    if (TextUtils.isEmpty(beacon)) {
                        return;
                    }
                    if ("null".equalsIgnoreCase(beacon)) {
                        return;
                    }
                    RTBNotifyRequest request = new RTBNotifyRequest(beacon, new Response.Listener<Object>() {
                        @Override
                        public void onResponse(Object o) {
                            Logger.log("ad_sdk", "RTB notify url successed.");
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Logger.log("ad_sdk", "RTB notify url failed");
                        }
                    });
                    // Each beacon gets a one-second initial timeout and a single retry; the
                    // outcome is only logged and never reported back to the caller.
                    request.setRetryPolicy(new DefaultRetryPolicy(1000, 1, 1.0f));
                    NativeImageVolley.getRequestQueue().add(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
