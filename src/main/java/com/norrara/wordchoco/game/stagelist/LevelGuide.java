/*
 * Overlays a guide on the current activity's content view: a BlackHoleView mask around an anchor
 * view, a talk bubble whose text is revealed with a typewriter effect, and a claim button. show
 * inflates the overlay and places the bubble below the anchor, or above it when it would not fit.
 * It then slides the bubble in from the left and starts the typewriter once the slide ends.
 * onClick always dismisses first, then either launches MainSceneActivity on the saved level and
 * finishes the StageListActivity, or forwards a tap on the mask to the anchor. The showing flag
 * turns repeat show calls into no-ops until dismiss runs.
 */
package com.norrara.wordchoco.game.stagelist;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.constraint.a.a.e;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.ad.NativeAdManager;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.mainscene.level.GameProgress;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.widget.BlackHoleView;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.SpanState;

import java.util.HashMap;

public final class LevelGuide implements View.OnClickListener {
    /**
     * Passed to BlackHoleView.setDigHole each time show runs. It starts true, and only disable
     * changes it.
     */
    private boolean enabled;

    /**
     * Keeps show from stacking a second overlay and lets dismiss skip removal when nothing is
     * attached.
     */
    private boolean showing;

    private View guideView;

    private RelativeLayout talkLayout;
    private MainSceneStrokeTextView claimButton;
    TextView talkText;

    /**
     * The view the overlay is placed against. Its context also supplies the activity whose content
     * view dismiss removes the overlay from.
     */
    private View anchorView;

    /**
     * Usable screen height in pixels, set in show and reduced by the navigation bar height when a
     * soft bar exists. Every vertical offset in the layout pass is a fraction of it.
     */
    private int screenHeight;

    /**
     * ARGB colour handed to TypewriterUtils when the span group is built.
     */
    private int textColor = Color.parseColor("#FFffefde");

    /**
     * Kept as fields so the slide-in end callback can hand the text and its span state to the
     * typewriter.
     */
    SpannableString spannable;
    SpanState spanState;

    public LevelGuide() {
        enabled = true;
    }

    @Override
    public final void onClick(View view) {
        // dismiss runs before the id check, so any click routed here closes the overlay.
        dismiss();
        // The extras come from saved progress, so the claim button resumes where the player left
        // off. STAGE_TYPE depends on getSpecialLevel. The view's context must be a
        // StageListActivity for the casts below.
        if (view.getId() == R.id.btn_claim) {
            // 点击跳转到当前关卡
            GameProgress gameProgress = new GameProgress();
            Intent intent = new Intent(view.getContext(), MainSceneActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP lets an existing MainSceneActivity in the task be reused
            // with the activities above it cleared, instead of a new instance being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (gameProgress.getSpecialLevel()) {
                intent.putExtra("STAGE_TYPE", "SPECIFIC_SPECIAL_LEVEL");
            } else {
                intent.putExtra("STAGE_TYPE", "SPECIFIC_LEVEL");
            }
            intent.putExtra("CHAPTER_NAME", gameProgress.getGameData().getChapterName());
            intent.putExtra("CHALLENGE_NAME", gameProgress.getGameData().getChallengeName());
            intent.putExtra("LEVEL_INDEX", gameProgress.getGameData().getLevelIndex());
            ((StageListActivity) view.getContext()).startActivity(intent);
            ((StageListActivity) view.getContext()).finishImmediately();

            // 显示广告
            NativeAdManager.showAd(UiUtils.findActivity(view), 1);

        } else if (view.getTag() == BlackHoleView.VIEW_ID_TOUCH_BLACK_HOLE) {
            // 点击了空洞区域
            anchorView.performClick();
        }
    }

    /**
     * Has an effect only when called before show, since show reads enabled once while setting up
     * the mask.
     */
    public void disable() {
        enabled = false;
    }

