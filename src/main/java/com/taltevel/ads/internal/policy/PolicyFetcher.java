/*
 * Builds a policy request, posts it through Volley and turns the JSON reply into a VPolicy. It
 * also converts a VPolicy back to JSON so that PolicyStore can persist it. fetchPolicy either
 * parses a locally supplied test policy or waits on a RequestFuture for up to 60 seconds, then
 * stamps an expiry from the policy's ttl. toJson and fromJson use the same keys, so a saved policy
 * parses back. Duration fields written as "Ns" strings are read back by parseDurationMillis as
 * seconds. Most parse and serialize helpers catch their errors and return empty or partly filled
 * objects instead of failing.
 */
package com.taltevel.ads.internal.policy;

import android.content.Context;
import android.support.constraint.a.a.e;
import android.text.TextUtils;

import com.taltevel.ads.ClientInfoCallBack;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.ext.AdNetworkManager;
import com.taltevel.ads.internal.model.AdSDKInfo;
import com.taltevel.ads.internal.model.ExtraInfo;
import com.taltevel.ads.internal.model.PolicyRequest;
import com.taltevel.ads.internal.model.UrlParameter;
import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.model.VPolicy;
import com.taltevel.ads.internal.network.PolicyJsonRequest;
import com.taltevel.ads.internal.utils.AgentUtil;
import com.taltevel.ads.internal.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.RequestFuture;

public final class PolicyFetcher implements PolicySource {

    /**
     * Held only so fetchPolicy can pass it to the two request builder calls.
     */
    private Context context;

    public PolicyFetcher(Context context) {
        this.context = context;
    }

