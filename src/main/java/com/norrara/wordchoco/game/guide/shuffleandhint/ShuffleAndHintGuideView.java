/*
 * Shows the same shuffle-and-hint guide as an overlay inside an existing screen instead of as an
 * activity. setView must run first: it inflates the guide layout into the given root, which must
 * be a FrameLayout, then sizes, colours and animates the views as fractions of the usable screen
 * height. findView searches only the inflated layout, so it returns null until setView has
 * inflated it. Tapping got it calls dismiss, which detaches the layout, clears the shown flag and
 * tells the callback the guide is finished.
 */
package com.norrara.wordchoco.game.guide.shuffleandhint;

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
import com.norrara.wordchoco.game.guide.base.GuideOverlay;
import com.norrara.wordchoco.game.guide.shuffleandhint.widget.MirrorView;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;

import java.util.HashMap;

public final class ShuffleAndHintGuideView extends GuideOverlay implements View.OnClickListener {
    TextView talkText;
    com.norrara.wordchoco.utils.span.SpanState highlightSpan;
    SpannableString spannableText;
    MainSceneStrokeTextView gotItButton;
    /**
     * Inflated guide layout; view lookups and the removal in dismiss both go through it.
     */
    private View rootView;
    private RelativeLayout talkLayout;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private MirrorView shuffleBubble;
    private ImageView hintBubble;
    private int highlightColor = Color.parseColor("#FFffefde");
    private int screenWidth;
    private int screenHeight;

    public ShuffleAndHintGuideView(Activity activity, Callback callback) {
        super(activity, callback);
    }

