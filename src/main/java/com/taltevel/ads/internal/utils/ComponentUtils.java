package com.taltevel.ads.internal.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public final class ComponentUtils {
    public static final int DEFAULT_STATE = PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;

    private ComponentUtils() {
    }

    /**
     * Enables, disables or resets one of the app's own components, without killing the app.
     */
    public static void setComponentState(Context context, Class<?> component, int state) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                state, PackageManager.DONT_KILL_APP);
    }
}
