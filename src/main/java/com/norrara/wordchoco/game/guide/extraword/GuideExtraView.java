/*
 * Shows the extra-word tutorial as an overlay inside a host FrameLayout. setView inflates the same
 * layout as the activity version and adds a second, bird speech bubble that spells out a word.
 * Both bubbles are laid out by runnables queued on global layout and slide in from opposite sides
 * before their texts are typed out. formatBirdText must be called before setView, because setView
 * builds the bird's spannable from spacedWord. setView registers for preference changes; dismiss
 * unregisters, removes the inflated layout and notifies the callback.
 */
package com.norrara.wordchoco.game.guide.extraword;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.support.constraint.a.a.e;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.guide.base.GuideOverlay;
import com.norrara.wordchoco.game.guide.extraword.widget.ExtraWordBackgroundView;
import com.norrara.wordchoco.game.guide.shuffleandhint.widget.GuideMirrorView;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.SpanState;

import java.util.HashMap;

public final class GuideExtraView extends GuideOverlay implements View.OnClickListener, ConfigPreferences.KeyChangeCallback {
    RelativeLayout talkLayout;
    ExtraWordBackgroundView backgroundView;
    TextView talkText;
    ImageView bubbleView;
    MainSceneStrokeTextView gotItButton;
    RelativeLayout birdTalkLayout;
    TextView birdTalkText;
    /**
     * Screen height minus the soft navigation bar when present; BubbleSizeRunnable reads it.
     */
    int screenHeight;

    /**
     * Upper-case word with dashes, built by formatBirdText, e.g. "C-A-T!" for "cat"; null until
     * that method runs.
     */
    private String spacedWord;

    private int screenWidth;
    SpannableString birdTalkSpannable;
    SpanState birdTalkSpans;

    SpannableString talkSpannable;
    SpanState talkSpans;
    private int highlightBgColor = Color.parseColor("#FFffefde");
    private View rootView;

    public GuideExtraView(Activity activity, GuideOverlay.Callback callback) {
        super(activity, callback);
    }

