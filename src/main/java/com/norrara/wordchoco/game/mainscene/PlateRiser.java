package com.norrara.wordchoco.game.mainscene;

import android.view.View;
import android.widget.FrameLayout;

import com.grandleaf.wordchoco.R;

final class PlateRiser implements Runnable {
    final MainSceneActivity activity;

    PlateRiser(MainSceneActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.activity.lettersLayout.getLayoutParams();
        // The start offset is the letters layout's params width plus its bottom margin; e.g. 500
        // and 60 put plate and hands 560 px below their resting place.
        int startY = layoutParams.width + layoutParams.bottomMargin;
        this.activity.plate.setBackgroundResource(R.drawable.main_scene_plate_no_shadow);
        this.activity.plate.setTranslationY((float) startY);
        this.activity.plate.animate().translationY(0.0f).setDuration(800L);
        // The two follow-ups go to different handlers, animHandler and uiHandler, each delayed by
        // the same 800 ms the animations take.
        this.activity.animHandler.postDelayed(new RisenPlateSlideInStarter(this), 800L);
        // The hands are shown again here, as HandsHider leaves them GONE.
        this.activity.handLeft.setVisibility(View.VISIBLE);
        this.activity.handRight.setVisibility(View.VISIBLE);
        this.activity.handLeft.setTranslationY((float) startY);
        this.activity.handRight.setTranslationY((float) startY);
        this.activity.handLeft.animate().translationY(0.0f).setDuration(800L);
        this.activity.handRight.animate().translationY(0.0f).setDuration(800L);
        PlateRiser self = this;
        this.activity.uiHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                MainSceneActivity.startIdleAnimation(self.activity);
            }
        }, 800L);
    }
}
