/*
 * Shows an in-game overlay guide for a special level in two steps, driven by the continue button.
 * setView inflates the overlay into the host view. It sizes the talk bubble, the button and the
 * letter area, and it reads RemoteData entries from the intent set by setIntent. It also places
 * one image from the last entry and slides the bubble in before a typewriter effect. The first
 * click switches to a second text and draws a guide path through every index-4 entry's bounds. The
 * second click removes the overlay and notifies the callback. Three small Runnables adjust margins
 * and width once layout has happened, reading package-private fields of this class.
 */
package com.norrara.wordchoco.game.guide.special;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.constraint.a.a.e;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.guide.base.GuideOverlay;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.remote.RemoteData;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.SpanState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//special_line_level
public final class SpecialLineGuide extends GuideOverlay implements View.OnClickListener {
    private TextView talkText;

    /**
     * Builds the whole overlay. setIntent must be called first, because the remote data is read
     * from that intent here.
     */
    @Override
    public final void setView(View view) {
        super.setView(view);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_special_line_level_guide, null, false);
        ((FrameLayout)view).addView(rootView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Dimensions used below for sizing; a soft navigation bar's height is subtracted from
        // screenWidth when the device has one.
        screenWidth = UiUtils.getScreenHeight(getActivity());
        screenHeight = UiUtils.getScreenWidth(getActivity());
        if (UiUtils.hasSoftNavigationBar(getActivity())) {
            screenWidth -= UiUtils.getNavigationBarHeight(getActivity());
        }
        UiUtils.getScreenWidth(getActivity());

        starsContainer = (FrameLayout) findView(R.id.stars_container);
        guideTalkLayout = (RelativeLayout) findView(R.id.ly_guide_talk);
        this.guidePath = (GuidePathView)this.findView(R.id.guide_path);
        letterLayout = (FrameLayout)this.findView(R.id.letter_layout);
        gotItButton = (MainSceneStrokeTextView) findView(R.id.btn_got_it);
        gotItButton.setOnClickListener(this);
        gotItButton.setText(getString2(R.string.guide_continue));
        // The width runnable reads the button's measured width, so it is deferred to a global
        // layout callback.
        UiUtils.addGlobalLayoutListener(gotItButton, new SpecialButtonWidthRunnable(this));

        talkText = (TextView) findView(R.id.tv_talk);
        UiUtils.applyFont(getActivity(), UiUtils.FontType.Amaranth, talkText);

        String contentText = getString2(R.string.guide_special_line_level_text);
        String highlightText = getString2(R.string.guide_special_line_level_text_color_tag1);

        // The text starts empty so that the typewriter effect started by slideInTalk writes it in
        // from nothing.
        talkText.setText(null);

        // color -> (start index -> end index) of the highlighted part
        int textColor = getResources2().getColor(R.color.guide_green_text_color);
        // Maps a color to {start index -> end index} of the part to tint. For content "Tap the
        // bomb" with tag "bomb", indexOf gives 8, so the map holds 8 -> 12 under the green color.
        SparseArray<HashMap<Integer, Integer>> colorHashMap = new SparseArray<>();
        HashMap<Integer, Integer> textHashMap = new HashMap<>();
        Integer key = contentText.indexOf(highlightText);
        int indexOf = contentText.indexOf(highlightText);
        textHashMap.put(key, indexOf+highlightText.length());
        colorHashMap.put(textColor, textHashMap);
        talkSpannable = new SpannableString(contentText);
        // Receives the last character index of the content plus the color map and highlightColor,
        // and keeps the SpanState used later by animateTypewriter.
        spanHelper = TypewriterUtils.createSpanGroup(contentText.length()-1, colorHashMap, highlightColor, talkSpannable);

        talkText.setIncludeFontPadding(false);

        if(UiUtils.hasSoftNavigationBar(getActivity())) {
            int navigationBarHeight = UiUtils.getNavigationBarHeight(getActivity());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) letterLayout.getLayoutParams();
            layoutParams.height = DeviceInfo.dpToPx(getActivity(), 287) - navigationBarHeight;
            layoutParams.width = DeviceInfo.dpToPx(getActivity(), 287) - navigationBarHeight;
            letterLayout.setLayoutParams(layoutParams);
        }
        // The letter area is a square 45% of screenWidth on each side, placed 48% down; with
        // screenWidth 1000 that is 450 px square at a top margin of 480 px.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) letterLayout.getLayoutParams();
        layoutParams.height = (int) (screenWidth*0.45F);
        layoutParams.width = (int) (screenWidth*0.45F);
        layoutParams.topMargin = (int) (screenWidth*0.48F);
        letterLayout.setLayoutParams(layoutParams);

