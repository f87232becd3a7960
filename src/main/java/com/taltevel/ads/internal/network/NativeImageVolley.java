package com.taltevel.ads.internal.network;

import android.support.constraint.a.a.e;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.taltevel.ads.VirgoSDK;

/**
 * The SDK's request queue and the image loader ad views fetch icons and covers with.
 */
public final class NativeImageVolley {
    private static ImageLoader imageLoader;

    private NativeImageVolley() {
    }

    public static RequestQueue getRequestQueue() {
        return e.getRequestQueue();
    }

    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            RequestQueue queue = e.getRequestQueue();
            imageLoader = new ImageLoader(queue, new VolleyImageCache(VirgoSDK.getAppContext(), queue.getCache()));
        }
        return imageLoader;
    }
}
