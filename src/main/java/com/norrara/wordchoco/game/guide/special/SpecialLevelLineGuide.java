/*
 * Shows a two-step tutorial overlay for a special level on top of the main scene. It draws a
 * dimmed background with transparent holes, a talk box that slides in and types its text, and a
 * button that moves to the next step. setView inflates the layout into the host FrameLayout,
 * places views in layout callbacks once their sizes are known, reads the target rectangles from
 * the launch intent, cuts holes for them and starts the first talk animation. The first button
 * press swaps in the second text and moves the hole to the bubble; the second press calls
 * GuideHelper and closes the overlay. setLaunchIntent has to be called before setView, and the
 * preference listener registered in setView is removed only in closeGuide.
 */
package com.norrara.wordchoco.game.guide.special;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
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
import com.norrara.wordchoco.game.mainscene.widget.GuideBackgroundView;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.remote.RemoteData;
import com.norrara.wordchoco.game.mainscene.words.GuideHelper;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.SpanState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Listens for button clicks, and for preference changes so it can move the arrow and bubble when
 * the banner ad flag turns on.
 */
public final class SpecialLevelLineGuide extends GuideOverlay implements View.OnClickListener, ConfigPreferences.KeyChangeCallback {

    /**
     * Rectangles of the on-screen targets to leave uncovered, read from the REMOTE_DATA bundle of
     * the launch intent; stays null when that extra cannot be read.
     */
    private List<RemoteData> remoteDataList;

    private GuideBackgroundView backgroundView;
    private View rootView;

    // about talking
    private int step = 0;
    RelativeLayout talkLayout;
    private TextView talkText;
    /**
     * The text of the current step and its span state are rebuilt together in setView and onClick,
     * and startTalkAnimation reads both when the slide-in ends.
     */
    private SpannableString talkText_spannable;
    private SpanState spanHelper;

    MainSceneStrokeTextView gotItButton;
    ImageView arrowDown, bubble;

    int screenWidth;

    /**
     * Opaque light cream color, passed to TypewriterUtils.createSpanGroup alongside the keyword
     * highlight map.
     */
    private int highlightColor = Color.parseColor("#FFffefde");
    /**
     * Read in setView, so it must be set through setLaunchIntent first; if it is null the read
     * throws, the catch swallows the error and no target holes are cut.
     */
    private Intent launchIntent;

    public SpecialLevelLineGuide(Activity activity, Callback mCallback) {
        super(activity,mCallback);
    }

