package com.taltevel.ads.internal.config;

import android.content.Context;
import android.support.constraint.a.a.e;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.grandleaf.wordchoco.R;
import com.taltevel.ads.VirgoSDK;
import com.taltevel.ads.internal.utils.Logger;
import com.taltevel.ads.internal.utils.PrefStore;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Service URLs by name, from the config server (R.string.virgo_config_url). The last reply is kept
 * in PrefStore and fetched again once its expireTime has passed.
 */
public final class CloudConfig {
    private static final String PREF_KEY = "cloud_config_json";
    private static CloudConfig instance;

    private ApiConfig config = new ApiConfig();
    private boolean loaded;
    private final AtomicBoolean fetching = new AtomicBoolean(false);

    private CloudConfig() {
    }

    public static synchronized CloudConfig getInstance() {
        if (instance == null) {
            instance = new CloudConfig();
        }
        return instance;
    }

    /**
     * The URL of the named service, or null when the config has none.
     */
    public String getString(String name) {
        refreshIfExpired();
        List<ApiConfig.ApiEntry> apis = config.getApiList();
        if (apis != null) {
            for (ApiConfig.ApiEntry api : apis) {
                if (TextUtils.equals(name, api.getName())) {
                    return api.getUrl();
                }
            }
        }
        return null;
    }

    /**
     * Asks the config server again once the stored config has expired; one request at a time.
     */
    public void refreshIfExpired() {
        final Context context = VirgoSDK.getAppContext();
        if (context != null && !loaded) {
            loaded = true;
            config = e.parseApiConfig(PrefStore.getInstance(context).getString(PREF_KEY, ""));
        }
        if (context == null || config.getExpireTime() > System.currentTimeMillis()) {
            return;
        }
        String url = context.getString(R.string.virgo_config_url);
        if (TextUtils.isEmpty(url) || !fetching.compareAndSet(false, true)) {
            return;
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ApiConfig fetched = e.parseApiConfig(response.toString());
                        fetched.setExpireTime(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(fetched.getTtl()));
                        config = fetched;
                        PrefStore.getInstance(context).putString(PREF_KEY, e.apiConfigToJson(fetched));
                        fetching.set(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.debug("ad_sdk", "cloud config failed: " + error);
                        fetching.set(false);
                    }
                });
        request.setShouldCache(false);
        e.getRequestQueue().add(request);
    }
}
