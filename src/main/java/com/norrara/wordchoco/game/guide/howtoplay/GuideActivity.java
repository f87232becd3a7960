/*
 * Shows the how-to-play guide as a dialog-style screen: a ViewPager of image pages with a dot
 * indicator, left and right arrow buttons and a close button. onCreate picks the image list and
 * builds the adapter. It then sizes the indicator from the page count and sets the first-page
 * arrow state. Arrow clicks move the pager one page, and onPageSelected then moves the indicator
 * and enables or greys out each arrow. Close runs the hide animation and finishes the activity
 * when it ends.
 */
package com.norrara.wordchoco.game.guide.howtoplay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.widget.ScaleUpButtonView;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.UiUtils;

public class GuideActivity extends GameDialogActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private GuidePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private PageIndicator pageIndicator;
    private ScaleUpButtonView closeButton;
    private ScaleUpButtonView leftArrow;
    private ScaleUpButtonView rightArrow;
    /**
     * Drawable ids in page order; both the adapter and the number of indicator dots come from this
     * array.
     */
    private int[] pageImages;
    /**
     * Null unless the intent carries the extra; onPageSelected compares it to decide which
     * position is the last page.
     */
    private String enterAction;

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);

        container = (FrameLayout)findViewById(R.id.container);
        AnimationHelper.showWithMask(this, container, null);

        viewPager = (ViewPager) findViewById(R.id.play_container);
        findViewById(R.id.img_desc);

        leftArrow = (ScaleUpButtonView) findViewById(R.id.img_left_indicator);
        leftArrow.setOnClickListener(this);
        rightArrow = (ScaleUpButtonView) findViewById(R.id.img_right_indicator);
        rightArrow.setOnClickListener(this);

        TextView tvTitle = (TextView) findViewById(R.id.title);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, tvTitle);

        closeButton = (ScaleUpButtonView)findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        pageImages = new int[]{R.drawable.guide_first, R.drawable.guide_second, R.drawable.guide_three, R.drawable.guide_four, R.drawable.guide_five};

        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("action_enter_how_to_play")) {
            enterAction = intent.getStringExtra("action_enter_how_to_play");
            // Entering from the extra word guide keeps only the fourth and fifth images, so the
            // pager has just two pages, 0 and 1.
            if (!TextUtils.isEmpty(enterAction) && TextUtils.equals(enterAction, "action_from_extra_word")) {
                pageImages = new int[] {R.drawable.guide_four, R.drawable.guide_five };
            }
        }
        pageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager(), pageImages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        pageIndicator.setResource(R.drawable.carousel, R.drawable.carousel_pre);
        // Must come after setAdapter so the dot count matches the adapter's page count.
        pageIndicator.setTotalPageSize(pagerAdapter.getCount());

        // The pager already starts at item 0, so the first-page state of the indicator and arrows
        // is set here directly rather than left to onPageSelected.
        viewPager.setCurrentItem(0);
        pageIndicator.setCurrentPage(0);
        leftArrow.setEnableTouch(false);
        rightArrow.setEnableTouch(true);
        leftArrow.setImageResource(R.drawable.arrow_left_abnormal);
        rightArrow.setImageResource(R.drawable.arrow_right_normal);
    }

    @Override
    public void onClick(View v) {
        int currentItem = viewPager.getCurrentItem();
        switch (v.getId()) {
            case R.id.img_left_indicator:
                // The disabled arrow on the first or last page keeps these steps inside the page
                // range. The resulting page change then reaches onPageSelected, which updates both
                // arrows.
                int nexItem = currentItem - 1;
                viewPager.setCurrentItem(nexItem);
                break;
            case R.id.img_right_indicator:
                nexItem = currentItem + 1;
                viewPager.setCurrentItem(nexItem);
                break;
            case R.id.close:
                // Touch is switched off first so a second tap cannot start another hide animation
                // while this one runs.
                closeButton.setEnableTouch(false);
                AnimationHelper.hideWithMask(this, container, animatorListener);

                break;
        }
    }

    /**
     * Created with the activity, so it already exists at any close click. finish runs only once
     * the hide animation has ended.
     */
    private AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            finish();
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Each branch sets both arrows for the selected position. The first page disables left, the
     * last page disables right, and pages in between enable both.
     */
    @Override
    public void onPageSelected(int position) {
        pageIndicator.setCurrentPage(position);
        pageIndicator.setVisibility(View.VISIBLE);
        if (TextUtils.equals(enterAction, "action_from_extra_word")) {
            // 额外单词的引导
            if (position == 0) {
                leftArrow.setEnableTouch(false);
                rightArrow.setEnableTouch(true);
                leftArrow.setImageResource(R.drawable.arrow_left_abnormal);
                rightArrow.setImageResource(R.drawable.arrow_right_normal);
            } else if (position == 1) {
                leftArrow.setImageResource(R.drawable.arrow_left_normal);
                rightArrow.setImageResource(R.drawable.arrow_right_abnormal);
                leftArrow.setEnableTouch(true);
                rightArrow.setEnableTouch(false);
            }
        } else {
            // 普通游戏的引导
            if (position == 0) {
                leftArrow.setEnableTouch(false);
                rightArrow.setEnableTouch(true);
                leftArrow.setImageResource(R.drawable.arrow_left_abnormal);
                rightArrow.setImageResource(R.drawable.arrow_right_normal);
            } else if (position == 4) {
                leftArrow.setEnableTouch(true);
                rightArrow.setEnableTouch(false);
                leftArrow.setImageResource(R.drawable.arrow_left_normal);
                rightArrow.setImageResource(R.drawable.arrow_right_abnormal);
            } else {
                leftArrow.setEnableTouch(true);
                rightArrow.setEnableTouch(true);
                leftArrow.setImageResource(R.drawable.arrow_left_normal);
                rightArrow.setImageResource(R.drawable.arrow_right_normal);
            }
        }
    }
}
