package com.norrara.wordchoco.game.guide.extraword;

import com.norrara.wordchoco.utils.DeviceInfo;

/**
 * Moves the background up while the banner ad is shown.
 */
final class GuideExtraActivity$5 implements Runnable {
    private GuideExtraActivity activity;

    GuideExtraActivity$5(GuideExtraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Same 36dp upward offset that onChanged applies when the banner appears later.
        activity.backgroundView.setTranslation(0, -DeviceInfo.dpToPx(activity, 36));
    }
}
