package com.norrara.wordchoco.game.billing.ui;

import android.animation.ValueAnimator;

/**
 * Copies each animated value (0..359) onto the light image as a rotation in degrees. It keeps the
 * activity reachable until its listeners are removed.
 */
final class VideoAdsGuideActivity$2
    implements ValueAnimator.AnimatorUpdateListener
{

    @Override
    public final void onAnimationUpdate(ValueAnimator animation)
    {
        Integer rotation = (Integer)animation.getAnimatedValue();
        activity.binding.imgRotateLight.setRotation(rotation.intValue());
    }

    private VideoAdsGuideActivity activity;

    VideoAdsGuideActivity$2(VideoAdsGuideActivity videoadsguideactivity)
    {
        activity = videoadsguideactivity;
    }
}
