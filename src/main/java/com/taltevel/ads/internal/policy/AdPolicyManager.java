package com.taltevel.ads.internal.policy;

import android.content.Context;
import android.text.TextUtils;

import com.grandleaf.wordchoco.R;
import com.taltevel.ads.internal.model.AdSDKInfo;
import com.taltevel.ads.internal.model.VPage;
import com.taltevel.ads.internal.model.VPolicy;
import com.taltevel.ads.internal.utils.DeviceUtils;
import com.taltevel.ads.internal.utils.Logger;
import com.taltevel.ads.internal.utils.ThreadUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The ad policy in force: the stored one (or the bundled default), fetched again in the
 * background from the policy server (R.string.virgo_policy_url) once it has expired.
 */
public final class AdPolicyManager {
    /**
     * A failed or skipped fetch is not retried sooner than this.
     */
    private static final long RETRY_MS = TimeUnit.MINUTES.toMillis(30);
    private static AdPolicyManager instance;

    private final Context context;
    private volatile VPolicy policy;
    private final AtomicBoolean fetching = new AtomicBoolean(false);
    private long lastFetchTime;

    private AdPolicyManager(Context context) {
        this.context = context.getApplicationContext();
        policy = new PolicyStore(this.context).loadPolicy();
        refreshIfExpired();
    }

    public static synchronized AdPolicyManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdPolicyManager(context);
        }
        return instance;
    }

    /**
     * May be null when neither a stored nor the bundled policy could be read.
     */
    public VPolicy getPolicy() {
        refreshIfExpired();
        return policy;
    }

    public VPage getPageById(int pageId) {
        VPolicy current = getPolicy();
        List<VPage> pages = current != null ? current.getvPages() : null;
        if (pages != null) {
            for (VPage page : pages) {
                if (page.getPageId() == pageId) {
                    return page;
                }
            }
        }
        return null;
    }

    public int getPolicyId() {
        VPolicy current = policy;
        return current != null ? current.getPolicyId() : 0;
    }

    /**
     * The version of the policy records are made under: its policy id.
     */
    public int getConfigVersion() {
        return getPolicyId();
    }

    /**
     * The AdMob app id of initAdSdkInfo, else the policy's admobAppId.
     */
    public String getAdMobAppId() {
        AdSDKInfo info = sdkInfo();
        String appId = info != null && info.getAdMob() != null ? info.getAdMob().getAppId() : null;
        if (TextUtils.isEmpty(appId) && policy != null) {
            appId = policy.getAdMobAppId();
        }
        return appId;
    }

    public String getAppLovinAppId() {
        AdSDKInfo info = sdkInfo();
        return info != null && info.getAppLovin() != null ? info.getAppLovin().getAppId() : null;
    }

    public String getUnityAdsAppId() {
        AdSDKInfo info = sdkInfo();
        return info != null && info.getUnityAds() != null ? info.getUnityAds().getAppId() : null;
    }

    public String getVungleAppId() {
        AdSDKInfo info = sdkInfo();
        return info != null && info.getVungleAd() != null ? info.getVungleAd().getAppId() : null;
    }

    /**
     * True when the Audience Network helper app the policy names is not installed (or none is
     * named); Audience Network sources are requested only then.
     */
    public boolean isFanPlusMissing() {
        AdSDKInfo info = sdkInfo();
        AdSDKInfo.FAN fan = info != null ? info.getFan() : null;
        return fan == null || TextUtils.isEmpty(fan.packageName) || !DeviceUtils.isAppInstalled(context, fan.packageName);
    }

    private AdSDKInfo sdkInfo() {
        VPolicy current = policy;
        return current != null ? current.getSdkInfo() : null;
    }

    private void refreshIfExpired() {
        VPolicy current = policy;
        long now = System.currentTimeMillis();
        if (current != null && current.getExpireTime() > now) {
            return;
        }
        synchronized (this) {
            if (now - lastFetchTime < RETRY_MS && lastFetchTime != 0) {
                return;
            }
            lastFetchTime = now;
        }
        final String url = context.getString(R.string.virgo_policy_url);
        if (TextUtils.isEmpty(url) || !fetching.compareAndSet(false, true)) {
            return;
        }
        ThreadUtils.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    VPolicy fetched = new PolicyFetcher(context).fetchPolicy(url);
                    if (fetched != null) {
                        new PolicyStore(context).savePolicy(fetched);
                        policy = fetched;
                        Logger.logDebug("AdPolicy", "policy refreshed: " + fetched.getPolicyId());
                    }
                } finally {
                    fetching.set(false);
                }
            }
        });
    }
}
