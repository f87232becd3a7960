// Stand-in for Vungle 5's VunglePub (not served). init with an app id makes an ad playable (no video
// is fetched); playing it starts it, views it to the end and makes the next one playable, as the SDK
// would after a completed view. Its database sits in the private field "d" that VungleDB reads by
// reflection.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final cq d = new cq();
    private EventListener[] listeners = new EventListener[0];
    private boolean initialized;
    private boolean playable;
    private boolean paused;

    private VunglePub() {
    }

    public static VunglePub getInstance() {
        return instance;
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void setEventListeners(EventListener... eventListeners) {
        listeners = eventListeners != null ? eventListeners : new EventListener[0];
    }

    public void init(Context context, String appId) {
        if (initialized || TextUtils.isEmpty(appId)) {
            return;
        }
        initialized = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                setPlayable(true);
            }
        });
    }

    public void playAd() {
        playAd(new AdConfig());
    }

    public void playAd(AdConfig config) {
        if (!playable) {
            for (EventListener l : listeners) {
                l.onAdUnavailable("no ad playable");
            }
            return;
        }
        setPlayable(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) {
                    l.onAdStart();
                }
                for (EventListener l : listeners) {
                    l.onAdEnd(true, false);
                }
                setPlayable(true);
            }
        });
    }

    /** Vungle is told when the app's activity pauses and resumes around a play. */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    private void setPlayable(boolean isPlayable) {
        playable = isPlayable;
        for (EventListener l : listeners) {
            l.onAdPlayableChanged(isPlayable);
        }
    }
}