    public void show(View view) {
        // A second call while the overlay is visible is ignored and keeps the first anchor.
        if (showing) {
            return;
        }
        anchorView = view;
        // 将指南层添加到Activity的根布局(Activity中id为content的布局元素)中
        Activity activity = (Activity) view.getContext();
        // The overlay is inflated without attaching, so it takes the content view's layout params,
        // then added last so it draws above the screen's other children.
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        guideView = activity.getLayoutInflater().inflate(R.layout.activity_level_guide, decorView, false);
        decorView.addView(guideView);

        BlackHoleView blackHoleView = (BlackHoleView) guideView.findViewById(R.id.black_hole);
        blackHoleView.setMaskColorResource(R.color.mask_color);
        blackHoleView.setDigHole(enabled);

        // The mask tracks the anchor, and its clicks reach onClick, where a tagged touch on the
        // hole is forwarded to the anchor.
        blackHoleView.attachView(view);
        blackHoleView.setOnClickListener(this);

        claimButton = (MainSceneStrokeTextView) guideView.findViewById(R.id.btn_claim);
        talkLayout = (RelativeLayout) guideView.findViewById(R.id.ly_guide_talk);

        screenHeight = UiUtils.getScreenHeight(anchorView.getContext());
        int screenRealHeight = UiUtils.getScreenHeight(anchorView.getContext());
        int screenWidth = UiUtils.getScreenWidth(anchorView.getContext());
        final boolean hasNav = UiUtils.hasSoftNavigationBar(UiUtils.findActivity(anchorView));
        // With a soft navigation bar, its height is subtracted so placement stays above the bar.
        if (hasNav) {
            screenHeight = screenRealHeight - UiUtils.getNavigationBarHeight(anchorView.getContext());
        }

        // The anchor position is captured once in show; the bubble does not follow the anchor if
        // it moves later.
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        // 计算文本框的位置
        UiUtils.addGlobalLayoutListener(talkLayout, new Runnable() {
            @Override
            public void run() {
                // Runs after layout, so talkLayout.getHeight returns the measured height used
                // below.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)talkLayout.getLayoutParams();
                // The default top puts the bubble 2.5% of the screen height below the anchor's
                // bottom edge.
                int top = location[1] + view.getHeight() + (int)((float)screenHeight * 0.025f);
                FrameLayout.LayoutParams btnParams =
                        (FrameLayout.LayoutParams)claimButton.getLayoutParams();

                boolean isTop = false;
                // The bubble flips above the anchor when it and a 10% margin would pass the
                // bottom. Example: screenHeight 2000, anchor at 1500 with height 100, bubble
                // height 300. top = 1600 + 50 = 1650, and 1650 + 300 + 200 = 2150 > 2000, so top
                // becomes 1500 - 300 - 50 = 1150. The bubble margin is then 950 and the button
                // margin 1300.
                if ((top + talkLayout.getHeight() + (int)((float)screenHeight * 0.1f))
                        > screenHeight) {
                    isTop = true;
                    top = location[1] - talkLayout.getHeight() - (int)((float)screenHeight * 0.025f);
                }

                if (isTop) {
                    params.topMargin = top - (int)((float)screenHeight * 0.1f);
                    btnParams.topMargin = location[1] - (int)((float)screenHeight * 0.1f);
                } else {
                    // Below the anchor, the button sits 2.5% of the screen height under the
                    // bubble's bottom edge.
                    params.topMargin = top;
                    btnParams.topMargin
                            = params.topMargin + talkLayout.getHeight() + (int)((float)screenHeight * 0.025f);
                }

                claimButton.setLayoutParams(btnParams);
                talkLayout.setLayoutParams(params);
            }
        });
        UiUtils.addGlobalLayoutListener(claimButton, new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams btnParams =
                        (FrameLayout.LayoutParams)claimButton.getLayoutParams();
                // Pads the measured button width by 20 dp once layout has produced a width.
                btnParams.width = claimButton.getWidth() + DeviceInfo.dpToPx(view.getContext(), 20);
                claimButton.setLayoutParams(btnParams);
            }
        });

        // 提示信息文本
        talkText = (TextView) guideView.findViewById(R.id.tv_talk);
        UiUtils.applyFont(activity, UiUtils.FontType.Amaranth, talkText);
        // Set before the slide starts, so a show call during the animation is already ignored.
        showing = true;
        String text = talkLayout.getResources().getString(R.string.level_guide_text);
        SparseArray<HashMap<Integer, Integer>> flag = new SparseArray<HashMap<Integer, Integer>>();
        spannable = new SpannableString(text);
        // The group covers up to the last character index and receives an empty flag map.
        spanState = TypewriterUtils.createSpanGroup(0 + (text.length() - 1), flag, textColor, spannable);
        // The bubble starts one screen width to the left and, after a 500 ms delay, slides to 0
        // over 500 ms. The typewriter starts only in onAnimationEnd.
        talkLayout.setTranslationX(-UiUtils.getScreenWidth(anchorView.getContext()));
        talkLayout.animate().setStartDelay(500)
                .translationX(0)
                .setDuration(500)
                .setInterpolator(e.overshootInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        TypewriterUtils.animateTypewriter(spannable, talkText, spanState, true);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

        // The claim button uses the same onClick as the mask; the id check there tells them apart.
        claimButton.setOnClickListener(this);

    }

    public void dismiss() {
        // The overlay is removed only when showing is set, so calling dismiss before show does
        // nothing.
        if (showing) {
            Activity activity = (Activity) anchorView.getContext();
            ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            decorView.removeView(guideView);
        }
        showing = false;
    }
}