    @Override
    public final void setView(View root) {
        super.setView(root);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent, then added with match-parent params so it covers the whole
        // root.
        rootView = inflater.inflate(R.layout.activity_hint_shuffle_guide, null, false);
        ((FrameLayout) root).addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Usable height leaves out a soft navigation bar, so on a 1920 px screen with a 120 px bar
        // every fraction below uses 1800.
        screenHeight = UiUtils.getScreenHeight(getActivity());
        screenWidth = UiUtils.getScreenWidth(getActivity());

        if(UiUtils.hasSoftNavigationBar(getActivity())) {
            screenHeight = screenHeight - UiUtils.getNavigationBarHeight(getActivity());
        }
        screenWidth = UiUtils.getScreenWidth(getActivity());

        // These lookups must come after rootView is assigned, since findView returns null without
        // it.
        talkLayout = (RelativeLayout) findView(R.id.ly_guide_talk);
        talkText = (TextView) findView(R.id.tv_talk);
        gotItButton = (MainSceneStrokeTextView) findView(R.id.btn_got_it);
        // Widens the button to 20 dp more than the width layout gave it, once that width is
        // measured.
        UiUtils.addGlobalLayoutListener(gotItButton, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gotItButton.getLayoutParams();
                layoutParams.width = gotItButton.getWidth() + DeviceInfo.dpToPx(getActivity(), 20);
                gotItButton.setLayoutParams(layoutParams);
            }
        });
        arrowLeft = (ImageView) findView(R.id.guide_arrow_left);
        arrowRight = (ImageView) findView(R.id.guide_arrow_right);
        shuffleBubble = (MirrorView) findView(R.id.bubble_shuffle);
        hintBubble = (ImageView) findView(R.id.bubble_hint);

        FrameLayout.LayoutParams talkLayoutParams = (FrameLayout.LayoutParams) talkLayout.getLayoutParams();
        // Talk panel 20% from the top, button 19% from the bottom, arrows at 54% and 10% square,
        // bubbles 14% by 15.2% at 46%; for 1800 px that is 360, 342, 972, 180, and 252 by 273 at
        // 828.
        talkLayoutParams.topMargin = (int) (screenHeight * 0.2f);
        talkLayout.setLayoutParams(talkLayoutParams);

        FrameLayout.LayoutParams gotItButtonLayoutParams = (FrameLayout.LayoutParams) gotItButton.getLayoutParams();
        gotItButtonLayoutParams.bottomMargin = (int) (screenHeight * 0.19f);
        gotItButton.setLayoutParams(gotItButtonLayoutParams);

        FrameLayout.LayoutParams leftArrowLayout = (FrameLayout.LayoutParams) arrowLeft.getLayoutParams();
        leftArrowLayout.topMargin = (int) (screenHeight * 0.54f);
        leftArrowLayout.leftMargin = (int) (screenWidth * 0.23f);
        leftArrowLayout.width = (int) (screenHeight * 0.1f);
        leftArrowLayout.height = (int) (screenHeight * 0.1f);
        arrowLeft.setLayoutParams(leftArrowLayout);

        FrameLayout.LayoutParams rightArrowLayout = (FrameLayout.LayoutParams) arrowRight.getLayoutParams();
        rightArrowLayout.topMargin = (int) (screenHeight * 0.54f);
        rightArrowLayout.rightMargin = (int) (screenWidth * 0.23f);
        rightArrowLayout.width = (int) (screenHeight * 0.1f);
        rightArrowLayout.height = (int) (screenHeight * 0.1f);
        arrowRight.setLayoutParams(rightArrowLayout);

        FrameLayout.LayoutParams shuffleLayout = (FrameLayout.LayoutParams) shuffleBubble.getLayoutParams();
        shuffleLayout.width = (int) (screenHeight * 0.14f);
        shuffleLayout.height = (int) (screenHeight * 0.152f);
        shuffleLayout.topMargin = (int) (screenHeight * 0.46f);
        shuffleBubble.setLayoutParams(shuffleLayout);

        FrameLayout.LayoutParams hintLayout = (FrameLayout.LayoutParams) hintBubble.getLayoutParams();
        hintLayout.width = (int) (screenHeight * 0.14f);
        hintLayout.height = (int) (screenHeight * 0.152f);
        hintLayout.topMargin = (int) (screenHeight * 0.46f);
        hintBubble.setLayoutParams(hintLayout);

        UiUtils.applyFont(getActivity(), UiUtils.FontType.Amaranth, talkText);
        // Emptied so the typewriter fills it from nothing once the panel stops.
        talkText.setText(null);

        String text = getString2(R.string.guide_shuffle_hint);

        String shuffleText = getString2(R.string.main_scene_shuffle).toLowerCase();
        String hintText = getString2(R.string.main_scene_hint).toLowerCase();

        int textColor = getResources2().getColor(R.color.guide_green_text_color);
        SparseArray<HashMap<Integer, Integer>> spans = new SparseArray<>();
        HashMap<Integer, Integer> indexStyle = new HashMap<>();

        // Case-insensitive search for each button label; each range runs from the match start to
        // start plus label length, keyed by start in one map that sits under the green text
        // colour.
        int shuffleStart = text.toLowerCase().indexOf(shuffleText.toLowerCase());
        int hintStart = text.toLowerCase().indexOf(hintText.toLowerCase());

        indexStyle.put(shuffleStart, shuffleStart + shuffleText.length());
        indexStyle.put(hintStart, hintStart + hintText.length());

        spans.put(textColor, indexStyle);

        spannableText = new SpannableString(text);
        // Receives the last character index and the same spannable the typewriter later animates.
        highlightSpan = TypewriterUtils.createSpanGroup(text.length() - 1, spans, highlightColor, spannableText);
        gotItButton.setOnClickListener(this);

        // The panel starts a screen width off the left edge and slides in after a 500 ms delay;
        // typing starts only in onAnimationEnd.
        talkLayout.setTranslationX(-screenWidth);
        talkLayout.animate().setStartDelay(500).translationX(0).setDuration(500).setInterpolator(e.overshootInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TypewriterUtils.animateTypewriter(spannableText, talkText, highlightSpan, true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The button fades in over 500 ms without waiting for the panel.
        gotItButton.setAlpha(0f);
        gotItButton.animate().alpha(1.0f).setDuration(500);
    }

    @Override
    public final void onClick(View v) {
        dismiss();
    }

    public final void dismiss() {
        // Clears shown first, then removes only the inflated layout from the inherited view, which
        // is cast to FrameLayout; the callback is optional and runs last.
        shown = false;
        ((FrameLayout) view).removeView(rootView);
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public final View findView(int id) {
        // Searches only the inflated guide, so ids elsewhere in the root are not found.
        return rootView != null ? rootView.findViewById(id) : null;
    }
}
