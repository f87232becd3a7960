package com.norrara.wordchoco.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.reward.widget.DailyRewardItemView;

/**
 * Binding of layout activity_daily_reward: one field per view with an id, as the data-binding build makes it.
 */
public class ActivityDailyRewardBinding extends ViewDataBinding {
    public final FrameLayout root;
    public final LinearLayout container;
    public final TextView title;
    public final MainSceneStrokeTextView btnClaim;
    public final DailyRewardItemView itemOne;
    public final DailyRewardItemView itemTwo;
    public final DailyRewardItemView itemThree;
    public final DailyRewardItemView itemFour;
    public final DailyRewardItemView itemFive;
    public final DailyRewardItemView itemSix;
    public final DailyRewardItemView itemSeven;

    public ActivityDailyRewardBinding(View rootView) {
        super(rootView);
        this.root = (FrameLayout) rootView.findViewById(R.id.root);
        container = (LinearLayout) rootView.findViewById(R.id.container);
        title = (TextView) rootView.findViewById(R.id.title);
        btnClaim = (MainSceneStrokeTextView) rootView.findViewById(R.id.btn_claim);
        itemOne = (DailyRewardItemView) rootView.findViewById(R.id.item_one);
        itemTwo = (DailyRewardItemView) rootView.findViewById(R.id.item_two);
        itemThree = (DailyRewardItemView) rootView.findViewById(R.id.item_three);
        itemFour = (DailyRewardItemView) rootView.findViewById(R.id.item_four);
        itemFive = (DailyRewardItemView) rootView.findViewById(R.id.item_five);
        itemSix = (DailyRewardItemView) rootView.findViewById(R.id.item_six);
        itemSeven = (DailyRewardItemView) rootView.findViewById(R.id.item_seven);
    }

    public static ActivityDailyRewardBinding bind(View view) {
        return new ActivityDailyRewardBinding(view);
    }
}
