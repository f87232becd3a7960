/*
 * Shows a splash screen with an animated loading label while a background task loads game data and
 * sounds, then opens either the current level or the main menu. onCreate records the start time
 * and the stored version code, starts the preload task and reports a notification launch if the
 * intent carries one. The task posts challengeRewardTask back to the main thread, and that task
 * reads the version code saved earlier by onCreate. When loading ends, onPostExecute picks the
 * next screen, stops both timers and finishes. A 20-second timer only reports a timeout to
 * analytics.
 */
package com.norrara.wordchoco.game.splash;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.constraint.a.a.e;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.main.MainActivity;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.mainscene.level.GameProgress;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.reward.base.LBEActivity;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.UiUtils;

import java.util.Set;

public class SplashActivity extends LBEActivity {

    /**
     * Created with the activity on the main thread, so anything posted to it, including
     * challengeRewardTask from the background task, runs on the main thread.
     */
    private Handler handler = new Handler();
    TextView loadingText;
    private long startTime;

    /**
     * Cycles the label through one, two and three dots every 500 ms: text ending in "..." is
     * cleared, anything else gets one more dot. It keeps re-posting itself until onPostExecute
     * removes it.
     */
    private final Runnable dotAnimator = new Runnable() {
        @Override
        public void run() {
            if (loadingText.getText().toString().endsWith("...")) {
                loadingText.setText("");
            } else {
                loadingText.append(".");
            }
            loadingText.postDelayed(this, 500);
        }
    };

