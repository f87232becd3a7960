// Stand-in for the Facebook SDK's FacebookSdk (not served): keeps the application context and id it is given.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;
    private static String applicationId;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context, String appId) {
        applicationContext = context.getApplicationContext();
        applicationId = appId;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
