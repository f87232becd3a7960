package com.norrara.wordchoco.game.share;

import android.app.Activity;
import android.content.pm.ResolveInfo;

import com.norrara.wordchoco.game.share.action.ShareActionBase;
import com.norrara.wordchoco.game.share.action.ShareActionFactory;

/**
 * Shares through the app the person picked: every app that answered the ACTION_SEND query gets the
 * same intent-based starter.
 */
public final class ShareDispatcherProvider extends ShareActionBase {
    private static ShareDispatcherProvider instance;

    private ShareDispatcherProvider() {
    }

    public static synchronized ShareDispatcherProvider getInstance() {
        if (instance == null) {
            instance = new ShareDispatcherProvider();
        }
        return instance;
    }

    /**
     * Returns 0 once the target app is started, otherwise the error code of ShareActionBase.
     */
    public int shareVia(Activity activity, ResolveInfo info, String subject, String text,
                        String imagePath, String extra) {
        return startShare(activity, info, subject, text, imagePath, extra);
    }

    @Override
    protected ShareActionBase getSharer() {
        return this;
    }

    @Override
    protected ShareActionFactory createStarter(ResolveInfo info) {
        // An app can be addressed only through its activity.
        return info != null && info.activityInfo != null ? new ShareActionFactory() : null;
    }
}
