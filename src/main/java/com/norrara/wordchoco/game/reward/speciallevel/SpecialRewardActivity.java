package com.norrara.wordchoco.game.reward.speciallevel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.a.a.e;
import android.view.View;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.UiUtils;

/**
 * Result of a level that unlocks a special level: the points are counted as on the common result
 * screen, then the player plays the special level, goes on to the next level, or leaves for the
 * stage list (result 4, as CommonRewardActivity returns it).
 */
public class SpecialRewardActivity extends GameDialogActivity implements View.OnClickListener {
    private boolean isLastLevel;
    private boolean isLastChallenge;
    private boolean isAllChapterCleared;
    private boolean wasLevelClearedBefore;
    private boolean isLeaving;
    private View container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_special_reward);
        Intent intent = getIntent();
        int rewardPoints = intent.getIntExtra("type_points", 0);
        isLastLevel = intent.getBooleanExtra("IS_LAST_LEVEL_OF_CHALLENGE", false);
        isLastChallenge = intent.getBooleanExtra("IS_LAST_CHALLENGE_OF_CHAPTER", false);
        isAllChapterCleared = intent.getBooleanExtra("IS_ALL_CHAPTER_CLEARED", false);
        wasLevelClearedBefore = intent.getBooleanExtra("is_level_cleard_before", false);

        container = findViewById(R.id.container);
        TextView title = (TextView) findViewById(R.id.title);
        TextView pointsText = (TextView) findViewById(R.id.points_text);
        TextView specialButton = (TextView) findViewById(R.id.btn_special_level);
        TextView nextButton = (TextView) findViewById(R.id.btn_next);
        findViewById(R.id.close).setOnClickListener(this);
        specialButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, title, pointsText, specialButton, nextButton);

        int points = PlayerProgress.getPointCounter().getCoins();
        // Points are earned on the first clear only, as on the common result screen.
        if (!wasLevelClearedBefore && savedInstanceState == null) {
            PlayerProgress.getPointCounter().addCoins(rewardPoints);
            points += rewardPoints;
        }
        pointsText.setText(String.valueOf(points));
        AnimationHelper.showWithMask(this, container, null);
        SoundManager.getInstance().playEffect(this, R.raw.level_up);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_special_level:
                leave(sceneListener("SPECIAL_LEVEL"));
                break;
            case R.id.btn_next:
                leave(sceneListener("NEXT_LEVEL"));
                break;
            case R.id.close:
                leave(stageListListener);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        leave(stageListListener);
    }

    private void leave(AnimatorListenerAdapter listener) {
        if (isLeaving) {
            return;
        }
        isLeaving = true;
        AnimationHelper.hideWithMask(this, container, listener);
    }

    /** Plays the special level, or the level after this one, in the game screen below. */
    private AnimatorListenerAdapter sceneListener(final String stageType) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Intent intent = new Intent(SpecialRewardActivity.this, MainSceneActivity.class);
                intent.putExtra("STAGE_TYPE", stageType);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        };
    }

    private final AnimatorListenerAdapter stageListListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            boolean isDataSaved = e.isCurrentLevelSaved();
            if (!wasLevelClearedBefore || isDataSaved) {
                // save the progress to the next level
                e.saveNextLevelProgress();
            }
            Intent intent = new Intent(SpecialRewardActivity.this, StageListActivity.class);
            if ((!wasLevelClearedBefore || isDataSaved) && isLastChallenge && isLastLevel) {
                intent.putExtra("IS_LAST_CHALLENGE_OF_CHAPTER", isLastChallenge);
                intent.putExtra("IS_ALL_CHAPTER_CLEARED", isAllChapterCleared);
            }
            setResult(4, intent);
            finish();
        }
    };
}
