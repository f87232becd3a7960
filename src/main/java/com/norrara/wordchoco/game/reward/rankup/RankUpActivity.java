/*
 * Plays a one-shot rank-up dialog. onCreate reads the all-chapters-cleared flag from the intent,
 * hides the three texts and the light, shows e.rankBadgeImage for the current chapter and calls
 * e.saveNextLevelProgress. On the first onResume a chain of animators runs, each started from the
 * previous one's end listener: the badge shakes, shrinks, switches to
 * e.rankBadgeImage(currentChapter + 1) while star particles burst, then grows back; after that the
 * light spins, the texts pop in one by one and a timer closes the screen. The handler,
 * rotateAnimator and the destroyed flag are shared with onDestroy, which stops the steps still
 * pending.
 */
package com.norrara.wordchoco.game.reward.rankup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.a.a.e;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.level.GameProgress;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.reward.FinishTotalLevelActivity;
import com.norrara.wordchoco.game.reward.particle.ParticleEmitter;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.UiUtils;

public class RankUpActivity extends GameDialogActivity implements View.OnClickListener{
    /**
     * Created in onCreate on the UI thread; it runs the 200 ms start delay and the 3000 ms close
     * delay, and onDestroy clears both.
     */
    Handler handler;
    ImageView rangeImage;
    TextView rankUpText;
    TextView rankUpDescText;
    TextView congratulationsText;
    private TextView maskView;
    ImageView rotateLightImage;
    /**
     * Stays null until the badge has grown back, so onDestroy must check it before cancelling.
     */
    ValueAnimator rotateAnimator;
    ImageView boomImage;

