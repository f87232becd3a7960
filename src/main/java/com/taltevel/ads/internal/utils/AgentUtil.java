package com.taltevel.ads.internal.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norrara.wordchoco.utils.DeviceInfo;
import com.taltevel.ads.VirgoSDK;

/**
 * Helpers of the SDK and its BI tracker.
 */
public final class AgentUtil {
    /**
     * PrefStore key of a policy JSON that replaces the server's (for trying a policy out).
     */
    public static final String TEST_POLICY_KEY = "ad_policy_test_json";

    private AgentUtil() {
    }

    public static int dpToPx(Context context, int dp) {
        return DeviceInfo.dpToPx(context, dp);
    }

    public static String getAndroidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    /**
     * When the app was first installed, in ms; 0 when unknown.
     */
    public static long getInstallTime(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime;
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * The test policy stored under TEST_POLICY_KEY, or "" when none is set.
     */
    public static String getTestPolicy() {
        Context context = VirgoSDK.getAppContext();
        return context != null ? PrefStore.getInstance(context).getString(TEST_POLICY_KEY, "") : "";
    }

    public static String getUserAgent(Context context) {
        return DeviceUtils.getUserAgent(context);
    }

    /**
     * The user's analytics dimension: the device's stable bucket, 0..99.
     */
    public static int getUserDimension(Context context) {
        return DeviceUtils.getUserGroupId(context);
    }

    public static int getVersionCode(Context context) {
        return DeviceUtils.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return DeviceUtils.getVersionName(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