    /**
     * Returns null for an empty url, a timeout, an error response or any exception while parsing.
     * Otherwise it returns a policy whose expireTime is now plus ttl hours. The call blocks the
     * calling thread until the reply arrives or 60 seconds pass.
     */
    @Override
    public final VPolicy fetchPolicy(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        VPolicy vPolicy = null;
        try {

//            测试数据
            String testPolicy = AgentUtil.getTestPolicy();
            // A non-empty test policy from AgentUtil replaces the network call entirely, but it
            // still gets the expiry stamp below.
            if (!TextUtils.isEmpty(testPolicy)) {
                Logger.logDebug("AdPolicy", "test policy loaded.");
                vPolicy = fromJson(testPolicy);
            } else {

                // The future is both the success and the error listener, so an error response
                // comes out of get as an ExecutionException and ends in the catch below.
                RequestFuture<JSONObject> future = RequestFuture.newFuture();
                Context context = this.context;
                PolicyRequest req = new PolicyRequest();
                req.setClientInfo(e.buildAdClientInfo(context));
                req.setDeviceInfo(e.buildAdDeviceInfo(context));
                // ExtraInfo carries the optional theme info from the host's ClientInfoCallBack and
                // the two mediation source lists. When no callback is registered, the theme info
                // is left unset.
                ExtraInfo pb = new ExtraInfo();
                ClientInfoCallBack clientInfoCallBack = VirgoSDK.getClientInfoCallBack();
                if (clientInfoCallBack != null) {
                    pb.setPsThemeInfo(clientInfoCallBack.getExtraInfo());
                }

                // The admob list holds the sources reported by AdNetworkManager, followed by the
                // fixed values 3 and 25. Duplicates are kept as they are.
                List<Integer> list1 = new ArrayList<>();
                list1.addAll(AdNetworkManager.INSTANCE.getAdmobMediationAdSource());
                list1.add(3);
                list1.add(25);
                pb.setAdmobMediation(list1);

                // The virgo list is built the other way round: fixed values first, then the
                // sources from AdNetworkManager appended.
                List<Integer> list2 = new ArrayList<>();
                list2.add(3);
                list2.add(4);
                list2.add(12);
                list2.add(7);
                list2.add(11);
                list2.add(10);
                list2.add(15);
                list2.add(25);
                list2.addAll(AdNetworkManager.INSTANCE.getVirgoMediationAdSource());
                pb.setVirgoMediation(list2);

                req.setExtraInfo(pb);
                // The request is serialized once here, and the string is passed unchanged to
                // PolicyJsonRequest as the body.
                String reqJson = req.toJson();

                JsonRequest<JSONObject> request = new PolicyJsonRequest(url, reqJson, future, future);
                // Volley's default retry settings are used. Caching is off, so every call reaches
                // the network instead of being answered from Volley's cache.
                request.setRetryPolicy(new DefaultRetryPolicy());
                request.setShouldCache(false);
                // The tag marks every request made by this fetcher, so they can be matched by tag
                // on the queue.
                request.setTag(this);
                // The future must hold its request before the request is queued, so that
                // cancelling the future also cancels the request.
                future.setRequest(request);
                e.getRequestQueue().add(request);

                // Waits at most 60 seconds. A TimeoutException or InterruptedException is caught
                // below and turns into null.
                JSONObject result = future.get(60, TimeUnit.SECONDS);
                vPolicy = fromJson(result.toString());
                Logger.logDebug("AdPolicy", "network policy loaded.");
            }

            // ttl counts hours. With ttl 24 and the clock at T ms, expireTime becomes T +
            // 86,400,000. Any expireTime that came from the JSON is overwritten here.
            vPolicy.setExpireTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(vPolicy.getTtl()));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure throws away the policy, so the caller sees null rather than a partly
            // built one.
            vPolicy = null;
        }
        return vPolicy;
    }


    /**
     * Writes the same keys that fromJson reads, so a stored policy can be loaded back. Returns ""
     * if anything throws, for example when the policy is null. putOpt skips null values, so null
     * string fields are simply left out.
     */
    protected static String toJson(VPolicy policy) {
        String rst = "";
        try {
            JSONObject jo = new JSONObject();
            jo.putOpt("status", policy.getStatus());
            jo.putOpt("ttl", policy.getTtl());
            jo.putOpt("admobAppId", policy.getAdMobAppId());
            // The value is written as whole seconds with an "s" suffix, so 90000 ms becomes "90s".
            // Sub-second remainders are dropped: 1500 ms is saved as "1s" and reads back as 1000
            // ms.
            jo.putOpt("adsInterval", TimeUnit.MILLISECONDS.toSeconds(policy.getAdsInterval()) + "s");
            jo.putOpt("expireTime", policy.getExpireTime());
            jo.putOpt("policyId", policy.getPolicyId());
            List<Integer> adsIntervalPageIds = policy.getAdsIntervalPageIds();
            // An absent or empty id list still writes an empty array, which parses back to an
            // empty list.
            JSONArray adValueIdsList = new JSONArray();
            if (adsIntervalPageIds != null && adsIntervalPageIds.size() > 0) {
                for (Integer id : adsIntervalPageIds) {
                    adValueIdsList.put(id);
                }
            }
            jo.putOpt("adsIntervalPageIds", adValueIdsList);
            jo.putOpt("cacheTTL", cacheTtlToJson(policy));
            jo.putOpt("policy", pagesToJson(policy));
            jo.putOpt("ru", urlParametersToJson(policy));
            jo.putOpt("adsMaxShowDaily", policy.getAdsMaxShowDaily());
            jo.putOpt("natureFilterEnable", policy.isNatureFilterEnable());
            jo.putOpt("initAdSdkInfo", sdkInfoToJson(policy));
            jo.putOpt("urreg", policy.getUrlRegularPolicy());
            rst = jo.toString();
        } catch (Exception e) {
        }
        return rst;
    }

    /**
     * Returns an empty object when the policy has no sdk info. Otherwise it nests one object per
     * network, and each of those may be empty.
     */
    private static JSONObject sdkInfoToJson(VPolicy policy) {
        JSONObject jo = new JSONObject();
        AdSDKInfo sdk_info = policy.getSdkInfo();
        if (sdk_info != null) {

            try {
//                    adMob
                jo.putOpt("adMob", adMobToJson(sdk_info));
//                    applovin
                jo.putOpt("applovin", appLovinToJson(sdk_info));
//                    adColony
                jo.putOpt("adColony", adColonyToJson(sdk_info));
//                    unityAds
                jo.putOpt("unityAds", unityAdsToJson(sdk_info));
//                    vungle
                jo.putOpt("vungle", vungleToJson(sdk_info));
//                    facebook
                jo.putOpt("facebook", fanToJson(sdk_info));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jo;
    }

    /**
     * Writes only appId. When the policy has no Vungle entry, the object stays empty.
     */
    private static JSONObject vungleToJson(AdSDKInfo sdk_info) {
        JSONObject vunle_jo = new JSONObject();
        try {
            if (sdk_info.getVungleAd() != null) {
                AdSDKInfo.VungleAd vungleAd = sdk_info.getVungleAd();
                String appId = vungleAd.getAppId();
                vunle_jo.putOpt("appId", appId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vunle_jo;
    }

    /**
     * Writes only appId, the same way as the Vungle helper.
     */
    private static JSONObject unityAdsToJson(AdSDKInfo sdk_info) {
        JSONObject unity_jo = new JSONObject();
        try {
            if (sdk_info.getUnityAds() != null) {
                AdSDKInfo.UnityAds unity_ads = sdk_info.getUnityAds();
                String appId = unity_ads.getAppId();
                unity_jo.putOpt("appId", appId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unity_jo;
    }

    /**
     * Writes appId and, when the zone list is non-empty, a zoneIds array. With an empty list the
     * key is left out, and parseAdColony then leaves zone ids unset.
     */
    private static JSONObject adColonyToJson(AdSDKInfo sdk_info) {
        JSONObject sdk_jo = new JSONObject();
        try {
            if (sdk_info.getAdColony() != null) {
                AdSDKInfo.AdColony adColony = sdk_info.getAdColony();
                String appId = adColony.getAppId();
                sdk_jo.putOpt("appId", appId);
                List<String> zoneIds = adColony.getZoneIds();
                if (zoneIds.size() > 0) {
                    JSONArray zoneIdsArr = new JSONArray();
                    for (String zoneId : zoneIds) {
                        zoneIdsArr.put(zoneId);
                    }
                    sdk_jo.putOpt("zoneIds", zoneIdsArr);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdk_jo;
    }

    /**
     * Writes only appId. When the policy has no AppLovin entry, the object stays empty.
     */
    private static JSONObject appLovinToJson(AdSDKInfo sdk_info) {
        JSONObject sdk_jo = new JSONObject();
        try {
            if (sdk_info.getAppLovin() != null) {
                AdSDKInfo.AppLovin app_lovin = sdk_info.getAppLovin();
                String appId = app_lovin.getAppId();
                sdk_jo.putOpt("appId", appId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sdk_jo;
    }

    /**
     * Writes only appId. When the policy has no AdMob entry, the object stays empty.
     */
    private static JSONObject adMobToJson(AdSDKInfo sdk_info) {
        JSONObject admob_jo = new JSONObject();
        try {
            if (sdk_info.getAdMob() != null) {
                AdSDKInfo.AdMob ad_mob = sdk_info.getAdMob();
                String appId = ad_mob.getAppId();
                admob_jo.putOpt("appId", appId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return admob_jo;
    }

    /**
     * Copies the five public fields directly. Unlike the other helpers, it catches only
     * JSONException.
     */
    private static JSONObject fanToJson(AdSDKInfo sdk_info) {
        JSONObject jo = new JSONObject();
        if (sdk_info.getFan() != null) {
            AdSDKInfo.FAN fan = sdk_info.getFan();
            try {
                jo.putOpt("packageName", fan.packageName);
                jo.putOpt("fileMd5", fan.fileMd5);
                jo.putOpt("label", fan.label);
                jo.putOpt("versionCode", fan.versionCode);
                jo.putOpt("versionName", fan.versionName);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jo;
    }

    /**
     * Each map key becomes a property holding that entry's aid, gaid, type and typeValue. A null
     * or empty map gives an empty object.
     */
    private static JSONObject urlParametersToJson(VPolicy policy) {
        JSONObject uap_jo = new JSONObject();
        try {
            Map<String, UrlParameter> urp_map = policy.getUrlParameters();
            if (urp_map != null && urp_map.size() > 0) {
                for (String key : urp_map.keySet()) {
                    uap_jo.putOpt(key, urlParameterToJson(urp_map.get(key)));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uap_jo;
    }

    private static JSONObject urlParameterToJson(UrlParameter up) {
        JSONObject urp_json = new JSONObject();
        try {
            urp_json.putOpt("aid", up.getAid());
            urp_json.putOpt("gaid", up.getGaid());
            urp_json.putOpt("type", up.getType());
            urp_json.putOpt("typeValue", up.getTypeValue());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return urp_json;
    }

    /**
     * Integer keys are written as decimal strings because JSON object keys must be strings, and
     * parseCacheTtl reads them back with Integer.parseInt. A null map throws inside the try and
     * leaves an empty object.
     */
    private static JSONObject cacheTtlToJson(VPolicy policy) {
        JSONObject cachetll_jo = new JSONObject();
        try {
            Map<Integer, Integer> cache_ttl_map = policy.getCacheTTL();
            for (Integer id : cache_ttl_map.keySet()) {
                cachetll_jo.putOpt(String.valueOf(id), cache_ttl_map.get(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cachetll_jo;
    }

    /**
     * Pages are written in list order. interval is turned into an "Ns" seconds string like
     * adsInterval, and every other field, including the ctaFlash values, is written as stored.
     */
    private static JSONArray pagesToJson(VPolicy policy) {
        JSONArray pages_ja = new JSONArray();
        try {
            List<VPage> v_pages = policy.getvPages();
            if (v_pages != null && v_pages.size() > 0) {
                for (int i = 0; i < v_pages.size(); i++) {
                    VPage v_page = v_pages.get(i);
                    JSONObject page_jo = new JSONObject();
                    page_jo.putOpt("pageId", v_page.getPageId());
                    page_jo.putOpt("enable", v_page.isEnable());
                    page_jo.putOpt("interval", TimeUnit.MILLISECONDS.toSeconds(v_page.getInterval()) + "s");
                    page_jo.putOpt("k1", v_page.getK1());
                    page_jo.putOpt("k2", v_page.getK2());
                    page_jo.putOpt("isCtaFlashing", v_page.isCtaFlashing());
                    page_jo.putOpt("ctaFlashInterval", v_page.getCtaFlashInterval());
                    page_jo.putOpt("ctaFlashDuration", v_page.getCtaFlashDuration());
                    page_jo.putOpt("newUserNoAdDelay", v_page.getNewUserNoAdDelay());
                    page_jo.putOpt("onlyCtaActivates", v_page.isOnlyCtaActivates());
                    page_jo.putOpt("adMobOnlyCtaActivates", v_page.isAdMobOnlyCtaActivates());
                    page_jo.putOpt("countInterval", v_page.getCountInterval());
                    page_jo.putOpt("ads", adsToJson(v_page));
                    page_jo.putOpt("adRefreshInterval", v_page.getAdRefreshInterval());
                    page_jo.putOpt("disableAutoAdRefresh", v_page.isDisableAutoAdRefresh());
                    pages_ja.put(page_jo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pages_ja;
    }

    /**
     * Writes one object per ad in list order. A null or empty ad list gives an empty array.
     */
    private static JSONArray adsToJson(VPage v_page) {
        JSONArray ads_ja = new JSONArray();
        try {
            List<VPage.VAd> vads = v_page.getAds();
            if (vads != null && vads.size() > 0) {
                for (int i = 0; i < vads.size(); i++) {
                    JSONObject ad_jo = new JSONObject();
                    VPage.VAd vad = vads.get(i);
                    ad_jo.putOpt("placementId", vad.getPlacementId());
                    ad_jo.putOpt("adSource", vad.getAdSource());
                    ad_jo.putOpt("adGetDelay", vad.getAdGetDelay());
                    ad_jo.putOpt("adWaitDelay", vad.getAdWaitDelay());
                    ad_jo.putOpt("minWidth", vad.getMinWidth());
                    ad_jo.putOpt("maxWidth", vad.getMaxWidth());
                    ad_jo.putOpt("minHeight", vad.getMinHeight());
                    ad_jo.putOpt("maxHeight", vad.getMaxHeight());
                    ad_jo.putOpt("width", vad.getWidth());
                    ad_jo.putOpt("height", vad.getHeight());
                    ad_jo.putOpt("preloadMateriel", vad.isPreloadMateriel());
                    ads_ja.put(ad_jo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ads_ja;
    }


    /**
     * Never returns null. Null or empty input, and malformed JSON, both give a fresh default
     * VPolicy, because the JSONObject constructor is the only step here that throws JSONException.
     * Other runtime exceptions, such as the NumberFormatException from parseCacheTtl, reach the
     * caller.
     */
    protected static VPolicy fromJson(String json) {
        VPolicy vPolicy = new VPolicy();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject o = new JSONObject(json);
                vPolicy.setStatus(o.optInt("status"));
                vPolicy.setTtl(o.optLong("ttl"));
                vPolicy.setAdMobAppId(o.optString("admobAppId"));
                // The millisecond result is narrowed to int. A number is taken as minutes and an
                // "Ns" string as seconds, so 5 gives 300000 and "90s" gives 90000.
                vPolicy.setAdsInterval((int) parseDurationMillis(o, "adsInterval"));
                vPolicy.setExpireTime(o.optLong("expireTime"));
                vPolicy.setPolicyId(o.optInt("policyId"));
                vPolicy.setAdsIntervalPageIds(parseAdsIntervalPageIds(o));
                vPolicy.setCacheTTL(parseCacheTtl(o));
                vPolicy.setvPages(parsePages(o));
                vPolicy.setUrlParameters(parseUrlParameters(o));
                // An absent natureFilterEnable defaults to true. Other missing scalars take the
                // opt defaults of 0, false or "", and missing lists and maps come back empty.
                vPolicy.setNatureFilterEnable(o.optBoolean("natureFilterEnable", true));
                vPolicy.setAdsMaxShowDaily(o.optInt("adsMaxShowDaily"));

//                      initAdSdkInfo
                AdSDKInfo sdkInfo = new AdSDKInfo();
                JSONObject sdk_info_obj = o.optJSONObject("initAdSdkInfo");
                // Without initAdSdkInfo, the AdSDKInfo is attached with none of its network
                // entries set. With it, every network gets an entry even when its own key is
                // absent, and that entry holds empty strings and zero.
                if (sdk_info_obj != null) {
//                    adMob
                    AdSDKInfo.AdMob adMob = new AdSDKInfo.AdMob();
                    JSONObject admob = sdk_info_obj.optJSONObject("adMob");
                    if (admob != null) {
                        adMob.setAppId(admob.optString("appId"));
                    }
                    sdkInfo.setAdMob(adMob);
                    //applovin
                    AdSDKInfo.AppLovin appLovin = new AdSDKInfo.AppLovin();
                    JSONObject applovin = sdk_info_obj.optJSONObject("applovin");
                    if (applovin != null) {
                        appLovin.setAppId(applovin.optString("appId"));
                    }
                    sdkInfo.setAppLovin(appLovin);
                    //                    adColony
                    sdkInfo.setAdColony(parseAdColony(sdk_info_obj));
//                    unityAds
                    AdSDKInfo.UnityAds unityAds = new AdSDKInfo.UnityAds();
                    JSONObject unity_ads = sdk_info_obj.optJSONObject("unityAds");
                    if (unity_ads != null) {
                        unityAds.setAppId(unity_ads.optString("appId"));
                    }
                    sdkInfo.setUnityAds(unityAds);

//                   vungle
                    AdSDKInfo.VungleAd VungleAd = new AdSDKInfo.VungleAd();
                    JSONObject vungle = sdk_info_obj.optJSONObject("vungle");
                    if (vungle != null) {
                        VungleAd.setAppId(vungle.optString("appId"));
                    }
                    sdkInfo.setVungleAd(VungleAd);
//                    facebook
                    AdSDKInfo.FAN fan = new AdSDKInfo.FAN();
                    JSONObject facebook = sdk_info_obj.optJSONObject("facebook");
                    if (facebook != null) {
                        fan.packageName = facebook.optString("packageName");
                        fan.fileMd5 = facebook.optString("fileMd5");
                        fan.label = facebook.optString("label");
                        fan.versionCode = facebook.optInt("versionCode");
                        fan.versionName = facebook.optString("versionName");
                    }
                    sdkInfo.setFan(fan);
                }
                vPolicy.setSdkInfo(sdkInfo);

                vPolicy.setUrlRegularPolicy(o.optString("urreg"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return vPolicy;
    }

    /**
     * A missing or non-array zoneIds makes getJSONArray throw. The exception is swallowed, so zone
     * ids stay unset while appId is kept.
     */
    private static AdSDKInfo.AdColony parseAdColony(JSONObject sdk_info_obj) {
        AdSDKInfo.AdColony adColony = new AdSDKInfo.AdColony();
        JSONObject ad_colony = sdk_info_obj.optJSONObject("adColony");
        if (ad_colony != null) {
            adColony.setAppId(ad_colony.optString("appId"));
            try {
                JSONArray zoneIdsArr = ad_colony.getJSONArray("zoneIds");
                if (zoneIdsArr != null) {
                    List<String> zoneIds = new ArrayList<>();
                    for (int i = 0; i < zoneIdsArr.length(); i++) {
                        zoneIds.add(zoneIdsArr.getString(i));
                    }
                    adColony.setZoneIds(zoneIds);
                }
            } catch (JSONException e) {
            }
        }
        return adColony;
    }

    /**
     * Keys keep their names from the "ru" object. Each value is expected to be an object, and its
     * missing fields become empty strings.
     */
    private static Map<String, UrlParameter> parseUrlParameters(JSONObject o) {
        JSONObject params_obj = o.optJSONObject("ru");
        Map<String, UrlParameter> urlParameters = new HashMap<>();
        if (params_obj != null) {
            Iterator<String> keys = params_obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject value = params_obj.optJSONObject(key);
                UrlParameter up = new UrlParameter();
                up.setAid(value.optString("aid"));
                up.setGaid(value.optString("gaid"));
                up.setType(value.optString("type"));
                up.setTypeValue(value.optString("typeValue"));
                urlParameters.put(key, up);
            }
        }
        return urlParameters;
    }


    /**
     * Non-numeric entries become 0 through optInt rather than being skipped.
     */
    private static List<Integer> parseAdsIntervalPageIds(JSONObject o) {
        JSONArray adValueIdsList = o.optJSONArray("adsIntervalPageIds");
        List<Integer> adsIntervalPageIds = new ArrayList<>();
        if (adValueIdsList != null && adValueIdsList.length() > 0) {
            for (int i = 0; i < adValueIdsList.length(); i++) {
                adsIntervalPageIds.add(adValueIdsList.optInt(i));
            }
        }

        return adsIntervalPageIds;
    }

    /**
     * A missing or empty "cacheTTL" object yields an empty map. A key that is not an integer
     * throws NumberFormatException, which is not caught here.
     */
    private static Map<Integer, Integer> parseCacheTtl(JSONObject o) {
        Map<Integer, Integer> cacheTTL = new HashMap<>();
        JSONObject ttl_map = o.optJSONObject("cacheTTL");
        JSONArray names = ttl_map != null ? ttl_map.names() : null;
        if (names == null) {
            return cacheTTL;
        }
        for (int i = 0; i < names.length(); i++) {
            try {
                // names() returns the object's keys as strings, so the cast holds.
                String key = (String) names.get(i);
                cacheTTL.put(Integer.parseInt(key), ttl_map.optInt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return cacheTTL;
    }


    /**
     * Pages keep their JSON order. An absent or empty "policy" array gives an empty list, which
     * PolicyStore.loadPolicy treats as having no usable policy.
     */
    private static List<VPage> parsePages(JSONObject o) {
        List<VPage> pages = new ArrayList<>();
        JSONArray pageTriggers = o.optJSONArray("policy");
        if (pageTriggers != null && pageTriggers.length() > 0) {
            for (int i = 0; i < pageTriggers.length(); i++) {
                VPage page = new VPage();
                JSONObject p = pageTriggers.optJSONObject(i);
                page.setPageId(p.optInt("pageId"));
                page.setEnable(p.optBoolean("enable"));
                // Uses the same rule as adsInterval: a number is minutes and an "Ns" string is
                // seconds.
                page.setInterval(parseDurationMillis(p, "interval"));
                page.setK1(p.optInt("k1"));
                page.setK2(p.optInt("k2"));
                page.setCtaFlashing(p.optBoolean("isCtaFlashing"));
                page.setCtaFlashDuration(p.optLong("ctaFlashDuration"));
                page.setCtaFlashInterval(p.optLong("ctaFlashInterval"));
                page.setNewUserNoAdDelay(p.optInt("newUserNoAdDelay"));
                page.setOnlyCtaActivates(p.optBoolean("onlyCtaActivates"));
                page.setAdMobOnlyCtaActivates(p.optBoolean("adMobOnlyCtaActivates"));
                page.setCountInterval(p.optInt("countInterval"));
                page.setAdRefreshInterval(p.optInt("adRefreshInterval"));
                page.setDisableAutoAdRefresh(p.optBoolean("disableAutoAdRefresh"));
                page.setAds(parseAds(p));
                pages.add(page);
            }
        }
        return pages;
    }

    /**
     * Follows the pattern of parsePages. An absent "ads" array gives an empty list, and each ad's
     * missing fields take the opt defaults.
     */
    private static List<VPage.VAd> parseAds(JSONObject p) {
        List<VPage.VAd> ads = new ArrayList<>();
        JSONArray ads_list = p.optJSONArray("ads");
        if (ads_list != null && ads_list.length() > 0) {
            for (int j = 0; j < ads_list.length(); j++) {
                JSONObject ad_obj = ads_list.optJSONObject(j);
                VPage.VAd ad = new VPage.VAd();
                ad.setPlacementId(ad_obj.optString("placementId"));
                ad.setAdSource(ad_obj.optInt("adSource"));
                ad.setAdGetDelay(ad_obj.optLong("adGetDelay"));
                ad.setAdWaitDelay(ad_obj.optLong("adWaitDelay"));
                ad.setMinWidth(ad_obj.optInt("minWidth"));
                ad.setMaxWidth(ad_obj.optInt("maxWidth"));
                ad.setMinHeight(ad_obj.optInt("minHeight"));
                ad.setMaxHeight(ad_obj.optInt("maxHeight"));
                ad.setWidth(ad_obj.optInt("width"));
                ad.setHeight(ad_obj.optInt("height"));
                ad.setPreloadMateriel(ad_obj.optBoolean("preloadMateriel"));
                ads.add(ad);
            }
        }
        return ads;
    }


    // A number is read as minutes, a string like "30s" as seconds; anything else yields 0.
    private static long parseDurationMillis(JSONObject o, String name) {
        long duration = 0;
        try {
            // getLong also accepts a numeric string such as "5", which is then read as minutes
            // too. "30s" is not numeric, so it throws and falls through to the seconds branch.
            long d = o.getLong(name);
            duration = TimeUnit.MINUTES.toMillis(d);
        } catch (Exception e) {
            try {
                String value = o.getString(name);
                // Everything before the last 's' is parsed, so "30s" gives 30 and then 30000 ms. A
                // string without 's' makes lastIndexOf return -1, substring throws, and the result
                // stays 0.
                int endIndex = value.lastIndexOf('s');
                duration = TimeUnit.SECONDS.toMillis(Integer.parseInt(value.substring(0, endIndex)));
            } catch (Exception e2) {

            }
        }
        return duration;
    }

}
