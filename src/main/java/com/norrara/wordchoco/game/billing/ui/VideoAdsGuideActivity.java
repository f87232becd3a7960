/*
 * Shows a popup inviting the player to watch a rewarded video, with a light image spinning behind
 * it for as long as the activity lives. Tapping play launches LoadingActivity for a result, but
 * only when the availability check passes. onActivityResult then routes on the result code: 114
 * opens VideoAdsRewardActivity, logs an analytics event and closes this screen, while 115 and 116
 * each show a toast. The close button plays the hide animation and finishes when it ends. The
 * rotation animator starts in onCreate and is cancelled and stripped of listeners in onDestroy.
 */
package com.norrara.wordchoco.game.billing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.databinding.ActivityVideoAdsGuideBinding;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.reward.base.LBEActivity;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.span.CenteredImageSpan;

public class VideoAdsGuideActivity extends LBEActivity implements View.OnClickListener
 {
    /**
     * Shared with LightRotationUpdater, which reads imgRotateLight from it on every frame, so it
     * must be assigned before the animator starts.
     */
    ActivityVideoAdsGuideBinding binding;
    private ValueAnimator rotationAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.binding = (ActivityVideoAdsGuideBinding) DataBindingUtil.setContentView(this, R.layout.activity_video_ads_guide);
        AnimationHelper.showWithMask(this, this.binding.videoAdsContainer, null);

        MainSceneStrokeTextView btnPlay = this.binding.btnPlay;
        // The leading space is a placeholder at index 0 that the image span covers, so the button
        // shows the icon followed by the play text.
        SpannableString span = new SpannableString(" " + getResources().getString(R.string.play));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_play_video_ads);
        // A drawable's bounds start empty and an ImageSpan sizes itself from them, so without this
        // the icon would take no space.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        CenteredImageSpan imgSpan = new CenteredImageSpan(drawable, 1);
        span.setSpan(imgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        btnPlay.setText(span);
        btnPlay.setOnClickListener(this);

        this.binding.btnGuideClose.setOnClickListener(this);

        // One turn from 0 to 359 degrees every 6000 ms, about 60 degrees per second at constant
        // speed. Ending at 359 rather than 360 makes the wrap back to 0 a one-degree step instead
        // of a repeated angle.
        this.rotationAnimator = ValueAnimator.ofInt(0, 359);
        this.rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.rotationAnimator.setDuration(6000L);
        this.rotationAnimator.setInterpolator(new LinearInterpolator());
        this.rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        // The updater holds this activity, so the infinite animation must be cancelled in
        // onDestroy or it keeps running against a destroyed activity.
        this.rotationAnimator.addUpdateListener(new LightRotationUpdater(this));
        this.rotationAnimator.start();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_play:
                // When the check fails the tap does nothing and shows no message.
                if (android.support.constraint.a.a.e.canPlayRewardedVideo())
                {
                    Intent adIntent = new Intent(this, LoadingActivity.class);
                    adIntent.putExtra("from_page", "video_ads_guide_page");
                    // onActivityResult does not test this request code.
                    startActivityForResult(adIntent, 100);
                }
                break;

            case R.id.btn_guide_close:
                // finish is deferred to the end of the hide animation so the container animates
                // out before the activity closes.
                AnimationHelper.hideWithMask(this, this.binding.videoAdsContainer, new AnimatorListenerAdapter()
                {

                    @Override
                    public final void onAnimationEnd(Animator animation)
                    {
                        super.onAnimationEnd(animation);
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.rotationAnimator != null)
        {
            this.rotationAnimator.cancel();
            this.rotationAnimator.removeAllUpdateListeners();
            this.rotationAnimator.removeAllListeners();
        }
    }

     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Only the result code is tested; any code other than 114, 115 or 116 is ignored.
         if (resultCode == 114)
         {
             Intent adIntent = new Intent(this, VideoAdsRewardActivity.class);
             startActivity(adIntent);
             AnalyticsEvents.trackStimulateAdGetCoins();
             // Finishing here means that closing the reward screen does not lead back to this
             // guide.
             finish();
         } else if (resultCode == 115)
         {
             Toast.makeText(this, getString(R.string.billing_fail_prompt), Toast.LENGTH_LONG).show();
         }else if(resultCode == 116)
         {
             Toast.makeText(this, getString(R.string.billing_video_close_prompt), Toast.LENGTH_LONG).show();
         }

     }

    private static final class LightRotationUpdater
        implements ValueAnimator.AnimatorUpdateListener
    {

        @Override
        public final void onAnimationUpdate(ValueAnimator animation)
        {
            // The animator was built with ofInt, so the animated value is an Integer.
            Integer rotation = (Integer)animation.getAnimatedValue();
            activity.binding.imgRotateLight.setRotation(rotation.intValue());
        }

        private VideoAdsGuideActivity activity;

        LightRotationUpdater(VideoAdsGuideActivity videoadsguideactivity)
        {
            activity = videoadsguideactivity;
        }
    }
}
