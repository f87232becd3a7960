/*
 * Starts the prepared share intent from the stored activity and reports the outcome as an int. It
 * returns 0 when started, -3 when subject, text, image path or activity is null or the activity is
 * finishing or destroyed, and -4 when no app handles the intent.
 */
package com.norrara.wordchoco.game.share.action;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;

public final class ShareIntentStarter extends ShareAction {
    /**
     * Package-visible so ShareActionBase can change its type and extras before execute() starts
     * it.
     */
    protected Intent intent;

    @Override
    public final int execute() {
        boolean dataReady = (this.subject != null && this.text != null && this.imagePath != null);
        if (dataReady) {
            // the activity must still be alive to start the share target
            dataReady = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) ?
                    (this.activity != null && !this.activity.isFinishing()) :
                    (this.activity != null && !this.activity.isFinishing() && !this.activity.isDestroyed());
        }

        if (dataReady) {
            try {
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return -4;
            }
        } else {
            return -3;
        }

        return 0;
    }
}
