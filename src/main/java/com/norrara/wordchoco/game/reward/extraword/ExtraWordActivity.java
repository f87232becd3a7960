/*
 * Shows the player's progress toward the extra-word reward and lets them claim it or close the
 * screen. In onCreate it reads affordability, unit cost and saved count from ExtraWordTracker. It
 * sizes the views as fractions of the screen, either directly or in global-layout callbacks, and
 * then scales in the bird and the progress bar. The claim button's action depends on
 * affordability: it opens the reward screen or just closes. A pulse animator created for the
 * claimable state is cancelled in onDestroy, and on a test channel the title opens a dialog that
 * rewrites the reward index and word count.
 */
package com.norrara.wordchoco.game.reward.extraword;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.coin.ExtraReward;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.guide.howtoplay.GuideActivity;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.words.ExtraWordTracker;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.reward.widget.RoundProgressBarView;
import com.norrara.wordchoco.game.reward.widget.ShimmerFrameLayout;
import com.norrara.wordchoco.game.settings.select.WheelView;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog-style activity that also serves as the click listener for both the claim button and the
 * help button.
 */
public class ExtraWordActivity extends GameDialogActivity implements View.OnClickListener {
    // views
    ImageView birdImage;
    /**
     * Stays invisible until its layout callback runs, and starts shimmering only once the saved
     * count reaches the unit cost.
     */
    ShimmerFrameLayout progressLayout;
    /**
     * Its maximum is set to the unit cost, so a full bar means one reward can be claimed.
     */
    RoundProgressBarView progressBar;
    /**
     * Its label is chosen once in onCreate, either claim or close, from canAfford at that moment.
     */
    MainSceneStrokeTextView claimButton;
    RelativeLayout titleContainer;