    @Override
    public final void setView(View view) {
        super.setView(view);

        // Inflated with no parent, then added to the host at full size. The host view must be a
        // FrameLayout, since it is cast to one here and in dismiss. rootView is set before any
        // findView call below.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_guide_extra, null, false);
        ((FrameLayout)view).addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Matched by the unregisterListener call in dismiss.
        ConfigPreferences.getInstance().registerListener(this);

        screenHeight = UiUtils.getScreenHeight(getActivity());
        UiUtils.getScreenWidth(getActivity());
        if (UiUtils.hasSoftNavigationBar(getActivity())) {
            screenHeight -= UiUtils.getNavigationBarHeight(getActivity());
        }

        this.screenWidth = UiUtils.getScreenWidth(getActivity());

        gotItButton = (MainSceneStrokeTextView)findView(R.id.btn_got_it);
        gotItButton.setOnClickListener(this);
        // widen the button by 20dp once it has been laid out
        UiUtils.addGlobalLayoutListener(gotItButton, new ButtonWidthRunnable(this));

        talkText = (TextView) findView(R.id.tv_talk);
        UiUtils.applyFont(getActivity(), UiUtils.FontType.Amaranth, talkText);

        String fullTalk = getString2(R.string.guide_extra_desc);
        String greenTalk = getString2(R.string.guide_extra_desc_color_text);
        int color = getResources2().getColor(R.color.guide_green_text_color);
        SparseArray<HashMap<Integer,Integer>> spanColors = new SparseArray<>();
        HashMap<Integer, Integer> range = new HashMap<>();
        // Start-to-end range of the first occurrence of greenTalk, keyed by color in the outer
        // array; e.g. found at 12 with 9 characters gives 12 → 21.
        range.put(fullTalk.indexOf(greenTalk), fullTalk.indexOf(greenTalk) + greenTalk.length());
        spanColors.put(color, range);

        talkSpannable = new SpannableString(fullTalk);
        talkSpans = TypewriterUtils.createSpanGroup(fullTalk.length()-1, spanColors, highlightBgColor, talkSpannable);

        talkText.setIncludeFontPadding(false);

        talkLayout = (RelativeLayout)findView(R.id.ly_guide_talk);
        backgroundView = (ExtraWordBackgroundView)findView(R.id.activity_main);

        birdTalkLayout = (RelativeLayout) findView(R.id.ly_guide_talk_bird);

        // The bird bubble reuses the tv_talk id, so its text view is looked up inside
        // birdTalkLayout rather than through findView.
        birdTalkText = (TextView) birdTalkLayout.findViewById(R.id.tv_talk);
        birdTalkText.setIncludeFontPadding(false);
        // The plain setTextSize takes scaled pixels, so this is 26sp.
        birdTalkText.setTextSize(26);
        UiUtils.applyFont(getActivity(), UiUtils.FontType.Amaranth, birdTalkText);

        // the bird's text has no colored ranges
        SparseArray<HashMap<Integer,Integer>> birdSpanColors = new SparseArray<>();
        // spacedWord must already be set; for "C-A-T!" the span group gets 5, the last index of
        // its 6 characters.
        birdTalkSpannable = new SpannableString(spacedWord);
        birdTalkSpans = TypewriterUtils.createSpanGroup(spacedWord.length()-1, birdSpanColors, highlightBgColor, birdTalkSpannable);

        boolean isShown = ConfigPreferences.getInstance().getBooleanDefault("is_main_scene_banner_ad_shown");
        // Keeps the navigation bar height, while screenHeight excludes it and is what
        // BubbleSizeRunnable reads.
        int sh = UiUtils.getScreenHeight(getActivity());
        // Hooked to talkLayout because the runnable copies that panel's measured height to size
        // and place the bird panel as well.
        UiUtils.addGlobalLayoutListener(talkLayout, new TalkStackRunnable(this, sh));
        UiUtils.addGlobalLayoutListener(gotItButton, new ButtonMarginRunnable(this, sh));
        bubbleView = (ImageView)findView(R.id.bubble);
        UiUtils.addGlobalLayoutListener(bubbleView, new BubbleSizeRunnable(this, isShown));
        if (isShown) {
            // shift the background down while the banner ad is shown
            UiUtils.addGlobalLayoutListener(backgroundView, new BackgroundShiftRunnable(this));
        }

        // The main panel enters from the left after a 500 ms delay; the bird enters from the right
        // with none, so the bird's slide (0–500 ms) ends as the main one begins.
        talkLayout.setTranslationX(-screenWidth);
        talkLayout.animate().setStartDelay(500)
                .translationX(0)
                .setDuration(500)
                .setInterpolator(e.overshootInterpolator())
                .setListener(new TalkSlideInListener(this));


        birdTalkLayout.setTranslationX(screenWidth);
        birdTalkLayout.animate()
                .translationX(0)
                .setDuration(500)
                .setInterpolator(e.overshootInterpolator())
                .setListener(new BirdSlideInListener(this));

        gotItButton.setAlpha(0);
        gotItButton.animate().alpha(1).setDuration(500);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_got_it:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Reverses setView: preference callbacks stop, the overlay is marked not shown, rootView
     * leaves the host, and the callback, if set, learns that the guide ended.
     */
    public final void dismiss() {
        ConfigPreferences.getInstance().unregisterListener(this);
        shown = false;
        ((FrameLayout)view).removeView(rootView);
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public final void onChanged(ConfigPreferences.PreferenceKey<?> key) {
        // Acts only when the flag switches on: the bubble animates 14dp down over 100 ms and the
        // background jumps the same 14dp that BackgroundShiftRunnable applies. Switching the flag
        // off moves nothing back.
        if (key.matches("is_main_scene_banner_ad_shown")) {
            if (ConfigPreferences.getInstance().getBooleanDefault("is_main_scene_banner_ad_shown")) {
                int translateY = DeviceInfo.dpToPx(getActivity(), 14);
                bubbleView.animate().translationY(translateY).setDuration(100);
                backgroundView.setTranslation(0, translateY);
            }
        }
    }

    /**
     * Searches only inside the inflated layout; returns null until setView has inflated it.
     */
    @Override
    public final View findView(int resId) {
        if (rootView != null) {
            return rootView.findViewById(resId);
        }
        return null;
    }

    /**
     * Upper-cases the word in the default locale, then puts a dash after each letter but the last,
     * which gets "!"; e.g. "cat" → "C-A-T!". An empty word yields an empty string.
     */
    public final void formatBirdText(String word) {
        String upperStr = word.toUpperCase();
        StringBuilder tmp = new StringBuilder();
        // join the letters with dashes and end with an exclamation mark
        for (int i = 0; i < upperStr.length(); i++) {
            if (i < upperStr.length() - 1) {
                tmp.append(upperStr.substring(i, i + 1)).append("-");
            } else {
                tmp.append(upperStr.substring(i, i + 1)).append("!");
            }

        }
        this.spacedWord = tmp.toString();
    }

    private static final class ButtonWidthRunnable implements Runnable {
        private GuideExtraView activity;

        ButtonWidthRunnable(GuideExtraView activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
            // getWidth is nonzero only after layout, which is why this runs from a layout
            // listener; e.g. 300 px + 20dp at density 3 = 360 px.
            layoutParams.width = activity.gotItButton.getWidth() + DeviceInfo.dpToPx(activity.getActivity(), 20);
            activity.gotItButton.setLayoutParams(layoutParams);
        }
    }

    private static final class TalkStackRunnable implements Runnable {
        private GuideExtraView activity;
        private int screenHeight;

        TalkStackRunnable(GuideExtraView activity, int i) {
            this.activity = activity;
            screenHeight = i;
        }

        @Override
        public final void run() {
            int talkLayoutHeight = activity.talkLayout.getHeight();
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.talkLayout.getLayoutParams();
            // Puts the main panel below the bird: bird top at 20% of the full height, main top one
            // panel height plus a 10% gap further down. E.g. sh 1920 and height 300 give a bird
            // top of 384 and a main top of 300 + 384 + 30 = 714, so the bird's bottom at 684
            // leaves a 30 px gap.
            layoutParams.topMargin = (int) (talkLayoutHeight + 0.2f * screenHeight + 0.1f * talkLayoutHeight);
            activity.talkLayout.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) activity.birdTalkLayout.getLayoutParams();
            layoutParams2.topMargin = (int) (0.2f * screenHeight); // 0.2 sh
            // The bird panel gets the main panel's height so both bubbles match.
            layoutParams2.height = talkLayoutHeight;
            activity.birdTalkLayout.setLayoutParams(layoutParams2);

            GuideMirrorView ivBg = (GuideMirrorView) activity.birdTalkLayout.findViewById(R.id.iv_bg);
            RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) ivBg.getLayoutParams();
            // The bird's background image is 16dp shorter than its panel, e.g. 300 − 48 = 252 px
            // at density 3.
            rl1.height = talkLayoutHeight - DeviceInfo.dpToPx(App.getInstance(), 16);
            ivBg.setLayoutParams(rl1);
        }
    }

