/*
 * Shows a full-screen dialog that pays coins for a share or, when the reward type is
 * "video_reward", for a watched video. The constructor inflates the layout, sizes views from the
 * screen size, chains an entry animation (the hint image slides in, then a rotating light scales
 * up), clears two preference flags and builds the AlertDialog. show() then stretches the window
 * over the status bar, and over the navigation bar in portrait. The claim button or the back key
 * starts flyCoinToGold, which moves a coin image to the gold counter, adds 50 or 25 coins,
 * refreshes the counter, stops the light rotation and dismisses the dialog.
 */
package com.norrara.wordchoco.game.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.v4.app.ad;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.reward.ContinuousAddTextView;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;

/**
 * 分享奖励Dialog
 */
public final class ShareRewardDialog implements View.OnClickListener {

    /**
     * Cast to Activity in the constructor for the navigation bar check, so callers must pass an
     * Activity or construction throws ClassCastException.
     */
    Context context;

    private AlertDialog dialog;
    private View rootView;
    private MainSceneStrokeTextView claimButton;
    private TextView promptMoreText;
    ImageView hintImage;
    ImageView maskHintImage;
    private FrameLayout lightContainer;
    ImageView lightImage;
    ImageView maskCoinImage;
    private ContinuousAddTextView userGoldText;
    private ImageView transMaskCoinImage;
    private ImageView transCoinImage;
    ImageView mainSceneAddImage;
    /**
     * Set true when a claim starts from either the button or the back key; the back key claims
     * only while it is still false, so a back press cannot start a second coin flight.
     */
    private boolean claimed = false;
    /**
     * "video_reward" selects 50 coins, hides the time prompt and bumps the video play count; any
     * other value, null included, since TextUtils.equals accepts null, gives 25 coins.
     */
    private String rewardType;

    /**
     * Assigned only after the hint slide-in ends, so it is still null if the player claims
     * earlier; flyCoinToGold checks for that.
     */
    ValueAnimator shineAnimator;

