package com.norrara.wordchoco.game.guide.extraword;

import com.norrara.wordchoco.utils.DeviceInfo;

/**
 * Moves the background down while the banner ad is shown.
 */
final class GuideExtraView$5 implements Runnable {
    private GuideExtraView activity;

    GuideExtraView$5(GuideExtraView activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Same 14dp offset that onChanged applies when the banner appears later.
        activity.backgroundView.setTranslation(0, DeviceInfo.dpToPx(activity.getActivity(), 14));
    }
}
