// Stand-in for Unity Ads (not served), in the shape the project calls it. Initializing with a game id
// makes the one placement ready (no video is fetched); a show of a ready placement starts it, plays
// it to the end and makes it ready again, as the SDK would after a completed view. Events go to the
// one global listener.
package com.unity3d.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public final class UnityAds {
    /** The placement the stand-in serves when the project names none. */
    private static final String DEFAULT_PLACEMENT = "video";

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static IUnityAdsExtendedListener listener;
    private static boolean initialized;
    private static PlacementState state = PlacementState.NOT_AVAILABLE;

    public enum PlacementState {
        READY, NOT_AVAILABLE, WAITING
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        NOT_INITIALIZED, INVALID_ARGUMENT, SHOW_ERROR
    }

    private UnityAds() {
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return state == PlacementState.READY;
    }

    public static void setListener(IUnityAdsExtendedListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static void initialize(Application application, Context context, final String gameId,
            IUnityAdsExtendedListener unityAdsListener) {
        listener = unityAdsListener;
        if (TextUtils.isEmpty(gameId)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
                    }
                }
            });
            return;
        }
        initialized = true;
        post(new Runnable() {
            @Override
            public void run() {
                changeState(DEFAULT_PLACEMENT, PlacementState.READY);
            }
        });
    }

    public static void show(Activity activity, String placementId) {
        final String placement = TextUtils.isEmpty(placementId) ? DEFAULT_PLACEMENT : placementId;
        if (!isReady()) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement not ready");
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                changeState(placement, PlacementState.WAITING);
                if (listener != null) {
                    listener.onUnityAdsStart(placement);
                    listener.onUnityAdsFinish(placement, FinishState.COMPLETED);
                }
                changeState(placement, PlacementState.READY);
            }
        });
    }

    private static void changeState(String placementId, PlacementState newState) {
        PlacementState oldState = state;
        state = newState;
        if (listener != null) {
            listener.onUnityAdsPlacementStateChanged(placementId, oldState, newState);
            if (newState == PlacementState.READY) {
                listener.onUnityAdsReady(placementId);
            }
        }
    }

    private static void post(Runnable runnable) {
        handler.post(runnable);
    }
}
