package com.norrara.wordchoco.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.ScaleUpButtonView;
import com.norrara.wordchoco.game.widget.MultiLayerView;

/**
 * Binding of layout activity_common_reward: one field per view with an id, as the data-binding build makes it.
 */
public class ActivityCommonRewardBinding extends ViewDataBinding {
    public final FrameLayout rootLayout;
    public final FrameLayout coinBar;
    public final ScaleUpButtonView close;
    public final LinearLayout scoreLayout;
    public final TextView challengeName;
    public final TextView pointsLabel;
    public final TextView pointsText;
    public final FrameLayout medalLayout;
    public final MultiLayerView medalView;
    public final TextView rewardPackText;
    public final View medalTarget;
    public final MultiLayerView trophyView;
    public final TextView completedLabel;
    public final ImageView stampView;
    public final ImageView rewardCoin;
    public final MainSceneStrokeTextView btnNext;
    public final MainSceneStrokeTextView btnRate;

    public ActivityCommonRewardBinding(View rootView) {
        super(rootView);
        rootLayout = (FrameLayout) rootView.findViewById(R.id.root_layout);
        coinBar = (FrameLayout) rootView.findViewById(R.id.coin_bar);
        close = (ScaleUpButtonView) rootView.findViewById(R.id.close);
        scoreLayout = (LinearLayout) rootView.findViewById(R.id.score_layout);
        challengeName = (TextView) rootView.findViewById(R.id.challenge_name);
        pointsLabel = (TextView) rootView.findViewById(R.id.points_label);
        pointsText = (TextView) rootView.findViewById(R.id.points_text);
        medalLayout = (FrameLayout) rootView.findViewById(R.id.medal_layout);
        medalView = (MultiLayerView) rootView.findViewById(R.id.medal_view);
        rewardPackText = (TextView) rootView.findViewById(R.id.reward_pack_text);
        medalTarget = rootView.findViewById(R.id.medal_target);
        trophyView = (MultiLayerView) rootView.findViewById(R.id.trophy_view);
        completedLabel = (TextView) rootView.findViewById(R.id.completed_label);
        stampView = (ImageView) rootView.findViewById(R.id.stamp_view);
        rewardCoin = (ImageView) rootView.findViewById(R.id.reward_coin);
        btnNext = (MainSceneStrokeTextView) rootView.findViewById(R.id.btn_next);
        btnRate = (MainSceneStrokeTextView) rootView.findViewById(R.id.btn_rate);
    }

    public static ActivityCommonRewardBinding bind(View view) {
        return new ActivityCommonRewardBinding(view);
    }
}