    /**
     * Defaults to false when the intent or its extra is absent; only read by the close runnable.
     */
    boolean isAllChapterCleared = false;
    /**
     * Makes the animation chain run once, even though onResume runs again after every pause.
     */
    private boolean sequenceStarted = false;
    /**
     * Set in onDestroy and checked before the spinning light starts and before the close timer is
     * posted, because animators already running are not cancelled and their end listeners still
     * fire after the activity is gone.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_up);

        handler = new Handler();

        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("IS_ALL_CHAPTER_CLEARED")){
            isAllChapterCleared = intent.getBooleanExtra("IS_ALL_CHAPTER_CLEARED",false);
        }

        maskView = (TextView) findViewById(R.id.mask_view);
        maskView.setOnClickListener(this);

        rangeImage = (ImageView) findViewById(R.id.img_range);
        rankUpText = (TextView) findViewById(R.id.tv_rank_up);
        // INVISIBLE rather than GONE keeps each text's layout space, so the scale-in later grows
        // the text in place without shifting the other views.
        rankUpText.setVisibility(View.INVISIBLE);
        rankUpDescText = (TextView) findViewById(R.id.tv_rank_up_desc);
        rankUpDescText.setVisibility(View.INVISIBLE);
        congratulationsText = (TextView) findViewById(R.id.tv_rank_up_congratulations);
        congratulationsText.setVisibility(View.INVISIBLE);
        rotateLightImage = (ImageView) findViewById(R.id.img_rotate_light);
        rotateLightImage.setVisibility(View.INVISIBLE);
        boomImage = (ImageView) findViewById(R.id.mask_boom);

        UiUtils.applyFont(this, UiUtils.FontType.Amaranth,rankUpText,rankUpDescText,congratulationsText);

        int currentChapter = GamePlayPresenter.getInstance().getCurrentChapter() ;
        GameDataManager.GameData data = new GameProgress().getGameData();
        // With no game data the description keeps whatever text the layout gives it.
        if(data != null){
            rankUpDescText.setText(data.getChapterName());
        }

        rangeImage.setImageResource(e.rankBadgeImage(currentChapter));
        // Runs once per creation, before any animation, so it is not tied to the sequence
        // finishing.
        e.saveNextLevelProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set before posting, so a second resume inside the 200 ms delay cannot post a second
        // chain.
        if(sequenceStarted) return;
        sequenceStarted = true;

        final RankUpActivity activity = this;
        // The sequence starts 200 ms after the activity first resumes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returns early if the layout had no badge view, so none of the chain runs.
                if(rangeImage == null) return;

                SoundManager.getInstance().playEffect(activity, R.raw.cheer_up);

                // Shake over 1000 ms: scale dips to 0.9 at 250 ms, swells to 1.1 at 500 ms, holds
                // until 750 ms and returns to 1; rotation flips between -10 and +10 degrees every
                // 100 ms and ends at 0.
                ObjectAnimator rangeAnim = ObjectAnimator.ofPropertyValuesHolder(rangeImage,
                        PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                                Keyframe.ofFloat(0.f, 1.0f),
                                Keyframe.ofFloat(.25f, 0.9f),
                                Keyframe.ofFloat(.5f, 1.1f),
                                Keyframe.ofFloat(.75f, 1.1f),
                                Keyframe.ofFloat(1.0f, 1.f)),
                        PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                                Keyframe.ofFloat(0.f, 1.0f),
                                Keyframe.ofFloat(.25f, 0.9f),
                                Keyframe.ofFloat(.5f, 1.1f),
                                Keyframe.ofFloat(.75f, 1.1f),
                                Keyframe.ofFloat(1.0f, 1.f)),
                        PropertyValuesHolder.ofKeyframe(View.ROTATION,
                                Keyframe.ofFloat(0.f, 0.0f),
                                Keyframe.ofFloat(.1f, -10.0f),
                                Keyframe.ofFloat(.2f, 10.0f),
                                Keyframe.ofFloat(.3f, -10.0f),
                                Keyframe.ofFloat(.4f, 10.0f),
                                Keyframe.ofFloat(.5f, -10.0f),
                                Keyframe.ofFloat(.6f, 10.0f),
                                Keyframe.ofFloat(.7f, -10.0f),
                                Keyframe.ofFloat(.8f, 10.0f),
                                Keyframe.ofFloat(.9f, -10.0f),
                                Keyframe.ofFloat(1.0f, 0.f)));
                rangeAnim.setDuration(1000);
                rangeAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Shrinks the badge to nothing over 1000 ms so the image can be switched
                        // while it is invisible.
                        ObjectAnimator x = ObjectAnimator.ofFloat(rangeImage, "scaleX", 1.f, 0.f);
                        ObjectAnimator y = ObjectAnimator.ofFloat(rangeImage, "scaleY", 1.f, 0.f);
                        AnimatorSet hideRangeImgSet = new AnimatorSet();
                        hideRangeImgSet.playTogether(x,y);
                        hideRangeImgSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                // Both star bitmaps are decoded to a 30 dp width; a null decode
                                // just skips that burst, so zero, one or two bursts can overlap on
                                // boomImage.
                                int targetWidth = UiUtils.dipToPx(activity,30);
                                Bitmap star1 = e.decodeScaledBitmap(activity,R.drawable.boom_star_normal,  targetWidth);
                                Bitmap star2 = e.decodeScaledBitmap(activity,R.drawable.boom_star_blink,  targetWidth);
                                if(star1 != null)
                                    emitBitmapParticles(star1,boomImage);
                                if(star2 != null)
                                    emitBitmapParticles(star2,boomImage);

                                // Re-reads the chapter when this step runs; with chapter 3 the
                                // badge is set from e.rankBadgeImage(4).
                                int currentChapter = GamePlayPresenter.getInstance().getCurrentChapter() ;
                                rangeImage.setImageResource(e.rankBadgeImage(currentChapter + 1));

                                // Grows the new badge back from 0 to 1 over 1000 ms, reusing the
                                // names of the shrink step in a new scope.
                                ObjectAnimator x = ObjectAnimator.ofFloat(rangeImage, "scaleX", 0.f, 1.f);
                                ObjectAnimator y = ObjectAnimator.ofFloat(rangeImage, "scaleY", 0.f, 1.f);
                                AnimatorSet hideRangeImgSet = new AnimatorSet();
                                hideRangeImgSet.playTogether(x,y);
                                hideRangeImgSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        if(destroyed) return;
                                        rotateLightImage.setVisibility(View.VISIBLE);
                                        // Values are whole degrees, 0 to 359, because 360 would
                                        // repeat the 0 angle at the restart; with a linear
                                        // interpolator and 6000 ms per turn the light turns a
                                        // steady 60 degrees a second with no ease at the seam.
                                        rotateAnimator = ValueAnimator.ofInt(0, 359);
                                        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
                                        rotateAnimator.setDuration(6000);
                                        rotateAnimator.setInterpolator(new LinearInterpolator());
                                        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);

                                        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                            @Override
                                            public void onAnimationUpdate(ValueAnimator animation) {
                                                int value = (int) animation.getAnimatedValue();
                                                rotateLightImage.setRotation(value);
                                            }
                                        });

                                        rotateAnimator.start();

                                        // Congratulations, rank-up text and description each scale
                                        // in over 300 ms, one after the other from the end
                                        // listeners, so all three show about 900 ms after the
                                        // badge has grown back.
                                        congratulationsText.setVisibility(View.VISIBLE);
                                        ObjectAnimator x = ObjectAnimator.ofFloat(congratulationsText, "scaleX", 0.f, 1.f);
                                        ObjectAnimator y = ObjectAnimator.ofFloat(congratulationsText, "scaleY", 0.f, 1.f);
                                        AnimatorSet hideRangeImgSet = new AnimatorSet();
                                        hideRangeImgSet.playTogether(x,y);
                                        hideRangeImgSet.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);

                                                rankUpText.setVisibility(View.VISIBLE);
                                                ObjectAnimator x = ObjectAnimator.ofFloat(rankUpText, "scaleX", 0.f, 1.f);
                                                ObjectAnimator y = ObjectAnimator.ofFloat(rankUpText, "scaleY", 0.f, 1.f);
                                                AnimatorSet hideRangeImgSet = new AnimatorSet();
                                                hideRangeImgSet.playTogether(x,y);
                                                hideRangeImgSet.addListener(new AnimatorListenerAdapter() {
                                                    @Override
                                                    public void onAnimationEnd(Animator animation) {
                                                        super.onAnimationEnd(animation);

                                                        rankUpDescText.setVisibility(View.VISIBLE);
                                                        ObjectAnimator x = ObjectAnimator.ofFloat(rankUpDescText, "scaleX", 0.f, 1.f);
                                                        ObjectAnimator y = ObjectAnimator.ofFloat(rankUpDescText, "scaleY", 0.f, 1.f);
                                                        AnimatorSet hideRangeImgSet = new AnimatorSet();
                                                        hideRangeImgSet.playTogether(x,y);
                                                        hideRangeImgSet.addListener(new AnimatorListenerAdapter() {
                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                super.onAnimationEnd(animation);
                                                            }
                                                        });
                                                        hideRangeImgSet.setDuration(300);
                                                        hideRangeImgSet.start();
                                                    }
                                                });
                                                hideRangeImgSet.setDuration(300);
                                                hideRangeImgSet.start();
                                            }
                                        });
                                        hideRangeImgSet.setDuration(300);
                                        hideRangeImgSet.start();

                                        // Close after a while; open the final screen when all chapters are cleared
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(isAllChapterCleared){
                                                    // The final screen is started before finish so it
                                                    // opens on top as this dialog closes.
                                                    activity.startActivity(new Intent(activity, FinishTotalLevelActivity.class));
                                                }
                                                activity.finish();
                                            }
                                        }, 3000);
                                    }
                                });
                                hideRangeImgSet.setDuration(1000);
                                hideRangeImgSet.start();
                            }
                        });
                        hideRangeImgSet.setDuration(1000);
                        hideRangeImgSet.start();
                    }
                });
                rangeAnim.start();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before anything else, so any end listener still running checks it and
        // neither starts the light nor posts a new close timer.
        destroyed = true;
        // Passing null removes every pending runnable on this handler, both the start delay and
        // the close delay.
        handler.removeCallbacksAndMessages(null);

        if(rotateAnimator != null){
            // The spin repeats forever, so without this cancel it would keep updating the light
            // view after the activity has gone.
            rotateAnimator.cancel();
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.removeAllListeners();
        }
    }

    /**
     * Builds one ParticleEmitter per bitmap, passing 400L, a velocity range of 0.2 to 0.6 and an
     * alpha fade using AnimationHelper.fastOutSlowIn, then bursts it from target with 10 as the
     * burst argument.
     */
    final void emitBitmapParticles(Bitmap bitmap,View target){
        ParticleEmitter emitter = new ParticleEmitter(this, bitmap, 400L);
        emitter.addVelocityRange(.2f, .6f);
        emitter.addAlphaFade(AnimationHelper.fastOutSlowIn);
        emitter.burst(target, 10);
    }

    /**
     * The super call is left out, so the back key does not close the dialog; the close timer is
     * what finishes it.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The mask view is registered with this listener, so taps on it are taken by the mask and
     * nothing happens.
     */
    @Override
    public void onClick(View v) {
    }
}
