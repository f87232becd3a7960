// Stand-in for the Facebook SDK's FetchedAppSettings (not served): dialog settings kept per app, action and feature.
package com.facebook.internal;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class FetchedAppSettings {
    private static final Map<String, DialogFeatureConfig> CONFIGS = new HashMap<>();

    private FetchedAppSettings() {
    }

    public static synchronized void putDialogFeatureConfig(String appId, String actionName, String featureName,
                                                           DialogFeatureConfig config) {
        CONFIGS.put(appId + "|" + actionName + "|" + featureName, config);
    }

    public static synchronized DialogFeatureConfig getDialogFeatureConfig(String appId, String actionName,
                                                                          String featureName) {
        return CONFIGS.get(appId + "|" + actionName + "|" + featureName);
    }

    public static final class DialogFeatureConfig {
        private final Uri fallbackUrl;
        private final int[] versionSpec;

        public DialogFeatureConfig(Uri fallbackUrl, int[] versionSpec) {
            this.fallbackUrl = fallbackUrl;
            this.versionSpec = versionSpec;
        }

        public Uri getFallbackUrl() {
            return fallbackUrl;
        }

        public int[] getVersionSpec() {
            return versionSpec;
        }
    }
}
