/*
 * Shows the pack list and, on top of it, the level grid of a chosen pack, both as fragments in one
 * container. The pack list is added first without a back-stack entry, and each level grid is
 * pushed with showLevels, so going back pops the grid and then, with nothing left to pop, returns
 * to the main menu. onCreate can open a pack's levels straight away from game data in the intent,
 * and sizes the top bar from the usable screen height. onResume refreshes the coin count and, only
 * once per launch, starts the rank-up or final-completion screen. Each fragment sets the activity
 * title through the overridden setTitle when it resumes.
 */
package com.norrara.wordchoco.game.stagelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.ad.NativeAdManager;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.coin.ChapterConfig;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.LevelInfo;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.coin.SpecialLevel;
import com.norrara.wordchoco.game.billing.ui.BillingActivity;
import com.norrara.wordchoco.game.feedback.FeedbackRewardActivity;
import com.norrara.wordchoco.game.main.MainActivity;
import com.norrara.wordchoco.game.mainscene.level.GameProgress;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GuideHelper;
import com.norrara.wordchoco.game.reward.FinishTotalLevelActivity;
import com.norrara.wordchoco.game.reward.base.GameActivity;
import com.norrara.wordchoco.game.reward.rankup.RankUpActivity;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.game.stagelist.StageListAdapter.StageItem;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StageListActivity extends GameActivity implements View.OnClickListener {

    /**
     * When the game data is present, onCreate opens that pack's level grid directly, above the
     * pack list.
     */
    public static Intent createIntent(Context context, GameDataManager.GameData gameData, boolean isSpecial) {
        Intent intent = new Intent(context, StageListActivity.class);
        intent.putExtra("extra_game_data", gameData);
        intent.putExtra("extra_special_level", isSpecial);
        return intent;
    }

    /**
     * Both flags come from intent extras and are cleared in onResume after their screen has been
     * started, so they act only once.
     */
    private boolean isLastChallenge = false;
    private boolean isAllChapterCleared = false;
    /**
     * Screen height minus the soft navigation bar, used to size the top bar.
     */
    private int contentHeight;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SoundManager.getInstance().preloadMusic(App.getInstance(), R.raw.bgm_a);
        setContentView(R.layout.activity_checkpoint);

        final ImageView back = (ImageView) findViewById(R.id.btn_back);
        goldText = (TextView) findViewById(R.id.mask_user_gold);
        titleText = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.main_scene_add).setOnClickListener(this);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, goldText, titleText);
        back.setOnClickListener(this);
        // Added without a back-stack entry, so this pack list stays as the base that handleBack
        // cannot pop.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, PacksFragment.newInstance());
        ft.commit();

        Intent extraIntent = getIntent();
        GameDataManager.GameData gameData = extraIntent.getParcelableExtra("extra_game_data");
        extraIntent.getBooleanExtra("extra_special_level", false);
        if (gameData != null) {
            ChapterConfig pack = GameDataProvider.getInstance().findPackByName(gameData.getChallengeName());
            GameDataManager.GameData currentGameData = new GameProgress().getGameData();
            // Stays -1 unless the saved progress is inside this same chapter and pack, and -1
            // makes the level grid scroll to its last item.
            int levelIndex = -1;
            if (pack.chapterName.equals(currentGameData.getChapterName()) &&
                    pack.name.equals(currentGameData.getChallengeName())) {
                levelIndex = currentGameData.getLevelIndex();
            }
            // The guide flag is true only until the first level grid opened this way; the
            // preference is set right after, so later openings pass false.
            boolean isShowGuide = !ConfigPreferences.getInstance().getBooleanDefault("level_guide_has_show");
            showLevels(pack.name, pack.key, levelIndex, isShowGuide);
            ConfigPreferences.getInstance().putBoolean2("level_guide_has_show", true);
        }

        isLastChallenge = extraIntent.getBooleanExtra("IS_LAST_CHALLENGE_OF_CHAPTER", false);
        isAllChapterCleared = extraIntent.getBooleanExtra("IS_ALL_CHAPTER_CLEARED", false);
        // The end-of-chapter flow skips the native ad because onResume moves on to another screen.
        if (!isLastChallenge) {
            NativeAdManager.showAd(this, 1);
        }

        // For example, a 1920-pixel screen with a 144-pixel navigation bar gives 1776, and the top
        // layout then becomes (int) (1776 * 0.06) = 106 pixels high.
        contentHeight = UiUtils.getScreenHeight(this);
        UiUtils.getScreenHeight(this);
        UiUtils.getScreenWidth(this);
        if (UiUtils.hasSoftNavigationBar(this)) {
            contentHeight -= UiUtils.getNavigationBarHeight(this);
        }
        final FrameLayout topLayout = (FrameLayout) findViewById(R.id.top_layout);
        // The size is applied inside a global layout callback, after the view has layout params
        // from the layout pass.
        UiUtils.addGlobalLayoutListener(topLayout, new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) topLayout.getLayoutParams();
                p.height = (int) (contentHeight * 0.06);
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                topLayout.setLayoutParams(p);
            }
        });
        int height = UiUtils.getScreenHeight(this);
        if (UiUtils.hasSoftNavigationBar(this)) {
            height -= UiUtils.getNavigationBarHeight(this);
        }
        // The same usable height gives square icons of 6% each and a coin label of 4.0625%. With
        // 1776 that is 106-pixel icons and a 72-pixel label, padded by 106 pixels on both sides.
        int realSize = (int) (height * 0.06f);
        UiUtils.runOnLayout(findViewById(R.id.btn_back), realSize, realSize);
        UiUtils.runOnLayout(findViewById(R.id.mask_sum_coin), realSize, realSize);
        UiUtils.runOnLayout(findViewById(R.id.main_scene_add), realSize, realSize);
        UiUtils.runOnLayout(findViewById(R.id.mask_user_gold), ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.040625));
        findViewById(R.id.mask_user_gold).setPadding(realSize, 0, realSize, 0);

    }

    private TextView goldText;

    @Override
    protected final void onResume() {
        super.onResume();
        // Read again on every resume, so returning from another activity shows the current count.
        String coins = PlayerProgress.getInstance().getCoins();
        goldText.setText(coins);

        // Both flags are cleared before any activity starts, so a later resume does not start the
        // screen again. When all chapters are cleared, the final screen opens and this activity
        // stays below it. Otherwise the rank-up screen opens and this one finishes; the extra
        // passed there is always false, because that branch runs only when the flag is false.
        if (isLastChallenge) {
            isLastChallenge = false;
            if (isAllChapterCleared) {
                isAllChapterCleared = false;
                startActivity(new Intent(this, FinishTotalLevelActivity.class));
            } else {
                Intent intent = new Intent(this, RankUpActivity.class);
                intent.putExtra("IS_ALL_CHAPTER_CLEARED", isAllChapterCleared);
                startActivity(intent);
                finish();
            }
        }

        // The feedback reward screen opens on every resume while the first preference is true and
        // the second is false.
        boolean isGotoGPRateOrEmail = ConfigPreferences.getInstance().getBooleanDefault("is_goto_gp_rate_or_email");
        if (isGotoGPRateOrEmail) {
            boolean hasGetFeedbackRewardCoins = ConfigPreferences.getInstance().getBooleanDefault("has_get_feedback_reward_coins");
            if (!hasGetFeedbackRewardCoins) {
                Intent intent = new Intent(this, FeedbackRewardActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    protected final int getBgmId() {
        return R.raw.bgm_a;
    }

    private TextView titleText;

    /**
     * The fragments call this from their onResume, and the title goes into the custom title view.
     * titleText is assigned in onCreate, so this must not run before then.
     */
    @Override
    public final void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    /**
     * The grid replaces whatever is in the container, and its back-stack entry lets back return to
     * the pack list. commitAllowingStateLoss lets this run even after the activity state has been
     * saved.
     */
    public final void showLevels(String packName, String packKey, int currentLevel, boolean showGuide) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, LevelsFragment.newInstance(packName, packKey, currentLevel, showGuide));
        transaction.addToBackStack(LevelsFragment.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // The header back button runs the same back logic as the system back key, but shows the ad
        // after it rather than before.
        if (id == R.id.btn_back) {
            handleBack();
            NativeAdManager.showAd(this, 1);
        } else if (id == R.id.main_scene_add) {
            Intent intent = new Intent(this, BillingActivity.class);
            intent.putExtra("billing_enter_page", "billing_page_from_main_scene_add");
            startActivity(intent);
        }
    }

    @Override
    public final void onBackPressed() {
        NativeAdManager.showAd(this, 1);
        handleBack();
    }

    /**
     * The pop returns false when only the base pack list remains. Any exception thrown by the pop
     * also falls back to the main menu, so back always leaves the screen in some way.
     */
    private void handleBack() {
        try {
            boolean isPopped = getSupportFragmentManager().popBackStackImmediate();
            if (!isPopped) {
                returnToMain();
            }
        } catch (Exception e) {
            returnToMain();
        }
    }

    private void returnToMain() {
        startActivity(MainActivity.createIntent(this, true));
        finishImmediately();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends an analytics event when it is created and sets the activity title to the packs label
     * each time it resumes.
     */
    public static final class PacksFragment extends Fragment {

        public static PacksFragment newInstance() {
            return new PacksFragment();
        }

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            AnalyticsEvents.trackBaseEvent("event_challenge_page_show");
        }

        @Override
        public final void onResume() {
            super.onResume();
            getActivity().setTitle(getString(R.string.activity_stage_list_packs));
        }

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView view = (RecyclerView) inflater.inflate(R.layout.fragment_packs, container, false);
            view.setAdapter(new ChapterListAdapter(buildPackMap()));
            GameProgress progress = new GameProgress();
            // Scrolls to the adapter position equal to the saved chapter index.
            view.scrollToPosition(progress.getGameData().getChapterIndex());
            return view;
        }

        /**
         * A LinkedHashMap keeps chapters in the order they first appear, and packs keep their
         * array order within each chapter. For example, packs A1, B1, A2 in chapters A, B, A give
         * {A: [A1, A2], B: [B1]}.
         */
        private static Map<String, List<ChapterConfig>> buildPackMap() {
            ChapterConfig[] packs = GameDataProvider.getInstance().getPacks();
            Map<String, List<ChapterConfig>> packMap = new LinkedHashMap<>();

            for (ChapterConfig pack : packs) {
                if (!packMap.containsKey(pack.chapterName)) {
                    List<ChapterConfig> values = new ArrayList<>();
                    values.add(pack);
                    packMap.put(pack.chapterName, values);
                } else {
                    packMap.get(pack.chapterName).add(pack);
                }
            }
            return packMap;
        }
    }

    public static class LevelsFragment extends Fragment {

        /**
         * The fourth value is stored under isChallenge; showLevels passes its guide flag here, and
         * the adapter receives it from onCreateView.
         */
        public static LevelsFragment newInstance(String packName, String packKey, int currentLevel, boolean isChallenge) {
            LevelsFragment f = new LevelsFragment();
            // Kept as arguments, so a fragment re-created by the system still knows its pack.
            Bundle args = new Bundle();
            args.putString("packName", packName);
            args.putString("packKey", packKey);
            args.putInt("currentLevel", currentLevel);
            args.putBoolean("isChallenge", isChallenge);
            f.setArguments(args);
            return f;
        }

        private String packName;
        private String packKey;
        private int currentLevel;
        private boolean isChallenge;
        /**
         * A new one is made each time the view is created and dismissed in onDestroyView, so it
         * lives only as long as the view.
         */
        private LevelGuide pageTracker;

        public LevelsFragment() {
        }

        @Override
        public void onResume() {
            super.onResume();
            Activity activity = getActivity();
            activity.setTitle(getString(R.string.activity_stage_list_levels));
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // All state comes from the arguments, so a fragment re-created by the system gets back
            // the same pack, level and flag.
            Bundle args = getArguments();
            packName = args.getString("packName");
            packKey = args.getString("packKey");
            currentLevel = args.getInt("currentLevel");
            isChallenge = args.getBoolean("isChallenge");
            GuideHelper.getInstance();
            // Runs on every creation of the fragment, including re-creation, as does the page-show
            // event below.
            GuideHelper.tryShowRateGuide(getContext());
            HashMap<String, String> params = new HashMap<>();
            params.put("challenge", packName);
            AnalyticsEvents.trackEventWithParams("event_level_page_show", params);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            pageTracker = new LevelGuide();
            final View root = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_levels, container, false);
            TextView pack = (TextView) root.findViewById(R.id.tv_pack);
            pack.setText(packName);
            RecyclerView levelsGrid = (RecyclerView) root.findViewById(R.id.rv_grid);
            levelsGrid.setLayoutManager(new GridLayoutManager(levelsGrid.getContext(), 3));
            final LevelInfo[] levels = GameDataProvider.getInstance().getLevels(packKey);
            ArrayList<StageItem> values = new ArrayList<>();
            // Each level gets an item titled from its one-based number, such as "Level 01" or
            // "Level 10". A special level for that level is added right after it with the same
            // index, so three levels with a special after the second give four items: Level 01,
            // Level 02, Special Level (index 1), Level 03.
            for (int i = 0; i < levels.length; i++) {
                LevelInfo level = levels[i];
                final StageItem item = new StageItem();
                item.data = level;
                item.index = i;
                item.title = String.format(Locale.ENGLISH, "Level %02d", i + 1);
                values.add(item);
                final SpecialLevel specialLevel = GameDataProvider.getInstance().getSpecialForLevel(level);
                if (specialLevel != null) {
                    final StageItem stageItem = new StageItem();
                    stageItem.data = specialLevel;
                    stageItem.index = i;
                    stageItem.title = "Special Level";
                    values.add(stageItem);
                }
            }
            StageListAdapter adapter = new StageListAdapter(values, packKey, currentLevel, isChallenge, pageTracker);
            levelsGrid.setAdapter(adapter);
            // -1 scrolls to the last item; any other value is used directly as a list position,
            // counting the special items.
            levelsGrid.scrollToPosition(currentLevel == -1 ? values.size() - 1 : currentLevel);
            return root;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Dismisses the guide along with the view, so it does not outlive the grid it belongs
            // to.
            pageTracker.dismiss();
        }
    }
}
