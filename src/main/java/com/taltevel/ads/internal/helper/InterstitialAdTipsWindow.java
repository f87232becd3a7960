package com.taltevel.ads.internal.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.grandleaf.wordchoco.R;
import com.taltevel.ads.VirgoSDK;

/**
 * A tip shown over a full-screen interstitial while it plays: a toast that stays for the given
 * time, or until hide().
 */
public final class InterstitialAdTipsWindow {
    private static final InterstitialAdTipsWindow instance = new InterstitialAdTipsWindow();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Toast toast;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (toast != null) {
                toast.cancel();
                toast = null;
            }
        }
    };

    private InterstitialAdTipsWindow() {
    }

    public static InterstitialAdTipsWindow getInstance() {
        return instance;
    }

    public void show(final int durationMs) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Context context = VirgoSDK.getAppContext();
                if (context == null) {
                    return;
                }
                hideTask.run();
                toast = Toast.makeText(context, R.string.ad_tips_text, Toast.LENGTH_LONG);
                toast.show();
                handler.removeCallbacks(hideTask);
                handler.postDelayed(hideTask, durationMs);
            }
        });
    }

    public void hide() {
        handler.removeCallbacks(hideTask);
        handler.post(hideTask);
    }
}