    /**
     * Fires 20 s after onCreate unless onPostExecute or onDestroy removes it first. It only sends
     * an analytics event and does not leave the splash.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            AnalyticsEvents.trackSplashTimeOut();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startTime = System.currentTimeMillis();
        loadingText = (TextView) findViewById(R.id.tv_loading);
        UiUtils.applyFont(this, UiUtils.FontType.Amaranth, loadingText);
        loadingText.postDelayed(dotAnimator, 500);
        handler.postDelayed(timeoutRunnable, 20000);

        // An absent value reads as 0, which counts as a fresh install: 16 is stored and no upgrade
        // event is sent. A stored value such as 13 is replaced by 16 and reported as an upgrade
        // from 13. Values of 16 or more are left alone. The field keeps the old value so that
        // challengeRewardTask can still see it.
        versionCode = ConfigPreferences.getInstance().getIntDefault("version_code");
        if (versionCode == 0) {
            ConfigPreferences.getInstance().putInt("version_code", 16);
        } else if (versionCode < 16) {
            ConfigPreferences.getInstance().putInt("version_code", 16);
            AnalyticsEvents.trackUserVersionUpgrade(this, versionCode);
        }

        // On API 11 and above the task runs on the thread pool executor, so it does not wait
        // behind other AsyncTasks on the default serial executor.
        preloadTask = new PreloadTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
        } else {
            preloadTask.execute();
        }

        // Loading has already started at this point, so the early returns below only skip the
        // notification tracking.
        Intent intent = getIntent();
        try {
            if (intent.getExtras() == null)
                return;

            Set<String> keys = intent.getExtras().keySet();
            for (String key : keys) {
                // Only the first matching key is handled. If the value is not a String or not a
                // number, the catch keeps the id at -1, and that -1 is still reported.
                if (TextUtils.equals(key, "on_notification_launch")) {
                    int notificationId = -1;
                    try {
                        notificationId = Integer.valueOf((String) intent.getExtras().get(key));
                    } catch (Exception ignore) {
                    }
                    if (DeviceInfo.isTestChannel()) {
                        Toast.makeText(this, "ON_NOTIFICATION_LAUNCH:" + notificationId, Toast.LENGTH_SHORT).show();
                    }
                    AnalyticsEvents.trackFirebaseMsgOpen(notificationId);
                    return;
                }
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onPostExecute from running, so a destroyed splash never starts the next
        // screen.
        preloadTask.cancel(true);
        handler.removeCallbacks(timeoutRunnable);
    }

    private AsyncTask preloadTask;
    private int versionCode;

    final class PreloadTask extends AsyncTask {
        private SplashActivity activity = SplashActivity.this;

        @Override
        protected Object doInBackground(Object[] params) {
            // Data and sounds load in a fixed order; the challenge migration is posted after
            // GameDataProvider.init and runs on the main thread while the sounds are still
            // loading.
            long loadTime = System.currentTimeMillis();
            com.norrara.wordchoco.game.coin.GameDataProvider.init(App.getInstance());
            handler.post(challengeRewardTask);
            SoundManager.getInstance().preloadEffects(App.getInstance(),
                    R.raw.cheer_up,
                    R.raw.completed,
                    R.raw.correct,
                    R.raw.error,
                    R.raw.find_extra_word,
                    R.raw.gold,
                    R.raw.hint,
                    R.raw.level_up,
                    R.raw.line,
                    R.raw.man_sigh,
                    R.raw.menu_button_effect,
                    R.raw.next,
                    R.raw.open_extra_word,
                    R.raw.repeat,
                    R.raw.shuffle,
                    R.raw.special_level,
                    R.raw.star,
                    R.raw.stimulate,
                    R.raw.wrong,
                    R.raw.lottery_box_swap,
                    R.raw.lottery_box_close,
                    R.raw.lottery_box_zoom
            );
            SoundManager.getInstance().preloadMusic(App.getInstance(),
                    R.raw.bgm_a,
                    R.raw.bgm_b
            );
            long delayMillis = System.currentTimeMillis() - loadTime;
            // A load faster than one second adds a full extra second rather than the remainder. A
            // 300 ms load therefore ends after about 1300 ms, while a 1200 ms load adds no delay.
            if (delayMillis < 1000) {
                SystemClock.sleep(1000);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Measured from onCreate, so it includes the time before the task started and any
            // added sleep.
            long duration = System.currentTimeMillis() - startTime;
            // A play count of 0 sends a new player straight into the current level. Everyone else
            // goes to the main menu, which also receives the splash duration.
            if (ConfigPreferences.getInstance().getLongDefault("play_count") == 0) {
                AnalyticsEvents.trackNewUserFirstLaunch();
                Intent intent = new Intent(activity, MainSceneActivity.class);
                intent.putExtra("STAGE_TYPE", "CURRENT_LEVEL");
                intent.putExtra("extra_source", "source_splash");
                activity.startActivity(intent);
            } else {
                Intent startIntent = MainActivity.newIntent(activity, false);
                startIntent.putExtra("is_show_daily_reward", e.isNewDailyRewardDay());
                startIntent.putExtra("extra_duration", duration);
                activity.startActivity(startIntent);
            }
            // The timeout and the dot animation are removed before finishing. Passing 0, 0 to
            // overridePendingTransition removes the transition animation between the splash and
            // the next screen.
            handler.removeCallbacks(timeoutRunnable);
            loadingText.removeCallbacks(dotAnimator);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
    }

    // For installs from version 13 or earlier: if level 3-4-19 is cleared, advance the saved
    // progress and mark that challenge's reward as received.
    private Runnable challengeRewardTask = new Runnable() {
        @Override
        public void run() {
            if (versionCode < 16 && versionCode <= 13) {
                final Level2 record = GamePlayPresenter.getInstance().findRecord(3, 4, 19);
                if (record != null && record.isLevelCleared()) {
                    GameProgress progress = new GameProgress();
                    GameDataManager.GameData data = progress.getGameData();
                    if (data.getChapterIndex() <= 3) {
                        GameDataManager.GameData next = GameDataManager.getInstance().nextLevel(
                                data.getChapterIndex(), data.getChallengeIndex(), data.getLevelIndex());
                        progress.saveIfAhead(next.getChapterIndex(), next.getChallengeIndex(), next.getLevelIndex(), false);

                        GameDataManager.GameData challenge3 = GameDataManager.getInstance().nextLevel(3, 4, 19);
                        Set<String> set = ConfigPreferences.getInstance().getStringSetDefault("has_get_challenge_reward");
                        set.add(challenge3.getChallengeName());
                        ConfigPreferences.getInstance().putStringSet("has_get_challenge_reward", set);
                    }
                }
            }
        }
    };
}
