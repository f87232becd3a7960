/*
 * Runs a share through one chosen app. startShare first asks the subclass's sharer whether it can
 * make a starter for the ResolveInfo. It then builds the action through ShareActionFactory and
 * edits the action's intent by the "share_source" config value and the target package. Finally it
 * runs the action. The result is -2 when no starter is made, and otherwise whatever execute()
 * returns.
 */
package com.norrara.wordchoco.game.share.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.norrara.wordchoco.utils.ConfigPreferences;

public abstract class ShareActionBase {
    protected ShareActionBase() {}

    protected abstract ShareActionBase getSharer();

    protected abstract ShareActionFactory createStarter(ResolveInfo info);

    protected final int startShare(Activity activity,
                                   ResolveInfo resolveInfo,
                                   String title,
                                   String content,
                                   String imagePath,
                                   String extra) {
        // The starter itself is not kept; only a null result matters, and it stops the share
        // before any intent is built.
        if (this.getSharer().createStarter(resolveInfo) == null) {
            return -2;
        }

        final ShareAction action = ShareActionFactory.create(activity, resolveInfo,
                imagePath, title, content, extra);
        // Requires the factory to return a ShareIntentStarter, because the cast throws
        // ClassCastException for any other ShareAction type.
        final Intent intent = ((ShareIntentStarter) action).intent;
        // With value 1 the edit depends on the target package. The first listed package gets text
        // only (type text/plain, stream removed), the other two lose the text extra, and every
        // other package keeps the intent unchanged.
        if (ConfigPreferences.getInstance().getIntDefault("share_source")
                == 1) {
            if (TextUtils.equals("com.facebook.katana", resolveInfo.activityInfo.packageName)) {
                intent.setType("text/plain");
                intent.removeExtra(Intent.EXTRA_STREAM);
            } else if (TextUtils.equals("com.facebook.orca", resolveInfo.activityInfo.packageName) ||
                    TextUtils.equals("com.whatsapp", resolveInfo.activityInfo.packageName)) {
                intent.removeExtra(Intent.EXTRA_TEXT);
            }
        } else if (ConfigPreferences.getInstance().getIntDefault("share_source")
                == 2) {
            // With value 2 every target gets text only; any other config value leaves the intent
            // as the factory built it.
            intent.setType("text/plain");
            intent.removeExtra(Intent.EXTRA_STREAM);
        }

        return action.execute();
    }
}