    /**
     * Set only in the claimable branch and left null otherwise, which is why onDestroy checks it.
     */
    private AnimatorSet animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_word);

        // setting views
        final TextView tvTitle = (TextView)findViewById(R.id.title);
        final TextView tvDesc = (TextView)findViewById(R.id.cherry_desc);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, tvTitle, tvDesc);

        TextView btnWhat = (TextView) findViewById(R.id.btn_what);
        btnWhat.setOnClickListener(this);
        progressBar = (RoundProgressBarView) findViewById(R.id.extra_progress_bar);
        birdImage = (ImageView) findViewById(R.id.img_bird);
        // The bird is hidden until its layout callback starts the scale-in, so it never appears at
        // full size first.
        birdImage.setVisibility(View.INVISIBLE);
        titleContainer = (RelativeLayout) findViewById(R.id.title_container);
        claimButton = (MainSceneStrokeTextView) findViewById(R.id.btn_claim);
        claimButton.setOnClickListener(this);
        // The measured width is only known after layout, so the button is widened there by 20 dp
        // on top of its wrapped width, for example 120 px plus the converted 20 dp.
        UiUtils.addGlobalLayoutListener(claimButton, new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = claimButton.getLayoutParams();
                int desireWidth = claimButton.getWidth() + DeviceInfo.dpToPx(ExtraWordActivity.this, 20);
                params.width = desireWidth;
                claimButton.setLayoutParams(params);
            }
        });
        progressLayout = (ShimmerFrameLayout) findViewById(R.id.ly_progress);
        progressLayout.setVisibility(View.INVISIBLE);
        // The title opens the selector dialog only on a test channel (isTestChannel()).
        if(DeviceInfo.isTestChannel()) {
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    useDebugDialog();
                }
            });
        }
        // start
        if (ExtraWordTracker.getInstance().canAfford()) {
            birdImage.setImageResource(R.drawable.extra_word_bird_full);
            animator = AnimationHelper.pulseScale(claimButton);
            claimButton.setText(R.string.claim);
        } else {
            birdImage.setBackgroundResource(R.drawable.extra_word_bird);
            // no left bird, claim button to 'okay' button
            claimButton.setText(R.string.close);
        }

        // Read once and captured by the layout callbacks below, which turn them into margins and
        // sizes.
        final int screenWidth = UiUtils.getScreenWidth(this);
        final int screenHeight = UiUtils.getScreenHeight(this);

        UiUtils.addGlobalLayoutListener(titleContainer, new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
                // The top margin is 6% of screen height, truncated: a 1920 px screen gives 115 px.
                titleParams.topMargin = (int) (screenHeight * 0.06);
                titleContainer.setLayoutParams(titleParams);
            }
        });

        // Both values are captured once here, so the bar shows the state at creation time.
        final int unitCost = ExtraWordTracker.getInstance().getUnitCost();
        final int savedCount = ExtraWordTracker.getInstance().readSavedCount();
        progressBar.setMax(unitCost);
        // The bottom margin is 40% of screen height and the width is 70% of screen width; a
        // 1080×1920 screen gives a 768 px margin and a 756 px width.
        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
        progressParams.bottomMargin = (int) (screenHeight * 0.4);
        progressParams.width = (int) (screenWidth * 0.7);
        progressLayout.setLayoutParams(progressParams);
        UiUtils.addGlobalLayoutListener(progressLayout, new Runnable() {
            @Override
            public void run() {
                // The bar's measured width minus 12 dp of padding becomes the width used for the
                // progress fill.
                int paddingLeft = UiUtils.dipToPx(ExtraWordActivity.this, 12);
                progressBar.syncProgressWidth(progressBar.getWidth() - paddingLeft);
                progressBar.setProgressText(savedCount, unitCost);
                progressLayout.setVisibility(View.VISIBLE);
                AnimationHelper.createScaleAnimator(progressLayout, 500,
                        new AccelerateDecelerateInterpolator(),
                        new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // The fill is applied only after the 500 ms scale-in ends, so the
                                // bar grows before it fills. With 10 of 10 saved, the shimmer also
                                // starts.
                                progressBar.setProgress(savedCount);
                                if (savedCount >= unitCost) {
                                    progressLayout.setBaseAlpha(0.9f);
                                    progressLayout.startShimmerAnimation();
                                }
                            }
                        }, new float[]{0f, 1f}).start();
            }
        });

        RelativeLayout.LayoutParams birdParams = (RelativeLayout.LayoutParams)birdImage.getLayoutParams();
        birdParams.width = (int) (screenWidth * 0.6);
        birdParams.height = (int) (screenWidth * 0.6);
        // The bird is square at 60% of screen width (648 px on a 1080 px screen) and sits 25 dp
        // above the progress layout's 40% bottom margin, so it rests above the bar.
        birdParams.bottomMargin = (int) (screenHeight * 0.4) + UiUtils.dipToPx(this, 25);
        birdImage.setLayoutParams(birdParams);
        UiUtils.addGlobalLayoutListener(birdImage, new Runnable() {
            @Override
            public void run() {
                birdImage.setVisibility(View.VISIBLE);
                AnimationHelper.createScaleAnimator(birdImage, 500,
                        new AccelerateDecelerateInterpolator(), null, new float[]{0f, 1f}).start();
            }
        });

        // A second listener on the claim button sets its bottom margin to 25% of screen height,
        // 480 px on a 1920 px screen.
        UiUtils.addGlobalLayoutListener(claimButton, new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) claimButton.getLayoutParams();
                buttonParams.bottomMargin = (int) (screenHeight * 0.25);
                claimButton.setLayoutParams(buttonParams);
            }
        });
    }

    /**
     * Fills two wheels from the same reward list, one with goals and one with rewards. The reward
     * wheel is disabled, so it only displays values.
     */
    private void useDebugDialog() {
        final LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.debug_extra_word, null);
        final WheelView wheel1 = (WheelView) view.findViewById(R.id.wheel1);
        final WheelView wheel2 = (WheelView) view.findViewById(R.id.wheel2);
        final EditText edtWordCount = (EditText) view.findViewById(R.id.edit1);

        // Both string lists are built in the reward list's order, so index i in each wheel refers
        // to the same reward.
        List<ExtraReward> extraRewards = GameDataProvider.getInstance().getExtraRewards();
        List<String> stringWheel1 = new ArrayList<>(extraRewards.size());
        List<String> stringWheel2 = new ArrayList<>(extraRewards.size());
        for (ExtraReward reward : extraRewards) {
            stringWheel1.add(String.valueOf(reward.goal));
            stringWheel2.add(String.valueOf(reward.reward));
        }

        wheel1.setItems(stringWheel1);
        wheel1.setSeletion(0);
        wheel1.setOnWheelViewListener(new WheelView.WheelViewListener() {
            @Override
            public void onWheelItemChanged(int oldIndex, String newItem) {
                super.onWheelItemChanged(oldIndex, newItem);

                wheel2.setSeletion(oldIndex - 1);
            }
        });
        wheel2.setItems(stringWheel2);
        wheel2.setSeletion(0);
        wheel2.setEnabled(false);

        new AlertDialog.Builder(this)
                .setTitle("Extra Word Selector:")
                .setView(view)
                .setPositiveButton("Go", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The reward index is stored before the count is parsed, so it changes
                        // even when the count is rejected.
                        PlayerProgress.getCursor().setExtraRewardIndex(wheel1.getSeletedIndex());
                        int count;
                        try {
                            // Empty or non-numeric text throws here; the toast shows, the dialog
                            // closes, and the tracker's count is left as it was.
                            count = Integer.parseInt(edtWordCount.getText().toString());
                        } catch (Exception e) {
                            Toast.makeText(ExtraWordActivity.this, "Extra word 数量不能为空！", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            return;
                        }
                        ExtraWordTracker.getInstance().setCount(count);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_claim:
                // Touch is turned off at once so that repeated taps cannot start the reward screen
                // twice.
                claimButton.setEnableTouch(false);
                // Affordability is checked again at tap time, so a count changed from the debug
                // dialog since onCreate decides which branch runs.
                if (ExtraWordTracker.getInstance().canAfford()) {
                    // goto finishing page
                    startActivity(new Intent(this, ExtraWordRewordActivity.class));
                    finish();
                } else {
                    // close during 'okay' button
                    finish();
                }
                break;
            case R.id.btn_what: {
                    Intent show_help_intent = new Intent(this, GuideActivity.class);
                    // This extra tells GuideActivity that it was opened from the extra-word
                    // screen.
                    show_help_intent.putExtra("action_enter_how_to_play", "action_from_extra_word");
                    startActivity(show_help_intent);
                } break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pulse exists only in the claimable case, and it is stopped so it no longer animates
        // the button after destroy.
        if (animator != null) {
            animator.cancel();
        }
    }
}
