package com.norrara.wordchoco.game.guide.extraword;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.guide.shuffleandhint.widget.GuideMirrorView;
import com.norrara.wordchoco.utils.DeviceInfo;

/**
 * Stacks the bird bubble above the talk bubble and gives both the same height.
 */
final class GuideExtraView$2 implements Runnable {
    private GuideExtraView activity;
    private int screenHeight;

    GuideExtraView$2(GuideExtraView activity, int i) {
        this.activity = activity;
        screenHeight = i;
    }

    @Override
    public final void run() {
        int talkLayoutHeight = activity.talkLayout.getHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.talkLayout.getLayoutParams();
        // For example, with a height of 200 and a screen of 1920 this gives 200 + 384 + 20 = 604.
        // That leaves a gap of 0.1 of the height below the bird bubble.
        layoutParams.topMargin = (int) (talkLayoutHeight + 0.2f * screenHeight + 0.1f * talkLayoutHeight);
        activity.talkLayout.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) activity.birdTalkLayout.getLayoutParams();
        // The bird's bubble top equals the 0.2 screen-height term above, so its bottom sits
        // exactly one height lower.
        layoutParams2.topMargin = (int) (0.2f * screenHeight); // 0.2 sh
        layoutParams2.height = talkLayoutHeight;
        activity.birdTalkLayout.setLayoutParams(layoutParams2);

        GuideMirrorView ivBg = (GuideMirrorView) activity.birdTalkLayout.findViewById(R.id.iv_bg);
        RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
        // The background image is 16dp shorter than the bubble layout.
        rl1.height = talkLayoutHeight - DeviceInfo.dpToPx(App.getInstance(), 16);
        ivBg.setLayoutParams(rl1);
    }
}
