package com.norrara.wordchoco.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.reward.daily.GiftBoxItemView;

/**
 * Binding of layout activity_daily_gift: one field per view with an id, as the data-binding build makes it.
 */
public class ActivityDailyGiftBinding extends ViewDataBinding {
    public final FrameLayout root;
    public final LinearLayout container;
    public final TextView title;
    public final TextView promptGift;
    public final GiftBoxItemView firstBox;
    public final GiftBoxItemView secondBox;
    public final GiftBoxItemView thirdBox;
    public final MainSceneStrokeTextView btnClaim;
    public final ImageView imgResultGift;
    public final ImageView imgLight;
    public final View imgMaskGift;

    public ActivityDailyGiftBinding(View rootView) {
        super(rootView);
        this.root = (FrameLayout) rootView.findViewById(R.id.root);
        container = (LinearLayout) rootView.findViewById(R.id.container);
        title = (TextView) rootView.findViewById(R.id.title);
        promptGift = (TextView) rootView.findViewById(R.id.prompt_gift);
        firstBox = (GiftBoxItemView) rootView.findViewById(R.id.first_box);
        secondBox = (GiftBoxItemView) rootView.findViewById(R.id.second_box);
        thirdBox = (GiftBoxItemView) rootView.findViewById(R.id.third_box);
        btnClaim = (MainSceneStrokeTextView) rootView.findViewById(R.id.btn_claim);
        imgResultGift = (ImageView) rootView.findViewById(R.id.img_result_gift);
        imgLight = (ImageView) rootView.findViewById(R.id.img_light);
        imgMaskGift = rootView.findViewById(R.id.img_mask_gift);
    }

    public static ActivityDailyGiftBinding bind(View view) {
        return new ActivityDailyGiftBinding(view);
    }
}
