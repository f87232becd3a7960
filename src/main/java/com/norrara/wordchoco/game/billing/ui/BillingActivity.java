/*
 * Shows the coin store as an animated dialog screen. onCreate reads the entry context from the
 * Intent for analytics, sizes the gold bar, fills the SKU list through BillingAdapter, then
 * creates a BillingPresenter with this activity as its view, calls prepare and connect, and
 * listens for config changes. The BillingView methods fill the list, toggle a busy flag that
 * blocks closing, and open BillingResultActivity with a result type. Closing plays a hide
 * animation whose end may open VideoAdsGuideActivity before finishing. onDestroy undoes the
 * connect and the listener registration.
 */
package com.norrara.wordchoco.game.billing.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.billing.SkuItem;
import com.norrara.wordchoco.game.billing.ui.privilege.PrivilegeSkuHelper;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.share.ShareRewardDialog;
import com.norrara.wordchoco.utils.AnimationHelper;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BillingActivity extends GameDialogActivity implements View.OnClickListener, BillingView, ConfigPreferences.KeyChangeCallback {
    private RecyclerView billingGrid;
    private LinearLayoutManager layoutManager;
    private BillingAdapter adapter;
    private TextView goldText;
    /**
     * Assigned in onCreate and used by the test-channel title tap, onResume, onActivityResult and
     * onDestroy.
     */
    BillingPresenter presenter;

    /**
     * getAndSet in onResume yields true on the first resume after creation and false on every
     * later one.
     */
    private AtomicBoolean firstResume = new AtomicBoolean(true);
    private ProgressBar progressBar;
    /**
     * Set by refreshView and cleared by hideProgress or showPurchaseFailure. While it is true, the
     * close button and back press do nothing.
     */
    private boolean purchaseInProgress = false;
    private FrameLayout container;

    private AnimatorListenerAdapter exitListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animation) {
            // Read when the hide animation ends. A stored count of 5 opens the video ads guide,
            // and a count of 6 or more does not. The activity finishes in both cases.
            int ads_cnts=ConfigPreferences.getInstance().getIntDefault("stimulate_video_play_count");
            if(ads_cnts<6){
                Intent intent = new Intent(BillingActivity.this, VideoAdsGuideActivity.class);
                startActivity(intent);
            }
            finish();
        }
    };

    /**
     * Entry context for analytics. Each field stays null when its extra is absent.
     */
    private String enterPage;
    private String chapter;
    private String challenge;
    private String level;
    private String specialKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("billing_enter_page")) {
                enterPage = intent.getStringExtra("billing_enter_page");
            }
            if (intent.hasExtra("current_level")) {
                // Integer extras become strings, so current_level 12 gives "12". The hasExtra
                // check keeps null instead of "0" when the extra is missing.
                level = String.valueOf(intent.getIntExtra("current_level", 0));
            }
            if (intent.hasExtra("current_special_key")) {
                specialKey = intent.getStringExtra("current_special_key");
            }
            if (intent.hasExtra("current_chapter")) {
                chapter = String.valueOf(intent.getIntExtra("current_chapter", 0));
            }
            if (intent.hasExtra("current_challenge")) {
                challenge = String.valueOf(intent.getIntExtra("current_challenge", 0));
            }
            // Runs whenever an Intent exists, even if none of the extras were present.
            AnalyticsEvents.trackBillingEnterSource(enterPage, chapter, challenge, level, specialKey);
        }

        container = (FrameLayout) findViewById(R.id.container);
        AnimationHelper.showWithMask(this, container, null);

        billingGrid = (RecyclerView) findViewById(R.id.billing_grid);
        // Tells RecyclerView that item changes don't alter its own size, so it can skip relayouts
        // of itself.
        billingGrid.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        billingGrid.setLayoutManager(layoutManager);

        // skuLoader is a field initializer, so it already exists when onCreate builds the adapter.
        adapter = new BillingAdapter(this, skuLoader);
        billingGrid.setAdapter(adapter);

        goldText = (TextView) findViewById(R.id.mask_user_gold);

        ImageView closeButton = (ImageView)findViewById(R.id.btn_billing_close);
        closeButton.setOnClickListener(this);

        TextView titleText = (TextView)findViewById(R.id.title);
        if (DeviceInfo.isTestChannel()) {
            titleText.setOnClickListener(new  View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // presenter is assigned later in onCreate, but a tap can only arrive after
                    // onCreate returns, so it is set by then.
                    presenter.registerUpdateListener();
                }
            });
        }

        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, titleText, goldText);

        progressBar = (ProgressBar) findViewById(R.id.pb_resume_wait);

        // Sizes come from the usable height. With a 1920 px screen and a 144 px navigation bar,
        // height is 1776, each button is (int)106.56 = 106 px, and the gold text is (int)72.15 =
        // 72 px tall.
        int height = UiUtils.getScreenHeight(this);
        if (UiUtils.hasSoftNavigationBar(this)) {
            // Exclude the soft navigation bar from the usable screen height.
            height -= UiUtils.getNavigationBarHeight(this);
        }
        int billingButtonWidth = (int) (0.06F * height);
        int billingButtonHeight = (int) (0.06F * height);
        UiUtils.runOnLayout(findViewById(R.id.mask_sum_coin), billingButtonWidth, billingButtonHeight);
        UiUtils.runOnLayout(findViewById(R.id.main_scene_add), billingButtonWidth, billingButtonHeight);
        UiUtils.runOnLayout(findViewById(R.id.mask_user_gold), -1, (int)(0.040625 * height));
        // The gold text gets side padding equal to one button width on each side.
        findViewById(R.id.mask_user_gold).setPadding(billingButtonWidth, 0,billingButtonWidth, 0);

        goldText.setText(PlayerProgress.getInstance().getCoins());

        // The presenter is created before prepare and connect are called.
        presenter = new BillingPresenter(this, this);
        BillingPresenter.prepare();
        presenter.connect();

        // Paired with unregisterListener in onDestroy. onChanged reacts only to
        // is_start_coin_privilege.
        ConfigPreferences.getInstance().registerListener(this);
    }

    @Override
    public final void showSkus(List<SkuItem> skuList) {
        List<SkuItem> items;
        // A non-empty list gets a SHARE placeholder first. For example, [A, B] becomes [SHARE, A,
        // B] before the privilege sort. An empty list leaves items null.
        if (skuList.size() > 0) {
            // A share entry goes ahead of the store items.
            SkuItem mockSku = new SkuItem();
            mockSku.setProductId("SHARE");
            items = new ArrayList<>();
            items.add(mockSku);
            for (int i = 0; i < skuList.size(); i++) {
                items.add(skuList.get(i));
            }
        } else {
            items = null;
        }
        // Stored so refreshSkus can push the same list again on resume, on focus change or on a
        // config change.
        this.skuList = items;
        PrivilegeSkuHelper.getInstance();
        this.skuList = PrivilegeSkuHelper.sortPrivilegeFirst(this.skuList);
        adapter.setItems(this.skuList);
    }

    int pendingCoins;
    @Override public final void setStatus(int statusResId) {
        pendingCoins = statusResId;
    }

    @Override
    public final void onPurchaseComplete(int coins) {
        // The gold display is refreshed before the result screen opens. Type 1 makes that screen
        // show the coins value in its coin message.
        goldText.setText(PlayerProgress.getInstance().getCoins());
        Intent intent = new Intent(BillingActivity.this, BillingResultActivity.class);
        intent.putExtra("billing_result_type", 1);
        intent.putExtra("billing_result_coins", coins);
        startActivity(intent);
    }

    @Override
    public final void onAdsRemoved() {
        showRemoveAdsResult();
    }

    @Override
    public final void showError() {
        Toast.makeText(this, getString(R.string.billing_fail_prompt), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        // Checked before the switch, so no button closes the dialog during a purchase.
        if (purchaseInProgress) { return; }
        switch (v.getId()) {
            case R.id.btn_billing_close:
                AnimationHelper.hideWithMask(this, container, exitListener);
                break;
            default:
                break;
        }
    }

    /**
     * The store can't sell now (nothing loaded, or billing not supported): the learn-more page.
     */
    final void showBillingUnavailable() {
        // No coins extra is sent, because type 3 doesn't use it.
        Intent intent = new Intent(BillingActivity.this, BillingResultActivity.class);
        intent.putExtra("billing_result_type", 3);
        startActivity(intent);
    }

    final void showRemoveAdsResult() {
        Intent intent = new Intent(BillingActivity.this, BillingResultActivity.class);
        // Type 2 makes BillingResultActivity show the ads-removed message.
        intent.putExtra("billing_result_type", 2);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Gold is re-read on every resume, so coins earned on other screens appear.
        // presenter.refresh gets true only on the first resume.
        refreshGold();
        adapter.resetClicked();
        presenter.refresh(firstResume.getAndSet(false));

        android.support.constraint.a.a.e.showShareRewardOnce(this);
        // Pushes the stored SKU list again, and does nothing until showSkus has stored a non-empty
        // one.
        refreshSkus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // hasFocus isn't checked, so gold and SKUs are refreshed both when focus is gained and
        // when it is lost.
        super.onWindowFocusChanged(hasFocus);

        refreshGold();
        refreshSkus();
    }

    private void refreshGold() {
        goldText.setText(PlayerProgress.getInstance().getCoins());
    }

    private List<SkuItem> skuList;
    @Override protected void onDestroy() {
        // Disconnects the presenter before super.onDestroy, then removes the config listener added
        // in onCreate.
        presenter.disconnect();

        MainSceneActivity.hintReady = true;
        super.onDestroy();

        ConfigPreferences.getInstance().unregisterListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter handles the result first. Default handling runs only when it returns
        // false, and the resultCode checks below run either way.
        if (!presenter.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        // 111, 112 and 113 are the codes LoadingActivity sets when not opened from
        // video_ads_guide_page: ad rewarded, ad load failed, and ad closed without reward.
        if(resultCode==111){
            try {
                // Exceptions from showing the dialog are caught and ignored, so the analytics call
                // below still runs.
                new ShareRewardDialog(this,"video_reward").show();
            } catch (Exception e) {}
            AnalyticsEvents.trackStimulateAdGetCoins();
        }else if(resultCode==112){
            Toast.makeText(this, getString(R.string.billing_fail_prompt), Toast.LENGTH_LONG).show();
        }else if(resultCode==113){
            Toast.makeText(this, getString(R.string.billing_video_close_prompt), Toast.LENGTH_LONG).show();
        }
    }

    @Override public final void onChanged(ConfigPreferences.PreferenceKey<?> pref) {
        if (pref.matches("is_start_coin_privilege")) {
            refreshSkus();
        }
    }

    private void refreshSkus() {
        // A null list or an empty one leaves the adapter as it is.
        if (skuList != null && skuList.size() > 0) {
            adapter.setItems(skuList);
        }
    }

    /**
     * Built with the object, before onCreate, so the adapter in onCreate receives a ready handler.
     */
    private SkuClickHandler skuLoader = new SkuClickHandler(this);

    @Override
    public void onBackPressed() {
        // Uses the same guard as the close button. The default back behavior is never called, so
        // closing always goes through the hide animation.
        if (!purchaseInProgress) {
            AnimationHelper.hideWithMask(this, container, exitListener);
        }
   }

    @Override
    public final void refreshView() {
        // Shows the spinner and sets the busy flag that blocks closing.
        progressBar.setVisibility(View.VISIBLE);
        purchaseInProgress = true;
    }

    @Override
    public final void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        purchaseInProgress = false;
    }

    @Override
    public final void showPurchaseFailure() {
        // Has the same effect as hideProgress.
        progressBar.setVisibility(View.INVISIBLE);
        purchaseInProgress = false;
    }

}