    @Override
    public void setView(View view) {
        super.setView(view);

        // Inflated without a parent and then added to the host view, which must be a FrameLayout,
        // so the overlay fills it above the existing children; closeGuide removes exactly this
        // view.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_special_level_guide, null, false);
        ((FrameLayout)view).addView(rootView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Takes the screen height and subtracts the navigation bar height when a soft bar is
        // present. Only the bubble sizing reads this field; the other layout callbacks use the
        // local screenWidth declared further down.
        screenWidth = UiUtils.getScreenHeight(getActivity());
        UiUtils.getScreenWidth(getActivity());
        if (UiUtils.hasSoftNavigationBar(getActivity())) {
            screenWidth -= UiUtils.getNavigationBarHeight(getActivity());
        }
        UiUtils.getScreenWidth(getActivity());

        // Lets onChanged react to the banner ad flag while the overlay is up; closeGuide
        // unregisters it.
        ConfigPreferences.getInstance().registerListener(this);

        backgroundView = (GuideBackgroundView) findView(R.id.stars_container);
        talkLayout = (RelativeLayout) findView(R.id.ly_guide_talk);
        arrowDown = (ImageView) findView(R.id.arrow_down);
        bubble = (ImageView) findView(R.id.bubble);

        // init button
        gotItButton = (MainSceneStrokeTextView) findView(R.id.btn_got_it);
        gotItButton.setOnClickListener(this);
        String btnText = getString2(R.string.guide_continue);
        gotItButton.setText(btnText);
        // Runs after layout, when the button's measured width with its text is known, and widens
        // the button by 20 dp as padding around the label.
        UiUtils.addGlobalLayoutListener(gotItButton, new Runnable() {
            @Override
            public void run() {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gotItButton.getLayoutParams();
                params.width = gotItButton.getWidth() + DeviceInfo.dpToPx(getActivity(), 20);
                gotItButton.setLayoutParams(params);
            }
        });


        // init talkText intro string
        talkText = (TextView) findView(R.id.tv_talk);
        UiUtils.applyFont(getActivity(), UiUtils.FontType.Amaranth, talkText);
        String content = getString2(R.string.guide_special_level_text);
        String keyword = getString2(R.string.guide_special_level_text_color_text);

        talkText.setText(null);
        int color_import = getResources2().getColor(R.color.guide_green_text_color);
        SparseArray<HashMap<Integer, Integer>> import_hash = new SparseArray<HashMap<Integer, Integer>>();
        HashMap<Integer,Integer> list_import = new HashMap<Integer,Integer>();
        // Maps the keyword's start index to its end index; for example, a keyword at index 10 with
        // length 5 gives the entry 10 to 15.
        list_import.put(content.indexOf(keyword), content.indexOf(keyword) + keyword.length());
        import_hash.put(color_import,list_import); // Align the highlight text color.
        talkText_spannable = new SpannableString(content);
        // Builds the span state for the whole text, up to last index content.length() - 1, with
        // the keyword range in the green text color; the typewriter reveals it later.
        spanHelper = TypewriterUtils.createSpanGroup(content.length() - 1, import_hash, highlightColor, talkText_spannable);

        talkText.setIncludeFontPadding(false);

        // These locals shadow the screenWidth field. The layout callbacks below capture them,
        // except the bubble callback, which reads the field through SpecialLevelLineGuide.this.
        final int screenHeight = UiUtils.getScreenHeight(getActivity());
        final int screenWidth = UiUtils.getScreenWidth(getActivity());

        final boolean bannerAdShown;

        // Read once here so the callbacks below can pull the bubble and arrow down 14 dp when a
        // banner ad is already shown; later changes are handled in onChanged.
        bannerAdShown = ConfigPreferences.getInstance().getBooleanDefault("is_main_scene_banner_ad_shown");

        UiUtils.addGlobalLayoutListener(talkLayout, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams gotItLayoutParams = (FrameLayout.LayoutParams) talkLayout.getLayoutParams();
                // Places the talk box a third of the way down the screen; for example, a 1920 px
                // screen gives topMargin 633.
                gotItLayoutParams.topMargin = (int) (screenHeight*0.33f);
                talkLayout.setLayoutParams(gotItLayoutParams);
            }
        });

