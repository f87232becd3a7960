package com.taltevel.ads;

import android.app.Application;
import android.content.Context;
import android.support.constraint.a.a.e;

import com.taltevel.ads.ext.ExtensionLoader;
import com.taltevel.ads.internal.config.CloudConfig;
import com.taltevel.ads.internal.policy.AdPolicyManager;
import com.taltevel.ads.internal.track.TrackerHub;

/**
 * Entry point of the ad SDK. The host Application calls init once from onCreate; every part of
 * the SDK reaches the application context through it afterwards.
 */
public final class VirgoSDK {
    private static Application application;
    private static Context appContext;
    private static String channel;
    private static ClientInfoCallBack clientInfoCallBack;

    private VirgoSDK() {
    }

    /**
     * Keeps the application, channel and callback, prepares the request queue, registers the
     * network extensions, loads the ad policy and the API config (refreshing both when expired),
     * hands SDK events to tracker (may be null) and starts the BI tracker.
     */
    public static synchronized void init(Application app, String channelName, Tracker tracker,
                                         ClientInfoCallBack callBack) {
        application = app;
        appContext = app.getApplicationContext();
        channel = channelName;
        clientInfoCallBack = callBack;
        e.setRequestQueueContext(appContext);
        if (tracker != null) {
            TrackerHub.getInstance().setDelegate(tracker);
        }
        AdPolicyManager.getInstance(appContext);
        ExtensionLoader.loadExtensions(appContext);
        CloudConfig.getInstance().refreshIfExpired();
        e.startActiveTracking();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Application getApplication() {
        return application;
    }

    public static String getChannel() {
        return channel;
    }

    public static ClientInfoCallBack getClientInfoCallBack() {
        return clientInfoCallBack;
    }
}