    private static final class ButtonMarginRunnable implements Runnable {
        private GuideExtraView activity;
        private int screenHeight;

        ButtonMarginRunnable(GuideExtraView activity, int i) {
            this.activity = activity;
            screenHeight = i;
        }

        @Override
        public final void run() {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.gotItButton.getLayoutParams();
            layoutParams.bottomMargin = (int) (0.05 * screenHeight);
            activity.gotItButton.setLayoutParams(layoutParams);
        }
    }

    private static final class BubbleSizeRunnable implements Runnable {
        private GuideExtraView activity;
        private boolean hasBannerAd;

        BubbleSizeRunnable(GuideExtraView activity, boolean z) {
            this.activity = activity;
            hasBannerAd = z;
        }

        @Override
        public final void run() {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) activity.bubbleView.getLayoutParams();
            // Uses screenHeight without the navigation bar: 1800 gives 252 × 273.
            layoutParams.width = (int) (0.14f * activity.screenHeight);
            layoutParams.height = (int)(0.152f * activity.screenHeight);// 0.152f * screen_height
            if (hasBannerAd) {
                // Takes 14dp off the bottom margin the layout already set.
                layoutParams.bottomMargin -= DeviceInfo.dpToPx(activity.getActivity(), 14);
            }
            activity.bubbleView.setLayoutParams(layoutParams);
        }
    }

    private static final class BackgroundShiftRunnable implements Runnable {
        private GuideExtraView activity;

        BackgroundShiftRunnable(GuideExtraView activity) {
            this.activity = activity;
        }

        @Override
        public final void run() {
            activity.backgroundView.setTranslation(0, DeviceInfo.dpToPx(activity.getActivity(), 14));
        }
    }

    private static final class TalkSlideInListener implements Animator.AnimatorListener {
        private GuideExtraView activity;

        TalkSlideInListener(GuideExtraView activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animator animator) {
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            // The main text starts typing once its slide ends, about 1 s after setView.
            TypewriterUtils.animateTypewriter(activity.talkSpannable, activity.talkText, activity.talkSpans, true);
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
        }
    }

    private static final class BirdSlideInListener implements Animator.AnimatorListener {
        private GuideExtraView activity;

        BirdSlideInListener(GuideExtraView activity) {
            this.activity = activity;
        }

        @Override
        public final void onAnimationStart(Animator animator) {
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            // The bird text starts about 500 ms after setView, when its own slide ends. It passes
            // false plus an extra 500, unlike the single true the main text passes.
            TypewriterUtils.animateTypewriter(activity.birdTalkSpannable, activity.birdTalkText, activity.birdTalkSpans, false, 500);
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
        }

        @Override
        public final void onAnimationRepeat(Animator animator) {
        }
    }
}
