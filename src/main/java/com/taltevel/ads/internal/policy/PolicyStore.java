/*
 * Keeps the current ad policy as a JSON string in PrefStore under "ad_policy_json", using
 * PolicyFetcher's toJson and fromJson to convert it. loadPolicy prefers the stored policy. It
 * falls back to the bundled asset ad_policy_default.json when the stored one is missing, fails to
 * parse or has no pages. The asset copy is then saved, so later loads read it from preferences.
 */
package com.taltevel.ads.internal.policy;

import android.content.Context;
import android.content.res.AssetManager;

import com.taltevel.ads.internal.model.VPolicy;
import com.taltevel.ads.internal.utils.PrefStore;
import com.taltevel.ads.internal.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class PolicyStore {

    private Context context;

    public PolicyStore(Context context) {
        this.context = context;
    }

    /**
     * An empty stored string parses to a policy with no pages, so the first load always ends in
     * the asset fallback. An exception while parsing also clears the stored value before falling
     * back. Returns null if the asset cannot be read either.
     */
    public final VPolicy loadPolicy() {
        VPolicy vPolicy = null;
        try {
            String pref_s = PrefStore.getInstance(context).getString("ad_policy_json", "");
            vPolicy = PolicyFetcher.fromJson(pref_s);
        } catch (Exception e) {
            clearPolicy();
            Logger.logDebug("AdPolicy", "load default policy");
        }
        if (vPolicy == null || vPolicy.getvPages() == null || vPolicy.getvPages().size() <= 0) {
            vPolicy = loadDefaultPolicy();
        }
        return vPolicy;
    }

    /**
     * If toJson fails it returns "", and that empty string is stored, which makes the next
     * loadPolicy fall back to the asset.
     */
    public final void savePolicy(VPolicy policy) {
        try {
            String store_policy_json = PolicyFetcher.toJson(policy);
            Logger.logDebug("AdPolicy", "setPolicy : " + store_policy_json);
            PrefStore.getInstance(context).putString("ad_policy_json", store_policy_json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearPolicy() {
        PrefStore.getInstance(context).putString("ad_policy_json", "");
    }


    /**
     * Lines are joined without separators, which loses nothing for JSON whitespace. expireTime is
     * set to 0, earlier than any current time, before the policy is saved.
     */
    private VPolicy loadDefaultPolicy() {
        VPolicy vPolicy = null;
        try {
            StringBuilder builder = new StringBuilder();
            AssetManager mgr = context.getAssets();
            InputStream is = mgr.open("ad_policy_default.json");
            BufferedReader in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String str;
            while ((str = in.readLine()) != null) {
                builder.append(str);
            }
            in.close();
            String def_policy_json = builder.toString();
            vPolicy = PolicyFetcher.fromJson(def_policy_json);
            vPolicy.setExpireTime(0);
            savePolicy(vPolicy);
        } catch (Exception e) {
            e.printStackTrace();
            vPolicy = null;
        }
        return vPolicy;
    }

}