        // Both margins depend on screenHeight and are applied in layout callbacks, not
        // immediately.
        UiUtils.addGlobalLayoutListener(guideTalkLayout, new SpecialTalkMarginRunnable(this));
        UiUtils.addGlobalLayoutListener(gotItButton, new SpecialButtonMarginRunnable(this));

        // Any exception here, such as a missing bundle, is caught and leaves remoteDataList
        // unchanged, null on first use, so no star image is added below.
        try {
            Bundle dataBundle = intent.getBundleExtra("REMOTE_DATA");
            remoteDataList = dataBundle.getParcelableArrayList("GENERAL_RECTF_LIST");
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("e:").append(e.toString());
        }

        if(remoteDataList != null && remoteDataList.size() != 0) {
            // Only the last entry decides the single image shown on the first page; drawGuidePath
            // later uses every index-4 entry.
            RemoteData remoteData = remoteDataList.get(remoteDataList.size() -1);
            RectF displayRectF = null;
            // Index 4 is the only handled case; other indices add no image.
            switch (remoteData.getIndex()) {
                case 4:
                    bombStarImage = new ImageView(getActivity());
                    displayRectF = remoteData.getBounds();
                    int resourceId = remoteData.getPosition();
                    // The entry's alpha value is used as the image's rotation, and its position
                    // value as the background drawable resource.
                    float rotate = remoteData.getAlpha();

                    bombStarImage.setBackgroundResource(resourceId);
                    bombStarImage.setRotation(rotate);

                    // The image takes the size of the entry's bounds but is centered in
                    // starsContainer rather than placed at the bounds' left and top.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            (int)displayRectF.width(),
                            (int)displayRectF.height());
                    lp.gravity = Gravity.CENTER;
                    starsContainer.addView(bombStarImage, lp);

                    break;
            }
        }

        // clickState 0 means the first page is shown; the bubble slides in with the typewriter
        // animating, and the button fades in over 500 ms.
        clickState = 0;
        slideInTalk(true);
        gotItButton.setAlpha(0.0f);
        gotItButton.animate().alpha(1.0f).setDuration(500);
    }

    /**
     * Collects the bounds of every non-null index-4 entry in list order and hands them to
     * guidePath in a single call, only if at least one was found. It iterates remoteDataList
     * directly, so that list must have been read in setView.
     */
    private void drawGuidePath() {
        List<RectF> bombStarRectList = null;
        for (RemoteData remoteData : remoteDataList) {
            if(remoteData == null) {
                continue;
            }
            switch (remoteData.getIndex()) {
                case 4:
                    if(bombStarRectList == null) {
                        bombStarRectList = new ArrayList<>();
                    }
                    bombStarRectList.add(remoteData.getBounds());
                    break;
            }
        }
        if(bombStarRectList != null && !bombStarRectList.isEmpty()) {
            guidePath.drawPath(bombStarRectList);
        }
    }

    /**
     * 0 while the first page is shown, 1 after the first click; onClick uses it to choose between
     * advancing and dismissing.
     */
    private int clickState = 0;
    private FrameLayout letterLayout;
    /**
     * Package-private so that SpecialTalkMarginRunnable and SpecialButtonMarginRunnable can adjust
     * these views.
     */
    RelativeLayout guideTalkLayout;
    MainSceneStrokeTextView gotItButton;
    private GuidePathView guidePath;
    private ImageView bombStarImage;
    /**
     * Package-private because the margin runnables compute their offsets from it.
     */
    int screenHeight;
    private FrameLayout starsContainer;
    private int screenWidth;
    private List<RemoteData> remoteDataList;
    /**
     * Passed to every createSpanGroup call, on both pages.
     */
    private int highlightColor = Color.parseColor("#FFffefde");
    private SpannableString talkSpannable;
    private SpanState spanHelper;
    private Intent intent;

    /**
     * Clears the shown flag, removes only the inflated rootView from the host view, then reports
     * completion if a callback exists.
     */
    public final void dismiss() {
        shown = false;
        ((FrameLayout)view).removeView(rootView);

        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * The inflated overlay; findView searches inside it, and dismiss removes it.
     */
    private View rootView;

    /**
     * The continue button has two states. The first click switches to the second page, and any
     * later click dismisses the overlay.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_got_it:
                if(clickState == 0) {
                    clickState = 1;

                    // The bomb-star image from setView is removed before the path is drawn.
                    starsContainer.removeView(bombStarImage);

                    // If the text view's tag holds an ObjectAnimator still running, it is
                    // cancelled and stripped of listeners so it stops writing into talkText before
                    // the new text replaces it.
                    Object talkObject = talkText.getTag();
                    if(talkObject != null && talkObject instanceof ObjectAnimator) {
                        ObjectAnimator talkAnimator = (ObjectAnimator) talkObject;
                        if(talkAnimator.isRunning()) {
                            talkAnimator.cancel();
                            talkAnimator.removeAllListeners();
                            talkAnimator.removeAllUpdateListeners();
                        }
                        talkText.setTag(null);
                    }
                    talkText.setText(null);

                    String contentText = getString2(R.string.guide_special_line_level_text2);
                    SparseArray<HashMap<Integer, Integer>> hashMap = new SparseArray<HashMap<Integer, Integer>>();
                    talkSpannable = new SpannableString(contentText);
                    // The second text gets an empty color map, so nothing in it is tinted.
                    spanHelper = TypewriterUtils.createSpanGroup(contentText.length()-1, hashMap, highlightColor, talkSpannable);

                    // The bubble fades out over 300 ms. On end it is made opaque again and slid
                    // back in with the new text, passed false for animateTalk.
                    guideTalkLayout.animate().alpha(0.0f)
                            .setDuration(300)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public final void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public final void onAnimationEnd(Animator animation) {
                                    guideTalkLayout.setAlpha(1.0f);
                                    slideInTalk(false);
                                }

                                @Override
                                public final void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public final void onAnimationRepeat(Animator animation) {

                                }
                            });

                    gotItButton.setText(getString2(R.string.guide_got_it));

                    // Draws the path in the same click that switches the text, so the path appears
                    // while the bubble is still fading.
                    drawGuidePath();
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Places the bubble one full screen width to the left, then after a 500 ms delay moves it back
     * to 0 over 500 ms. When that movement ends it starts the typewriter with the current
     * talkSpannable and spanHelper, so those must be set before this is called.
     */
    private void slideInTalk(final boolean animateTalk) {
        guideTalkLayout.setTranslationX(-(UiUtils.getScreenWidth(getActivity())));
        guideTalkLayout.animate().setStartDelay(500)
                .translationX(0.0f)
                .setDuration(500)
                .setInterpolator(e.overshootInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public final void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        TypewriterUtils.animateTypewriter(talkSpannable, talkText, spanHelper, animateTalk);
                    }

                    @Override
                    public final void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public final void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    @Override
    public final View findView(int id) {
        // Returns null until setView has inflated rootView.
        return rootView != null ? rootView.findViewById(id) : null;
    }

    /**
     * Must be set before setView, which reads the REMOTE_DATA bundle from this intent.
     */
    public final void setIntent(Intent intent) {
        this.intent = intent;
    }

    public SpecialLineGuide(Activity iActivityReference, Callback iCallback) {
        super(iActivityReference, iCallback);
    }
}
