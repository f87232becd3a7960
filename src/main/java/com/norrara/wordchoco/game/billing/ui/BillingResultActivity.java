/*
 * Shows the result dialog of a store action, chosen by the integer extra billing_result_type. Type
 * 1 shows the coin count from billing_result_coins, type 2 the ads-removed message, and type 3 a
 * learn-more page with a visible link, its own title and a close label. Any other value, including
 * 0 from a missing extra, keeps the layout's default texts. The confirm button and the close
 * button both play the hide animation and finish when it ends.
 */
package com.norrara.wordchoco.game.billing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.reward.base.LBEActivity;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.UiUtils;

public class BillingResultActivity extends LBEActivity implements View.OnClickListener {
    private TextView descText;
    private TextView titleView;
    private TextView moreLink;
    private MainSceneStrokeTextView confirmButton;
    private FrameLayout container;


    /**
     * Both fields stay 0 when the Intent lacks the extra.
     */
    private int resultType;
    private int coins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing_result);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("billing_result_type")) {
                resultType = intent.getIntExtra("billing_result_type", 0);
            }
            if (intent.hasExtra("billing_result_coins")) {
                coins = intent.getIntExtra("billing_result_coins", 0);
            }
        }
        container = (FrameLayout) findViewById(R.id.billing_result_container);
        AnimationHelper.showWithMask(this, container, null);

        confirmButton = (MainSceneStrokeTextView) findViewById(R.id.btn_billing_ok);
        confirmButton.setOnClickListener(this);

        ImageView closeBtn = (ImageView) findViewById(R.id.btn_billing_result_close);
        closeBtn.setOnClickListener(this);

        descText = (TextView) findViewById(R.id.tv_billing_desc);
        moreLink = (TextView) findViewById(R.id.btn_more_link);
        // LinkMovementMethod makes links in this view's text clickable. The view is made visible
        // here only for type 3.
        moreLink.setMovementMethod(LinkMovementMethod.getInstance());
        titleView = (TextView)findViewById(R.id.title);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, descText, titleView, confirmButton);

        if (resultType == 1) {
            // coins is passed as a string into the resource's format, so 50 coins is passed as
            // "50".
            descText.setText(getString(R.string.billing_result_coin, String.valueOf(coins)));
        } else if (resultType == 2) {
            descText.setText(getString(R.string.billing_result_remove_ads));
        } else if (resultType == 3) {
            moreLink.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.learn_more));
            confirmButton.setText(getString(R.string.close));
            descText.setText(getString(R.string.billing_learn_more));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_billing_ok:
            case R.id.btn_billing_result_close:
                // finish runs in onAnimationEnd, so the dialog animates out before the activity
                // closes.
                AnimationHelper.hideWithMask(this, container, new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        finish();
                    }
                });
                break;
            default:
                break;
        }
    }
}
