/*
 * Full-screen activity that explains star rewards. onCreate sets a typewriter text without
 * highlights and defers margin and width tweaks to layout callbacks. It reads RemoteData from the
 * launching intent and draws a ChocoBoxEx at the bounds of each index-1 entry, then slides the
 * talk bubble in. StarsSlideInListener starts the typewriter when the slide ends. The continue
 * button closes the activity without a transition. Back opens settings instead, and a quit result
 * from there jumps to the stage list for the current chapter, challenge and level.
 */
package com.norrara.wordchoco.game.guide.stars;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.constraint.a.a.e;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.mainscene.widget.remote.RemoteData;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.reward.base.GameDialogActivity;
import com.norrara.wordchoco.game.reward.widget.ChocoBoxEx;
import com.norrara.wordchoco.game.settings.SettingActivity;
import com.norrara.wordchoco.game.stagelist.StageListActivity;
import com.norrara.wordchoco.utils.TypewriterUtils;
import com.norrara.wordchoco.utils.UiUtils;
import com.norrara.wordchoco.utils.span.SpanState;

import java.util.HashMap;
import java.util.List;

public class StarsRewardGuideActivity extends GameDialogActivity implements View.OnClickListener {
    /**
     * Package-private so that StarsSlideInListener and the layout runnables in this package can
     * reach them.
     */
    TextView talkText;
    RelativeLayout guideTalkLayout;
    MainSceneStrokeTextView gotItButton;
    private FrameLayout starsContainer;
    private List<RemoteData> remoteDataList;
    private int highlightColor = Color.parseColor("#FFffefde");
    SpannableString talkSpannable;
    SpanState spanHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stars_reward_guide);

        starsContainer = (FrameLayout) findViewById(R.id.stars_container);
        guideTalkLayout = (RelativeLayout) findViewById(R.id.ly_guide_talk);
        gotItButton = (MainSceneStrokeTextView) findViewById(R.id.btn_got_it);
        gotItButton.setOnClickListener(this);
        UiUtils.addGlobalLayoutListener(gotItButton, new StarsButtonWidthRunnable(this));

        talkText = (TextView) findViewById(R.id.tv_talk);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, talkText);

        String contentText = getString(R.string.guide_star_text);

        // An empty color map means no part of the star text is tinted.
        SparseArray<HashMap<Integer, Integer>> hashMap = new SparseArray<HashMap<Integer, Integer>>();
        talkSpannable = new SpannableString(contentText);
        spanHelper = TypewriterUtils.createSpanGroup(contentText.length()-1, hashMap, highlightColor, talkSpannable);

        talkText.setIncludeFontPadding(false);

        // This screen height value is captured once and handed to both margin runnables, which
        // scale it by 0.4 and 0.19.
        int statusbarHeight = UiUtils.getScreenHeight(this);

        UiUtils.addGlobalLayoutListener(guideTalkLayout, new StarsTalkMarginRunnable(this, statusbarHeight));
        UiUtils.addGlobalLayoutListener(gotItButton, new StarsButtonMarginRunnable(this, statusbarHeight));

        // Order matters: addChocoBoxes reads the list filled here.
        readRemoteData();

        addChocoBoxes();

        // The bubble starts one screen width to the left and returns to 0 after a 500 ms delay
        // over 500 ms; StarsSlideInListener then starts the typewriter.
        guideTalkLayout.setTranslationX(-(UiUtils.getScreenWidth(this)));
        guideTalkLayout.animate().setStartDelay(500)
                .translationX(0.0f)
                .setDuration(500)
                .setInterpolator(e.overshootInterpolator())
                .setListener(new StarsSlideInListener(this));
        gotItButton.setAlpha(0.0f);
        gotItButton.animate().alpha(1.0f).setDuration(500);
    }

    /**
     * Loads STAR_RECTF_LIST from the REMOTE_DATA bundle. A missing bundle or list raises an
     * exception that is caught here, leaving remoteDataList null so that addChocoBoxes adds
     * nothing.
     */
    private void readRemoteData() {
        try {
            Bundle dataBundle = getIntent().getBundleExtra("REMOTE_DATA");
            remoteDataList = dataBundle.getParcelableArrayList("STAR_RECTF_LIST");
            StringBuilder sb = new StringBuilder();
            sb.append("remoteDataArray:").append(remoteDataList.size());

            for (RemoteData data : remoteDataList) {

                sb = new StringBuilder();
                sb.append("getDisplayRectF:").append(data.getBounds());
                sb = new StringBuilder();
                sb.append("getResourceId:").append(data.getPosition());
                sb = new StringBuilder();
                sb.append("getViewType:").append(data.getIndex());
            }
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("e:").append(e.toString());
        }
    }

    /**
     * Adds one box per non-null index-1 entry, placed at the entry's bounds. For example, bounds
     * (100, 200, 300, 260) give x 100, y 200, width 200 and height 60.
     */
    private void addChocoBoxes() {
        if(remoteDataList == null || remoteDataList.size() == 0) {
            return;
        }

        for (RemoteData remoteData : remoteDataList) {
            if(remoteData == null) {
                continue;
            }

            switch (remoteData.getIndex()) {
                case 1:
                    remoteData.describeContents();
                    RectF displayRectF = remoteData.getBounds();
                    remoteData.getPosition();

                    ChocoBoxEx ceilingBox = new ChocoBoxEx(this);
                    ceilingBox.setX(displayRectF.left);
                    ceilingBox.setY(displayRectF.top);
                    ceilingBox.setWidth(displayRectF.right - displayRectF.left);
                    ceilingBox.setHeight(displayRectF.bottom - displayRectF.top);
                    ceilingBox.setBackground();
                    starsContainer.addView(ceilingBox);
                    break;
            }
        }
    }

    /**
     * Closes the guide with no exit animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_got_it:
                finish();
                overridePendingTransition(0,0);
                break;
        }
    }

    /**
     * Back does not close the guide. It logs the settings page view and opens SettingActivity for
     * a result with request code 0.
     */
    @Override
    public void onBackPressed() {
        AnalyticsEvents.trackShowSettingPage("setting_page_main_scene");
        Intent settingIntent = new Intent(this, SettingActivity.class);
        settingIntent.putExtra("setting_page_enter_source", "setting_page_main_scene");
        startActivityForResult(settingIntent, 0);
    }

    /**
     * The settings screen's result code is compared with a view id. For the quit id, the stage
     * list opens for the presenter's current chapter, challenge and level, and this activity
     * finishes at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case R.id.btn_setting_quit:
                GamePlayPresenter gamePlayPresenter = GamePlayPresenter.getInstance();
                GameDataManager.GameData gameData = new GameDataManager.GameData(gamePlayPresenter.getCurrentChapter(),gamePlayPresenter.getCurrentChallenge(),gamePlayPresenter.getCurrentLevel());
                Intent intent = StageListActivity.createIntent(this, gameData, gamePlayPresenter.isSpecialKeyAvailable());
                startActivity(intent);
                finishImmediately();
                break;
        }
    }
}
