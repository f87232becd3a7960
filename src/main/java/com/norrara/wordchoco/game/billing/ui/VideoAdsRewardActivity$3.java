package com.norrara.wordchoco.game.billing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.app.ad;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.norrara.wordchoco.App;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.UiUtils;

/**
 * Swaps the static hint for its mask copy at the same window position, then drops the copy from
 * above the screen into place.
 */
final class VideoAdsRewardActivity$3
    implements Runnable
{

    @Override
    public final void run()
    {
        int[] location = new int[2];
        activity.lessHint.getLocationInWindow(location);
        activity.maskLessHint.setVisibility(View.VISIBLE);
        // Start Y is half a screen height plus the image width above zero. For 1920 px high and
        // 432 px wide that gives -1392.
        int path = -UiUtils.getScreenHeight(App.getInstance()) / 2;
        path -= activity.maskLessHint.getWidth();
        activity.maskLessHint.setX(location[0]);
        activity.maskLessHint.setY(location[1]);
        activity.lessHint.setVisibility(View.INVISIBLE);
        Animator animator = AnimationHelper.createTranslateYAnimator(activity.maskLessHint, 400, ad.g.a_2.h(), new AnimatorListenerAdapter() {

            @Override
            public final void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // The light appears, starts rotating and scales from 0 to 1 over 400 ms, only once
                // the drop ends.
                activity.light.setVisibility(View.VISIBLE);
                // Stored so that the claim path can cancel it later.
                activity.lightAnimator = (ValueAnimator)AnimationHelper.createRotateAnimator(activity.light);
                AnimationHelper.createScaleAnimator(activity.light, 400, new AccelerateDecelerateInterpolator(), null, new float[] {
                    0.0F, 1.0F
                }).start();
            }

        }, path, activity.maskLessHint.getY());
        animator.start();

    }

    final VideoAdsRewardActivity activity;

    VideoAdsRewardActivity$3(VideoAdsRewardActivity videoadsrewardactivity)
    {
        activity = videoadsrewardactivity;
    }
}