        UiUtils.addGlobalLayoutListener(bubble, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams bubbleLayoutParams = (FrameLayout.LayoutParams) bubble.getLayoutParams();
                bubbleLayoutParams.width = (int) (SpecialLevelLineGuide.this.screenWidth * 0.14f);
                bubbleLayoutParams.height = (int) (SpecialLevelLineGuide.this.screenWidth *0.152f);
                if (bannerAdShown) {
                    // Subtracts 14 dp from the bottom margin the layout file gave the bubble.
                    bubbleLayoutParams.bottomMargin = (bubbleLayoutParams.bottomMargin - DeviceInfo.dpToPx(getActivity(), 14));
                }
                bubble.setLayoutParams(bubbleLayoutParams);
            }
        });

        UiUtils.addGlobalLayoutListener(arrowDown, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams arrowLayoutParams = (FrameLayout.LayoutParams) arrowDown.getLayoutParams();
                // The arrow sits 16% of the screen height above the bottom, for example 307 px on
                // a 1920 px screen, and 14 dp less when a banner is shown.
                arrowLayoutParams.bottomMargin = (int) (screenHeight * 0.16f);
                if (bannerAdShown) {
                    arrowLayoutParams.bottomMargin = (arrowLayoutParams.bottomMargin - DeviceInfo.dpToPx(getActivity(), 14));
                }
                arrowLayoutParams.rightMargin = (int) (screenWidth * 0.1f);
                arrowDown.setLayoutParams(arrowLayoutParams);
            }
        });

        UiUtils.addGlobalLayoutListener(gotItButton, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams gotItLayoutParams = (FrameLayout.LayoutParams) gotItButton.getLayoutParams();
                // The button's bottom margin is 19% of the screen height, which is 364 px on a
                // 1920 px screen.
                gotItLayoutParams.bottomMargin = (int) (screenHeight*0.19);
                gotItButton.setLayoutParams(gotItLayoutParams);
            }
        });

        // Any failure here, such as a null launchIntent or a missing bundle, is caught and leaves
        // remoteDataList null, so drawGuidePath returns without drawing.
        try {
            remoteDataList = launchIntent.getBundleExtra("REMOTE_DATA").getParcelableArrayList("GENERAL_RECTF_LIST");
        } catch (Exception e) {
            new StringBuilder("e:").append(e.toString());
        }

        drawGuidePath();

        // start animation
        step = 0;
        // Passes true as shouldDelay to the typewriter for the first text; the second step passes
        // false.
        startTalkAnimation(true);

        // The button fades in from fully transparent over 500 ms while the talk box slides in.
        gotItButton.setAlpha(0);
        gotItButton.animate().alpha(1f).setDuration(500);
    }

    /**
     * Collects the bounds of every non-null entry in list order and gives them to the background
     * view as transparent holes, with the corner size scaled from the first usable width.
     */
    private void drawGuidePath() {
        if (remoteDataList == null || remoteDataList.size()==0)
            return;
        List<RectF> rectFList = new ArrayList<>();
        RemoteData data;
        Iterator<RemoteData> it = remoteDataList.iterator();
        float radius = 0;
        while (it.hasNext()) {
            data = it.next();
            if (data == null)
                continue;

            RectF bounds = data.getBounds();
            // Only the first bound with a nonzero width sets radius. A first bound 216 px wide
            // gives 15*216/216 = 15; one 108 px wide gives 7.5, cast to 7.
            radius = radius==0?bounds.width():radius;
            rectFList.add(bounds);
        }
        backgroundView.setTransparentRectFList(rectFList, (int)(15*radius/216f));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_got_it:
                // step 0 means the first text is showing. The first press moves to step 1, and any
                // press after that closes the guide.
                if (step == 0) {
                    step = 1;

                    // Cancel last
                    Object tag = talkText.getTag();
                    if (tag != null && tag instanceof ObjectAnimator) {
                        ObjectAnimator lastAnimator = (ObjectAnimator)tag;
                        if (lastAnimator.isRunning()) {
                            lastAnimator.cancel();
                            lastAnimator.removeAllListeners();
                            lastAnimator.removeAllUpdateListeners();
                        }
                        talkText.setTag(null);
                    }
                    talkText.setText(null);
                    String content = getString2(R.string.guide_special_level_text2);
                    String[] keywords = {getString2(R.string.guide_special_level_text2_color_tag1), getString2(R.string.guide_special_level_text2_color_tag2)};
                    int color_import = getResources2().getColor(R.color.guide_green_text_color);
                    SparseArray<HashMap<Integer, Integer>> import_hash = new SparseArray<HashMap<Integer, Integer>>();
                    HashMap<Integer,Integer> list_import = new HashMap<Integer,Integer>();

                    // A keyword is highlighted only when it is found past index 0; a keyword at
                    // index 0, or one that is absent, is skipped.
                    if (content.indexOf(keywords[0]) > 0) {
                        list_import.put(content.indexOf(keywords[0]), content.indexOf(keywords[0]) + keywords[0].length());
                    }
                    if (content.indexOf(keywords[1]) > 0) {
                        list_import.put(content.indexOf(keywords[1]), content.indexOf(keywords[1]) + keywords[1].length());
                    }
                    import_hash.put(color_import,list_import); // Align the highlight text color.

                    talkText_spannable = new SpannableString(content);
                    spanHelper = TypewriterUtils.createSpanGroup(content.length() - 1, import_hash, highlightColor, talkText_spannable);

                    // Fades the talk box out over 300 ms. When the fade ends the box is made
                    // opaque again, and startTalkAnimation moves it off screen to the left to
                    // slide back in with the new text.
                    talkLayout.animate().alpha(0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            talkLayout.setAlpha(1);

                            startTalkAnimation(false);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    // After layout, the single hole is moved to the bubble's on-screen rectangle,
                    // replacing the target holes from drawGuidePath.
                    UiUtils.addGlobalLayoutListener(bubble, new Runnable() {
                        @Override
                        public void run() {
                            int[] location = new int[2];
                            bubble.getLocationOnScreen(location);
                            RectF rect = new RectF(location[0], location[1],
                                    location[0]+bubble.getWidth(), location[1]+bubble.getHeight());
                            ArrayList<RectF> rectFList = new ArrayList<>();
                            rectFList.add(rect);
                            backgroundView.setTransparentRectFList(rectFList);
                        }
                    });

                    gotItButton.setText(getString2(R.string.guide_got_it));

                    // The bubble and arrow become visible only at step 1.
                    bubble.setVisibility(View.VISIBLE);
                    arrowDown.setVisibility(View.VISIBLE);
                } else {
                    // On the second press, calls GuideHelper.tryShowPlayGuide and then removes
                    // this overlay.
                    GuideHelper.getInstance();
                    GuideHelper.tryShowPlayGuide();
                    closeGuide();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onChanged(ConfigPreferences.PreferenceKey<?> key) {
        // Acts only when the banner flag changes and is now true: the arrow and bubble slide down
        // 14 dp.
        if (key.matches("is_main_scene_banner_ad_shown") &&
                ConfigPreferences.getInstance().getBooleanDefault("is_main_scene_banner_ad_shown")) {
            arrowDown.animate().translationY(DeviceInfo.dpToPx(getActivity(), 14));
            bubble.animate().translationY(DeviceInfo.dpToPx(getActivity(), 14)).setDuration(100);

            // Waits 100 ms, the length of the bubble's translation, then rebuilds the hole from
            // the bubble's new position. At step 0 the holes still cover the level targets, so
            // they are left alone.
            bubble.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (step == 0)
                        return;
                    int[] location = new int[2];
                    bubble.getLocationOnScreen(location);
                    RectF rect = new RectF(location[0], location[1],
                            location[0]+bubble.getWidth(), location[1]+bubble.getHeight());
                    ArrayList<RectF> rectFList = new ArrayList<>();
                    rectFList.add(rect);
                    backgroundView.setTransparentRectFList(rectFList);
                }
            }, 100);
        }
    }

    private void startTalkAnimation(final boolean shouldDelay) {
        // Starts a full screen width off to the left, then after a 500 ms delay slides to 0 over
        // 500 ms; when the slide ends, the typewriter reveals the current text with the current
        // span state.
        talkLayout.setTranslationX(-UiUtils.getScreenWidth(getActivity()));

        final SpecialLevelLineGuide self = this;

        talkLayout.animate().setStartDelay(500).translationX(0).setDuration(500).setInterpolator(e.overshootInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                TypewriterUtils.animateTypewriter(
                        self.talkText_spannable,
                        self.talkText, self.spanHelper, shouldDelay);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Marks the guide as not shown, stops preference callbacks, detaches the inflated view from
     * the host, and then reports completion to the callback if there is one.
     */
    public void closeGuide() {
        shown = false;
        ConfigPreferences.getInstance().unregisterListener(this);
        ((FrameLayout)view).removeView(rootView);

        if (callback != null) {
            callback.onFinished();
        }
    }

    public void setLaunchIntent(Intent launchIntent) {
        this.launchIntent = launchIntent;
    }

    @Override
    public View findView(int id) {
        // Looks up views only inside the inflated overlay, and returns null before setView has
        // inflated it.
        return rootView != null ? rootView.findViewById(id) : null;
    }
}
