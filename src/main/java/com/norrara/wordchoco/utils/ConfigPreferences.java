/*
 * Wraps the app's private "configuration" SharedPreferences file in a lazily created singleton and
 * adds a table of per-key defaults. Plain SharedPreferences reads pass straight through to the
 * backing store. The *Default getters look up the fallback in the defaults map, so callers pass
 * only a key. The put methods each open an editor, write one value and commit it synchronously,
 * returning whether the write succeeded. For change events, each KeyChangeCallback is wrapped in a
 * PreferenceChangeListener that passes the changed key on as a PreferenceKey, and the listeners
 * map ties each callback to its wrapper so the same callback can later unregister it.
 */
package com.norrara.wordchoco.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norrara.wordchoco.App;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ConfigPreferences implements SharedPreferences {

    public static final class PreferenceDefaults {
        
    }

    private static ConfigPreferences instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; it is built from the
     * context App.getInstance() returns, and every later call returns that same object.
     */
    public static synchronized ConfigPreferences getInstance() {
        if (instance == null) {
            instance = new ConfigPreferences(App.getInstance());
        }
        return instance;
    }

    /**
     * The backing store that every read, write and listener registration goes to.
     */
    private SharedPreferences prefs;
    /**
     * Fallbacks used only by the *Default getters; the boxed type stored for a key must match the
     * getter used, so "coin" (Integer) works with getIntDefault while a Long entry needs
     * getLongDefault.
     */
    private HashMap<String, Object> defaults = new HashMap<>();
    /**
     * Maps each registered callback to its wrapper; SharedPreferences does not keep strong
     * references to its listeners, so this map keeps each wrapper reachable and is how
     * unregisterListener finds it again.
     */
    private HashMap<ConfigPreferences.KeyChangeCallback, SharedPreferences.OnSharedPreferenceChangeListener> listeners = new HashMap<>();

    private ConfigPreferences(Context context) {
        // Private-mode file named "configuration"; every key below is read from and written to it.
        this.prefs = context.getSharedPreferences("configuration", Context.MODE_PRIVATE);

        new PreferenceDefaults();

        this.defaults.put("latest_report_build_config_time", 0L);
        this.defaults.put("daily_reward_count", 0);
        //默认金币数量
        this.defaults.put("coin", 200);
        //本地保存的分数
        this.defaults.put("score", 0);
        this.defaults.put("extra_word_cursor", 0);
        this.defaults.put("", null);
        this.defaults.put("bpras", 0);

        this.defaults.put("", 0);
        this.defaults.put("has_billing_purchase_remove_ads", false);

        this.defaults.put("bpla", null);
        this.defaults.put("", 0L);
        this.defaults.put("last_track_purchase_state_time", 0L);
        this.defaults.put("latest_game_chapter", 0);
        this.defaults.put("latest_game_challenge", 0);
        this.defaults.put("latest_game_level", 0);
        // play_count has a Long default, unlike the Integer counters around it, so it must be read
        // with getLongDefault or getLong.
        this.defaults.put("play_count", 0L);

        this.defaults.put("latest_game_is_special_level", false);

        // Null defaults suit getStringDefault and getStringSetDefault, which pass null through,
        // but not the boolean, int or long getters, which unbox the default.
        this.defaults.put("latest_stashed_resources", null);
        this.defaults.put("latest_stashed_matched_words", null);
        this.defaults.put("latest_stashed_letter_ui_display", null);

        this.defaults.put("matched_extra_word_count", 0);
        this.defaults.put("matched_extra_words", null);

        this.defaults.put("level_guide_has_show", false);

        //声音开关
        this.defaults.put("setting_sound_status", true);
        //音乐开关
        this.defaults.put("setting_bgm_status", true);

        this.defaults.put("has_show_hint_shuffle_guide", false);
        this.defaults.put("has_show_extra_word_guide", false);
        this.defaults.put("has_show_first_play_guide", false);
        this.defaults.put("has_show_star_guide", false);
        this.defaults.put("has_show_special_level_guide", false);
        this.defaults.put("has_show_special_level_line_guide", false);
        this.defaults.put("has_show_gp_rate_guide", false);
        this.defaults.put("is_goto_gp_rate_or_email", false);
        this.defaults.put("has_get_feedback_reward_coins", false);

        this.defaults.put("has_show_gift_guide", false);
        this.defaults.put("daily_reward_time", 0L);

        this.defaults.put("result_placard_order", 0);

        this.defaults.put("show_gift_box_in_main_scene", false);

        this.defaults.put("gift_box_level_cleared_count", 0);

        this.defaults.put("is_first_show_gift_box", true);

        this.defaults.put("is_main_scene_banner_ad_shown", false);

        this.defaults.put("game_launch_count", 0);

        this.defaults.put("advertising_id", "");

        this.defaults.put("is_click_setting_dialog_ask_friends", false);

        // 用户玩游戏的时长统计
        this.defaults.put("user_play_time", 0L);

        this.defaults.put("has_log_apps_flyer_attribution", false);

        this.defaults.put("ad_channel_net_work", "");
        this.defaults.put("ad_channel_campaign", "");
        this.defaults.put("ad_channel_ad_group", "");

        this.defaults.put("daily_gift_hint_start_time", 0L);
        this.defaults.put("is_discount_daily_gift_hint", false);

        this.defaults.put("can_get_ask_friends_reward_coins", false);
        this.defaults.put("click_ask_friends_time", 0L);

        this.defaults.put("is_show_share_result", false);

        this.defaults.put("is_paid_user", false);
        this.defaults.put("version_code", 0);

        this.defaults.put("stimulate_video_last_play_time", 0L);
        // 视频播放次数
        this.defaults.put("stimulate_video_play_count", 0);

        // 标志现在的分享是从哪个位置掉起的
        this.defaults.put("share_source", 1);

        // 每日任务数据
        this.defaults.put("daily_task_data", null);

        // 金币特权是否开启
        this.defaults.put("is_start_coin_privilege", false);
        // 金币特权开始的时间
        this.defaults.put("coin_privilege_start_time", 0L);

        // The only Set default; this one instance lives as long as the singleton.
        this.defaults.put("has_get_challenge_reward", new HashSet<String>());
    }

    /**
     * Register a callback to be invoked when a change happens to a preference.
     *
     * @param callback The callback that will run.
     */
    public final void registerListener(ConfigPreferences.KeyChangeCallback callback) {
        // A new wrapper is made on each call; it forwards every change to callback as a
        // PreferenceKey.
        final ConfigPreferences.PreferenceChangeListener changeListener = new ConfigPreferences.PreferenceChangeListener(callback);

        // Guards the map against concurrent register and unregister calls, since HashMap itself is
        // not thread-safe.
        synchronized (this.listeners) {
            this.listeners.put(callback, changeListener);
        }

        this.prefs.registerOnSharedPreferenceChangeListener(changeListener);
    }

    /**
     * Unregister an OnSharedPreferenceChangeListener so that it will no longer
     * receive updates as those preferences change.
     *
     * @param callback The listener callback to remove
     */
    public final void unregisterListener(ConfigPreferences.KeyChangeCallback callback) {
        synchronized (this.listeners) {
            // The wrapper is found by HashMap lookup, so the callback passed here must equal the
            // one that was registered.
            final SharedPreferences.OnSharedPreferenceChangeListener changeListener = this.listeners.remove(callback);
            this.prefs.unregisterOnSharedPreferenceChangeListener(changeListener);
        }
    }

    @Override
    public final boolean contains(String key) {
        boolean z = this.prefs.contains(key);
        return z;
    }

    /**
     * Callers using the editor directly must call commit or apply themselves; the put methods
     * below do that for a single key.
     */
    @Override
    public final Editor edit() {
        Editor z = this.prefs.edit();
        return z;
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        this.prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        this.prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public final Map<String, ?> getAll() {
        Map<String, ?> z = this.prefs.getAll();
        return z;
    }

    @Override
    public final String getString(String key, String defValue) {
        String z = this.prefs.getString(key, defValue);
        return z;
    }

    @Override
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        Set<String> z = this.prefs.getStringSet(key, defValues);
        return z;
    }

    @Override
    public final int getInt(String key, int defValue) {
        int z = this.prefs.getInt(key, defValue);
        return z;
    }

    @Override
    public final long getLong(String key, long defValue) {
        long z = this.prefs.getLong(key, defValue);
        return z;
    }

    @Override
    public final float getFloat(String key, float defValue) {
        float z = this.prefs.getFloat(key, defValue);
        return z;
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        boolean z = this.prefs.getBoolean(key, defValue);
        return z;
    }

    public final boolean getBooleanDefault(String key) {
        // Unboxes the default, so a key missing from defaults or mapped to null throws
        // NullPointerException, and one holding another boxed type throws ClassCastException.
        // Example: "setting_sound_status" reads true until false is stored.
        boolean availableDefault = (boolean) this.defaults.get(key);
        boolean z = this.prefs.getBoolean(key, availableDefault);
        return z;
    }

    public final int getIntDefault(String key) {
        // Same unboxing rule; getIntDefault("coin") returns 200 until a value is stored.
        int availableDefault = (int) this.defaults.get(key);
        int z = this.prefs.getInt(key, availableDefault);
        return z;
    }

    public final long getLongDefault(String key) {
        // Same rule; time keys such as "daily_reward_time" fall back to 0L.
        long availableDefault = (long) this.defaults.get(key);
        long z = this.prefs.getLong(key, availableDefault);
        return z;
    }

    public final String getStringDefault(String key) {
        // A plain cast, so a null default gives a null result while the key is unset.
        String availableDefault = (String) this.defaults.get(key);
        String z = this.prefs.getString(key, availableDefault);
        return z;
    }

    /**
     * Unchecked cast of the default; for a key whose default is null, the result is null while
     * nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public final Set<String> getStringSetDefault(String key) {
        Set<String> availableDefault = (Set<String>) this.defaults.get(key);
        Set<String> z = this.prefs.getStringSet(key, availableDefault);
        // The stored set must not be changed in place: callers get a copy to add to.
        return z == null ? null : new HashSet<>(z);
    }

    public final boolean putInt2(String key, int value) {
        // commit writes synchronously and returns false if the write failed; each call opens its
        // own editor, so writing several keys this way commits once per key.
        boolean commit = this.edit().putInt(key, value).commit();

        return commit;
    }

    public final boolean putBoolean2(String key, boolean value) {
        boolean commit = this.edit().putBoolean(key, value).commit();
        return commit;
    }

    public final boolean putLong2(String key, long value) {
        boolean commit = this.edit().putLong(key, value).commit();
        return commit;
    }

    public final boolean putString2(String key, String value) {
        boolean commit = this.edit().putString(key, value).commit();
        return commit;
    }

    public final boolean putStringSet2(String key, Set<String> value) {
        boolean commit = this.edit().putStringSet(key, value).commit();
        return commit;
    }

    /**
     * Named like the Editor setters but declared on this class; each writes and commits at once
     * through its *2 counterpart.
     */
    public final boolean putInt(String key, int value) {
        return putInt2(key, value);
    }

    public final boolean putBoolean(String key, boolean value) {
        return putBoolean2(key, value);
    }

    public final boolean putLong(String key, long value) {
        return putLong2(key, value);
    }

    public final boolean putString(String key, String value) {
        return putString2(key, value);
    }

    public final boolean putStringSet(String key, Set<String> value) {
        return putStringSet2(key, value);
    }

    /**
     * Class for specifying the interested key.
     *
     * @param <T> The type of the preference key.
     */
    public static final class PreferenceKey<T> {
        private String key;

        public PreferenceKey(String key) {
            this.key = key;
        }

        public final boolean matches(String otherKey) {
            // Plain string equality; a PreferenceKey built with a null key throws here.
            final boolean res = this.key.equals(otherKey);
            return res;
        }
    }

    /**
     * Callback to be invoked when a change happens to a preference.
     */
    public interface KeyChangeCallback {
        /**
         * Event callback processor.
         *
         * @param key The changed key.
         */
        void onChanged(ConfigPreferences.PreferenceKey<?> key);
    }

    /**
     * Shared preference listener implementation.
     */
    static final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        private KeyChangeCallback callback;

        public PreferenceChangeListener(KeyChangeCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Wraps the raw key in a new PreferenceKey so callbacks test it with matches rather
            // than comparing strings.
            this.callback.onChanged(new PreferenceKey<>(key));
        }
    }
}
