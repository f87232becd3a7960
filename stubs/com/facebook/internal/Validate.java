// Stand-in for the Facebook SDK's Validate (not served): checks that throw when a requirement is not met.
package com.facebook.internal;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.facebook.FacebookActivity;

public final class Validate {
    private Validate() {
    }

    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }

    public static void hasFacebookActivity(Context context) {
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, FacebookActivity.class), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("FacebookActivity is not declared in the AndroidManifest.xml");
        }
    }

    public static void hasInternetPermissions(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
            throw new IllegalStateException("No internet permissions granted for the app");
        }
    }
}
