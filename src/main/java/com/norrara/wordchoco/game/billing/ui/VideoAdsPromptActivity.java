/*
 * Shows an informational popup about video ads that animates in on creation; both the got-it
 * button and the close icon play the same hide animation and finish the activity once it ends.
 */
package com.norrara.wordchoco.game.billing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.reward.base.LBEActivity;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.UiUtils;

public class VideoAdsPromptActivity extends LBEActivity implements View.OnClickListener
{

    private FrameLayout adsContainer;
    private MainSceneStrokeTextView gotItButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ads_prompt);

        adsContainer = (FrameLayout) findViewById(R.id.video_ads_container);
        AnimationHelper.showWithMask(this, adsContainer, null);

        gotItButton = (MainSceneStrokeTextView) findViewById(R.id.btn_got_it);
        gotItButton.setOnClickListener(this);
        ImageView close = (ImageView) findViewById(R.id.btn_video_page_close);
        close.setOnClickListener(this);
        descText = (TextView) findViewById(R.id.tv_video_desc);
        titleText = (TextView) findViewById(R.id.title);

        // Runs after descText and titleText are looked up just above, so the font reaches all
        // three views.
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, descText, titleText, gotItButton);

    }
    /**
     * Declared after onCreate, but assigned only there, before any use.
     */
    private TextView descText;
    private TextView titleText;
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_got_it:
            // Falls through from the got-it case, so both buttons share one close path.
            case R.id.btn_video_page_close:
                // The activity stays open until the hide animation ends.
                AnimationHelper.hideWithMask(this, adsContainer, new AnimatorListenerAdapter()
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

}
