// Stand-in for the Facebook SDK's Utility (not served): bundle and URI helpers.
package com.facebook.internal;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Collection;

public final class Utility {
    private Utility() {
    }

    public static Uri buildUri(String authority, String path, Bundle parameters) {
        Uri.Builder builder = new Uri.Builder().scheme("https").authority(authority).path(path);
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                Object value = parameters.get(key);
                if (value instanceof String) {
                    builder.appendQueryParameter(key, (String) value);
                }
            }
        }
        return builder.build();
    }

    public static void putNonEmptyString(Bundle bundle, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            bundle.putString(key, value);
        }
    }

    public static void putUri(Bundle bundle, String key, Uri uri) {
        if (uri != null) {
            putNonEmptyString(bundle, key, uri.toString());
        }
    }

    public static <T> boolean isNullOrEmpty(Collection<T> c) {
        return c == null || c.isEmpty();
    }
}
