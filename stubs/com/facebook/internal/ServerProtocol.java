// Stand-in for the Facebook SDK's ServerProtocol (not served): the web fallback's host and query parameters.
package com.facebook.internal;

import android.os.Bundle;

import com.facebook.FacebookSdk;

public final class ServerProtocol {
    private ServerProtocol() {
    }

    public static String getDialogAuthority() {
        return "m.facebook.com";
    }

    public static Bundle getQueryParamsForPlatformActivityIntentWebFallback(String callId, int version,
                                                                           Bundle methodArgs) {
        Bundle webParams = new Bundle();
        webParams.putString("action_id", callId);
        webParams.putString("app_id", FacebookSdk.getApplicationId());
        webParams.putInt("version", version);
        if (methodArgs != null) {
            webParams.putAll(methodArgs);
        }
        return webParams;
    }
}
