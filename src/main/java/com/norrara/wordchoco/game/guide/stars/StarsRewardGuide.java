/*
 * Shows an overlay guide about star rewards. setView inflates the guide into the given
 * FrameLayout, sizes and places the talk bubble and the got-it button from the screen size, and
 * puts a choco box over each star position passed in through the intent. setIntent must be called
 * before setView, because loadRemoteData reads the REMOTE_DATA bundle during setView. The talk
 * bubble slides in from the left and only then types out its highlighted text, while the button
 * fades in. Tapping the button removes the guide view and tells the finish callback.
 */
package com.norrara.wordchoco.game.guide.stars;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.constraint.a.a.e;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.guide.base.GuideOverlay;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.remote.RemoteData;
import com.norrara.wordchoco.game.reward.widget.ChocoBoxEx;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.SpanState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class StarsRewardGuide extends GuideOverlay implements OnClickListener {

    /**
     * Parent of the choco boxes; each box takes its x, y, width and height straight from an
     * entry's RectF, in this container's coordinates.
     */
    private FrameLayout starsContainer;

    RelativeLayout talkLayout;

    MainSceneStrokeTextView gotItButton;
    TextView talkText;

    /**
     * Built once in setView and handed to the typewriter animation when the bubble's slide-in
     * ends.
     */
    SpannableString talkSpannable;
    SpanState talkHighlight;

    private View guideView;
    private int highlightColor;
    private Intent intent;
    /**
     * Entries read from the intent's STAR_RECTF_LIST extra; it stays null when reading fails
     * before the assignment.
     */
    private List<RemoteData> remoteDataList;

    public StarsRewardGuide(Activity ctx, Callback finishCallback) {
        super(ctx, finishCallback);
        highlightColor = Color.parseColor("#FFffefde");
    }

    @Override
    public void setView(View parent) {
        super.setView(parent);

        // Inflated without a parent and then added to fill the parent. findView searches only this
        // view, so every lookup below depends on this step running first.
        guideView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_stars_reward_guide, null,
                false);

        ((FrameLayout) parent).addView(guideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        starsContainer = (FrameLayout) findView(R.id.stars_container);
        talkLayout = (RelativeLayout) findView(R.id.ly_guide_talk);

        gotItButton = (MainSceneStrokeTextView) findView(R.id.btn_got_it);
        gotItButton.setOnClickListener(this);
        // Runs from a layout listener because it adds 20dp to the button's measured width; at 3x
        // density a 200px button becomes 260px.
        UiUtils.addGlobalLayoutListener(gotItButton, new Runnable() {
            @Override
            public void run() {
                final LayoutParams params = (LayoutParams) gotItButton.getLayoutParams();
                params.width = gotItButton.getWidth() + DeviceInfo.dpToPx(getActivity(), 20);
                gotItButton.setLayoutParams(params);
            }
        });

        //引导文字部分
        talkText = (TextView) findView(R.id.tv_talk);
        UiUtils.applyFont(getActivity(), UiUtils.FontType.Amaranth, talkText);
        String text = getString2(R.string.guide_star_text);
        final SparseArray<HashMap<Integer, Integer>> enterScaleGroups = new SparseArray<>();
        talkSpannable = new SpannableString(text);
        // Builds the span state that the typewriter later steps through, coloured with
        // highlightColor. It must exist before the slide-in listener fires.
        talkHighlight = TypewriterUtils.createSpanGroup(text.length() - 1, enterScaleGroups, highlightColor, talkSpannable);

        talkText.setIncludeFontPadding(false);

        final int screenHeight = UiUtils.getScreenHeight(getActivity());
        UiUtils.addGlobalLayoutListener(talkLayout, new Runnable() {
            @Override
            public void run() {
                final LayoutParams giftLayoutParams = (LayoutParams) talkLayout.getLayoutParams();
                // Puts the bubble's top edge at 40% of the screen height, so on a 2000px screen
                // topMargin is 800.
                giftLayoutParams.topMargin = (int) (screenHeight * 0.40);
                talkLayout.setLayoutParams(giftLayoutParams);
            }
        });
        UiUtils.addGlobalLayoutListener(gotItButton, new Runnable() {
            @Override
            public void run() {
                final LayoutParams giftLayoutParams = (LayoutParams) gotItButton.getLayoutParams();
                // Gives the button a bottom margin of 15% of the screen height, which is 300px on
                // a 2000px screen.
                giftLayoutParams.bottomMargin = (int) (screenHeight * 0.15);
                gotItButton.setLayoutParams(giftLayoutParams);
            }
        });

        // Must run before addStarBoxes, which only reads remoteDataList.
        loadRemoteData();

        addStarBoxes();

        // The bubble starts one screen width off to the left and slides back after a 500ms delay
        // over 500ms, so the text starts typing about one second after setView.
        talkLayout.setTranslationX(-UiUtils.getScreenWidth(getActivity()));
        talkLayout.animate().setStartDelay(500).translationX(0).setDuration(500).setInterpolator(e.overshootInterpolator()).setListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Typing starts only once the bubble has reached its place.
                TypewriterUtils.animateTypewriter(talkSpannable, talkText, talkHighlight, true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // This fade has no delay, so the button is visible before the bubble arrives.
        gotItButton.setAlpha(0);
        gotItButton.animate().alpha(1).setDuration(500);
    }

    /**
     * Any failure is caught, such as no intent, no bundle or no list. In that case remoteDataList
     * keeps its null value and no boxes are drawn.
     */
    private void loadRemoteData() {
        try {
            Bundle extras = intent.getBundleExtra("REMOTE_DATA");
            remoteDataList = extras.getParcelableArrayList("STAR_RECTF_LIST");
            new StringBuilder("remoteDataArray:").append(remoteDataList.size());
            for (RemoteData remoteData : remoteDataList) {
                new StringBuilder("getDisplayRectF:").append(remoteData.getBounds());
                new StringBuilder("getResourceId:").append(remoteData.getPosition());
                new StringBuilder("getViewType:").append(remoteData.getIndex());
            }
        } catch (Exception e) {
            new StringBuilder("e:").append(e.toString());
        }
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Walks the list, skipping null entries and entries whose getIndex() is not 1, and gives each
     * remaining entry a ChocoBoxEx covering its bounds. For bounds (100, 200, 180, 290) the box
     * sits at x 100, y 200 with size 80 by 90. A null or empty list adds nothing.
     */
    private void addStarBoxes() {
        if (remoteDataList != null && remoteDataList.size() != 0) {
            Iterator iterator = remoteDataList.iterator();

            while (true) {
                RemoteData item;
                // only entries of view type 1 get a choco box
                do {
                    do {
                        // Running out of entries is the loop's only exit.
                        if (!iterator.hasNext()) {
                            return;
                        }

                        item = (RemoteData) iterator.next();
                    } while (item == null);
                } while (item.getIndex() != 1);

                item.describeContents();
                RectF displayRectF = item.getBounds();
                item.getPosition();
                ChocoBoxEx chocoBox = new ChocoBoxEx(getActivity());
                chocoBox.setX(displayRectF.left);
                chocoBox.setY(displayRectF.top);
                chocoBox.setWidth(displayRectF.right - displayRectF.left);
                chocoBox.setHeight(displayRectF.bottom - displayRectF.top);
                chocoBox.setBackground();
                starsContainer.addView(chocoBox);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_got_it:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Clears shown, detaches guideView from the view held by the base class, then notifies the
     * callback if one was given.
     */
    public void dismiss() {
        shown = false;
        ((FrameLayout) view).removeView(guideView);
        if (callback != null) {
            callback.onFinished();
        }
    }

    @Override
    public View findView(int id) {
        // Returns null until setView has inflated guideView.
        return (guideView != null) ? guideView.findViewById(id) : null;
    }

}