    public ShareRewardDialog(Context context, String rewardType) {
        this.context = context;
        this.rewardType = rewardType;

        rootView = LayoutInflater.from(this.context).inflate(R.layout.dialog_share_reward, null, false);

        claimButton = (MainSceneStrokeTextView) rootView.findViewById(R.id.btn_claim);
        claimButton.setOnClickListener(this);
        // Runs after the first layout so the measured width is known, then widens the button by 20
        // dp, e.g. 300 px at density 3 becomes 360 px.
        UiUtils.addGlobalLayoutListener(claimButton, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) claimButton.getLayoutParams();
                layoutParams.width = claimButton.getWidth() + DeviceInfo.dpToPx(context, 20);
                claimButton.setLayoutParams(layoutParams);
            }
        });
        promptMoreText = (TextView) rootView.findViewById(R.id.tv_prompt_more);
        hintImage = (ImageView) rootView.findViewById(R.id.img_less_hint);
        maskHintImage = (ImageView) rootView.findViewById(R.id.mask_img_less_hint);
        lightContainer = (FrameLayout) rootView.findViewById(R.id.light_container);
        lightImage = (ImageView) rootView.findViewById(R.id.img_light);
        lightImage.setVisibility(View.INVISIBLE);
        maskCoinImage = (ImageView) rootView.findViewById(R.id.mask_sum_coin);
        userGoldText = (ContinuousAddTextView) rootView.findViewById(R.id.mask_user_gold);
        userGoldText.setDisabledTouch();
        mainSceneAddImage = (ImageView) rootView.findViewById(R.id.main_scene_add);
        transMaskCoinImage = (ImageView) rootView.findViewById(R.id.trans_mask_coin);
        transCoinImage = (ImageView) rootView.findViewById(R.id.trans_coin);
        TextView congratulationsText = (TextView) rootView.findViewById(R.id.tv_prompt_congratulations);
        final TextView timePromptText = (TextView) rootView.findViewById(R.id.tv_time_prompt);
        // The time prompt is kept in the layout (INVISIBLE, not GONE) for video rewards so
        // surrounding views keep their positions.
        if (TextUtils.equals(this.rewardType, "video_reward")) {
            timePromptText.setVisibility(View.INVISIBLE);
        } else {
            timePromptText.setVisibility(View.VISIBLE);
        }

        UiUtils.applyFont(context, UiUtils.FontType.Amaranth, userGoldText, claimButton, congratulationsText, promptMoreText, timePromptText);

        // Light container offsets: top margin is 20% of screen height and side margins 20% of
        // width, e.g. 1920 px high gives 384 px, 1080 px wide gives 216 px each side.
        final int visibilityCoinheight = (int) (UiUtils.getScreenHeight(context) * 0.2f);
        //图片左右边距
        final int marginLeft = (int) (UiUtils.getScreenWidth(context) * 0.2f);

        // Deferred to before the first draw so the container's layout params exist; the nested
        // listeners then run once the hint mask and coin icons have been laid out.
        UiUtils.addPreDrawListener(lightContainer, new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lightParams = (RelativeLayout.LayoutParams) lightContainer.getLayoutParams();
                lightParams.topMargin = visibilityCoinheight;
                lightParams.leftMargin = marginLeft;
                lightParams.rightMargin = marginLeft;
                lightContainer.setLayoutParams(lightParams);

                UiUtils.addGlobalLayoutListener(maskHintImage, new Runnable() {
                    @Override
                    public void run() {
                        // Copies the hint image's window position onto the mask overlay and hides
                        // the original, so the overlay is what animates while the layout slot
                        // stays reserved.
                        final int[] location = new int[2];
                        hintImage.getLocationInWindow(location);
                        maskHintImage.setVisibility(View.VISIBLE);
                        // Start value is negative and larger in size than half the screen height
                        // plus the mask width, e.g. 1920 px high with a 432 px mask gives -960 -
                        // 432 = -1392, so the 400 ms animation begins well outside the visible
                        // area and ends at the mask's current Y.
                        int startX = -UiUtils.getScreenHeight(App.getInstance()) / 2 - maskHintImage.getWidth();
                        maskHintImage.setX(location[0]);
                        maskHintImage.setY(location[1]);
                        hintImage.setVisibility(View.INVISIBLE);

                        AnimationHelper.createTranslateYAnimator(maskHintImage, 400, ad.g.a_2.h(), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Only after the slide-in finishes does the light appear; its
                                // rotation animator is kept so the claim can cancel it, and it
                                // scales from 0 to 1 over 400 ms.
                                lightImage.setVisibility(View.VISIBLE);
                                shineAnimator = (ValueAnimator) AnimationHelper.createRotateAnimator(lightImage);
                                AnimationHelper.createScaleAnimator(lightImage, 400, new AccelerateDecelerateInterpolator(), null, 0f, 1f).start();
                            }
                        }, startX, maskHintImage.getY()).start();
                    }
                });
                UiUtils.addGlobalLayoutListener(maskCoinImage, new Runnable() {
                    @Override
                    public void run() {
                        // Coin icons are squares 6% of the full screen height, e.g. 1920 px gives
                        // 115 px.
                        int sumCoinLength = (int) (UiUtils.getScreenHeight(context) * 0.06F);
                        FrameLayout.LayoutParams coinParams = (FrameLayout.LayoutParams) maskCoinImage.getLayoutParams();
                        coinParams.width = sumCoinLength;
                        coinParams.height = sumCoinLength;
                        maskCoinImage.setLayoutParams(coinParams);
                    }
                });
                UiUtils.addGlobalLayoutListener(mainSceneAddImage, new Runnable() {
                    @Override
                    public void run() {
                        int sumCoinLength = (int) (UiUtils.getScreenHeight(context) * 0.06F);
                        FrameLayout.LayoutParams coinParams = (FrameLayout.LayoutParams) mainSceneAddImage.getLayoutParams();
                        coinParams.width = sumCoinLength;
                        coinParams.height = sumCoinLength;
                        mainSceneAddImage.setLayoutParams(coinParams);
                    }
                });
            }
        });

        // Hint image and its mask get the same square size, 40% of screen width, e.g. 1080 px
        // gives 432 px, so the overlay exactly covers the original.
        int screenWidth = UiUtils.getScreenWidth(context);
        FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) hintImage.getLayoutParams();
        imgParams.width = (int) (screenWidth * 0.4);
        imgParams.height = (int) (screenWidth * 0.4);
        hintImage.setLayoutParams(imgParams);

        RelativeLayout.LayoutParams maskImgParams = (RelativeLayout.LayoutParams) maskHintImage.getLayoutParams();
        maskImgParams.width = (int) (screenWidth * 0.4);
        maskImgParams.height = (int) (screenWidth * 0.4);
        maskHintImage.setLayoutParams(maskImgParams);

        //设置金额位置
        int height = UiUtils.getScreenHeight(context);

        //去除底部导航栏以后的高度
        if (UiUtils.hasSoftNavigationBar((Activity) context)) {
            height -= UiUtils.getNavigationBarHeight(context);
        }

        // E.g. 1920 px screen with a 144 px bar gives 1776 px and icons of 106 px; the layout
        // listeners registered earlier recompute the same icons from the unadjusted screen height.
        final int sumCoinLength = (int) (height * 0.06F);
        UiUtils.runOnLayout(rootView.findViewById(R.id.mask_sum_coin), sumCoinLength, sumCoinLength);
        UiUtils.runOnLayout(rootView.findViewById(R.id.main_scene_add), sumCoinLength, sumCoinLength);

        // Gold text row is 4.0625% of the adjusted height, e.g. 1776 px gives 72 px; the side
        // padding equal to the coin size keeps the number clear of the coin icons.
        final int userGoldHeight = (int) (height * 0.040625);
        UiUtils.runOnLayout(rootView.findViewById(R.id.mask_user_gold), ViewGroup.LayoutParams.MATCH_PARENT, userGoldHeight);
        rootView.findViewById(R.id.mask_user_gold).setPadding(sumCoinLength, 0, sumCoinLength, 0);
        // Shows the balance before the reward; it is refreshed only after the flight adds the
        // coins.
        userGoldText.setText(String.valueOf(PlayerProgress.getInstance().getCoins()));

        // The amount shown here must match the amount added in flyCoinToGold (50 for video, 25
        // otherwise).
        if (TextUtils.equals(this.rewardType, "video_reward")) {
            promptMoreText.setText(context.getResources().getString(R.string.extra_word_desc, "50"));
        } else {
            promptMoreText.setText(context.getResources().getString(R.string.extra_word_desc, "25"));
        }

        hintImage.setBackgroundResource(R.drawable.resultcoins);

        // Both flags are cleared as soon as the dialog is built, before it is shown or claimed.
        ConfigPreferences.getInstance().putBoolean2("can_get_ask_friends_reward_coins", false);
        ConfigPreferences.getInstance().putBoolean2("is_show_share_result", false);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.Dialog_Fullscreen);
        dialogBuilder.setView(rootView);

        dialog = dialogBuilder.create();
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        // Touches outside cannot dismiss the dialog, so it closes only through the claim flow.
        dialog.setCanceledOnTouchOutside(false);
        lp.gravity = Gravity.CENTER;
        // Clears the blur flag so the content behind stays unblurred.
        lp.flags = lp.flags & ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        win.setAttributes(lp);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Returns true for every key, so back never dismisses the dialog directly; the first back
        // press claims the reward like the button does.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!claimed) {
                        claimButton.setEnableTouch(false);
                        claimed = true;
                        flyCoinToGold();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Moves transCoinImage from transMaskCoinImage's window position to maskCoinImage's; the
     * reward is granted only when the flight ends, then the dialog dismisses itself.
     */
    private void flyCoinToGold() {
        transCoinImage.setVisibility(View.VISIBLE);
        final int[] startLocation = new int[2];
        transMaskCoinImage.getLocationInWindow(startLocation);
        transCoinImage.setX(startLocation[0]);
        transCoinImage.setY(startLocation[1]);

        final int[] endLocation = new int[2];
        maskCoinImage.getLocationInWindow(endLocation);

        // X and Y are animated by separate animators played together; the set's 1000 ms duration
        // and interpolator apply to both, so the coin moves along one eased path.
        ValueAnimator valueAnimatorX = ValueAnimator.ofFloat(startLocation[0], endLocation[0]);
        valueAnimatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentX = (float) animation.getAnimatedValue();
                transCoinImage.setX(currentX);
            }
        });
        ValueAnimator valueAnimatorY = ValueAnimator.ofFloat(startLocation[1], endLocation[1]);
        valueAnimatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentY = (float) animation.getAnimatedValue();
                transCoinImage.setY(currentY);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.playTogether(valueAnimatorX, valueAnimatorY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.gold);
                transCoinImage.setVisibility(View.INVISIBLE);
                if (TextUtils.equals(rewardType, "video_reward")) {
                    PlayerProgress.getInstance().addCoins(50);
                    // Counts paid video rewards for later reads of the same preference key.
                    int videoCount = ConfigPreferences.getInstance().getIntDefault("stimulate_video_play_count");
                    ConfigPreferences.getInstance().putInt2("stimulate_video_play_count", videoCount + 1);
                } else {
                    PlayerProgress.getInstance().addCoins(25);
                }
                userGoldText.setText(String.valueOf(PlayerProgress.getInstance().getCoins()));
                // The rotation is cancelled and its listeners removed before dismissing so the
                // infinite shine animation does not keep running for a closed dialog.
                if (shineAnimator != null) {
                    shineAnimator.cancel();
                    shineAnimator.removeAllUpdateListeners();
                    shineAnimator.removeAllListeners();
                }
                dialog.dismiss();
            }
        });
        animatorSet.start();
    }

    @Override
    public void onClick(View view) {
        // Only the claim button is handled; it also sets claimed so a later back press does not
        // start a second flight.
        switch (view.getId()) {
            case R.id.btn_claim: {
                claimButton.setEnableTouch(false);
                claimed = true;
                flyCoinToGold();
                break;
            }
        }
    }

    /**
     * Must be called after construction; the window size can only be changed reliably after
     * dialog.show() has created its decor.
     */
    public void show() {
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The window's root view gets a transparent background on show so only the
                // dialog's own layout is visible.
                View flBottom = rootView.getRootView();
                if (flBottom != null) {
                    flBottom.setBackgroundResource(android.R.color.transparent);
                }
            }
        });
        dialog.show();
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = UiUtils.getScreenWidth(context);
        lp.gravity = Gravity.CENTER;
        Context cx = context;
        DisplayMetrics dm = cx.getResources().getDisplayMetrics();
        int contentHeight = dm.heightPixels;
        int statusHeight;
        // Status bar height comes from the platform dimen when present, otherwise 25 dp, e.g. 75
        // px at density 3.
        int resourceId = cx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = cx.getResources().getDimensionPixelSize(resourceId);
        } else {
            int statusHeightInPix = (int) UiUtils.dipToPxFloat(cx, 25f);
            statusHeight = statusHeightInPix;
        }
        // Height covers the display plus the status bar, and in portrait also the navigation bar,
        // e.g. 1920 + 72 + 144 = 2136 px.
        lp.height = contentHeight + statusHeight;
        Configuration config = cx.getResources().getConfiguration();
        boolean isPortrait = Configuration.ORIENTATION_PORTRAIT == config.orientation;
        if (isPortrait) {
            lp.height += UiUtils.getNavigationBarHeight(cx);
        }
        win.setAttributes(lp);
        // The transparent background is applied again right after show as well as in the show
        // listener.
        View flBottom = rootView.getRootView();
        flBottom.setBackgroundResource(android.R.color.transparent);
    }
}
