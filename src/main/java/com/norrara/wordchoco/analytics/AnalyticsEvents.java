/*
 * Static helpers that turn game, billing, settings, rating and ad actions into named analytics
 * events with string parameters. Each one sends its event through the AnalyticsManager singleton,
 * which passes it to every registered tracker. Most helpers start from buildBaseParams, which
 * holds the fixed channel, version name and version code strings. trackAttribution is the one
 * stateful path: it normalizes attribution data, logs it once, saves the ad network, campaign and
 * ad group in ConfigPreferences, and sets filtered user properties on every call.
 * startReportScheduler runs ReportBuildConfigTask, which calls reportBuildConfig when enough time
 * has passed.
 */
package com.norrara.wordchoco.analytics;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.words.ExtraWordTracker;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.LetterCell;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class AnalyticsEvents {
    /**
     * Allowed user-property keys, stored already prefixed so they match the keys trackAttribution
     * builds. "af_status" starts with "af_" and is kept as is; the other nine gain the prefix, for
     * example "campaign" becomes "af_campaign".
     */
    private static Set<String> attributionKeys = new HashSet<String>() {
        {
            add(AnalyticsEvents.prefixAttributionKey("campaign_id"));
            add(AnalyticsEvents.prefixAttributionKey("agency"));
            add(AnalyticsEvents.prefixAttributionKey("adgroup"));
            add(AnalyticsEvents.prefixAttributionKey("adset_id"));
            add(AnalyticsEvents.prefixAttributionKey("adgroup_id"));
            add(AnalyticsEvents.prefixAttributionKey("install_time"));
            add(AnalyticsEvents.prefixAttributionKey("asset"));
            add(AnalyticsEvents.prefixAttributionKey("media_source"));
            add(AnalyticsEvents.prefixAttributionKey("campaign"));
            add(AnalyticsEvents.prefixAttributionKey("af_status"));
        }
    };

    /**
     * Passes the application instance, so the singleton is bound to the app-wide context whichever
     * caller creates it first.
     */
    public static AnalyticsManager getTracker() {
        return AnalyticsManager.getInstance(App.getInstance());
    }

    /**
     * Each call makes a new single-thread executor and runs the task off the caller's thread. The
     * task checks the saved report time itself, so calling this often does not report more often
     * than the interval allows.
     */
    public static void startReportScheduler(Context context) {
        Executors.newSingleThreadExecutor().execute(new ReportBuildConfigTask(context));
    }

    /**
     * 5 minutes (300,000 ms) on a test channel, otherwise 4 hours (14,400,000 ms).
     */
    public static long getReportIntervalMillis() {
        if (DeviceInfo.isTestChannel()) {
            return TimeUnit.MINUTES.toMillis(5);
        }
        return TimeUnit.HOURS.toMillis(4);
    }

    /**
     * Unlike most helpers here, this sends the caller's map unchanged and adds no base parameters.
     */
    public static void trackEvent(String eventName, Map<String, String> extra) {
        AnalyticsManager.getInstance(App.getInstance()).track(eventName, extra);
    }

    // Buckets the user into 0..99 by a stable id, generated and stored in settings when none exists.
    public static int getUserDimen(Context context) {
        // The device identifier comes first; the random id stored in system settings is used only
        // when that identifier is empty.
        String aid = DeviceInfo.getDeviceIdentifier(context);
        if (TextUtils.isEmpty(aid)) {
            aid = Settings.System.getString(context.getContentResolver(), "com.grandleaf.wordchoco.random_id");
            if (TextUtils.isEmpty(aid)) {
                // A random non-negative 130-bit number written in base 32, so at most 26 digits.
                // It is saved so the same bucket is returned on later calls.
                aid = new BigInteger(130, new SecureRandom()).toString(32);
                Settings.System.putString(context.getContentResolver(), "com.grandleaf.wordchoco.random_id", aid);
            }
        }
        // The string hash is made non-negative and then reduced by 100; for example, a hash of
        // -1234 becomes 1234, and 1234 % 100 gives bucket 34.
        return Math.abs(aid.hashCode()) % 100;
    }

    /**
     * Builds its own map instead of using buildBaseParams, adding flavor, the user bucket and the
     * stored play time to the same channel and version values.
     */
    public static void reportBuildConfig(Context context) {
        Map<String, String> params = new ArrayMap<>();
        params.put("channel", "B1");
        params.put("flavor", "en");
        params.put("version_code", "16");
        params.put("version_name", "1.0.3906");
        params.put("user_dimen", String.valueOf(AnalyticsEvents.getUserDimen(context)));
        params.put("user_play_time",
                String.valueOf(
                        ConfigPreferences.getInstance().getLongDefault("user_play_time")));
        AnalyticsManager.getInstance(App.getInstance()).track("report_build_config", params);
    }

    /**
     * Synchronized on the class, so two attribution callbacks cannot both see the "logged" flag
     * unset and both log and save. When data is null or empty, nothing is logged or saved, but
     * setUserProperties is still called with null.
     */
    public static synchronized void trackAttribution(Map<String, String> data) {
        Map<String, String> allData;
        allData = null;
        if (data != null && data.size() > 0) {
            allData = new ArrayMap<>();
            for (String key : data.keySet()) {
                String af_value = data.get(key);
                // Values that are empty or the text "null" in any case are dropped. Keys gain the
                // "af_" prefix unless they already have it.
                if (!(TextUtils.isEmpty(af_value) || "null".equalsIgnoreCase(af_value))) {
                    allData.put(prefixAttributionKey(key), af_value);
                }
            }
            String media_source = data.get("media_source");
            String af_status = data.get("af_status");
            // An organic install with no media source still gets af_media_source set to "Organic".
            // For example, {media_source: "", af_status: "Organic", campaign: "x"} becomes
            // {af_status: "Organic", af_campaign: "x", af_media_source: "Organic"}.
            if (isNullOrEmpty(media_source) && "Organic".equalsIgnoreCase(af_status)) {
                allData.put(prefixAttributionKey("media_source"), "Organic");
            }
            // The attribution event is logged once; a saved organic network is replaced by a non-organic one.
            if (!ConfigPreferences.getInstance().getBooleanDefault("has_log_apps_flyer_attribution")) {
                AnalyticsManager.getInstance(App.getInstance()).track("event_apps_flyer_attribution", allData);
                if (data != null) {
                    if (data.size() > 0) {
                        // The network to save is chosen in order: the "network" value, then
                        // "media_source", then "Organic" when the status is organic and no source
                        // is given.
                        String network_to_save = data.get("network");
                        if (isNullOrEmpty(network_to_save)) {
                            network_to_save = data.get("media_source");
                            String status = data.get("af_status");
                            if (isNullOrEmpty(network_to_save) && "Organic".equalsIgnoreCase(status)) {
                                network_to_save = "Organic";
                            }
                        }
                        // Save rules: any network is saved when none is stored yet. A non-organic
                        // value replaces a stored "Organic" or a different stored network. An
                        // organic value never replaces a stored one.
                        if (!isNullOrEmpty(network_to_save)) {
                            String network_saved = ConfigPreferences.getInstance().getStringDefault("ad_channel_net_work");
                            if (isNullOrEmpty(network_saved)) {
                                ConfigPreferences.getInstance().putString("ad_channel_net_work", network_to_save);
                            } else {
                                if ("Organic".equalsIgnoreCase(network_saved) && !"Organic".equalsIgnoreCase(network_to_save)) {
                                    ConfigPreferences.getInstance().putString("ad_channel_net_work", network_to_save);
                                } else if (!"Organic".equalsIgnoreCase(network_to_save) && !network_to_save.equalsIgnoreCase(network_saved)) {
                                    ConfigPreferences.getInstance().putString("ad_channel_net_work", network_to_save);
                                }
                            }
                        }
                        // Campaign and ad group are read from the raw keys without the prefix and
                        // overwrite any earlier stored value whenever they are present.
                        String campaign_to_save = data.get("campaign");
                        if (!isNullOrEmpty(campaign_to_save)) {
                            ConfigPreferences.getInstance().putString("ad_channel_campaign", campaign_to_save);
                        }
                        String ad_group_to_save = data.get("adgroup");
                        if (!isNullOrEmpty(ad_group_to_save)) {
                            ConfigPreferences.getInstance().putString("ad_channel_ad_group", ad_group_to_save);
                        }
                    }
                }
                // The flag is set only in this branch, after the event is sent, so later calls
                // skip both the event and the saving but still update user properties.
                ConfigPreferences.getInstance().putBoolean("has_log_apps_flyer_attribution", true);
            }
        }
        Map<String, String> properties = null;
        // Only keys in attributionKeys become user properties; other prefixed keys reach the
        // one-time event but are not set as properties.
        if (allData != null && allData.size() > 0) {
            properties = new HashMap<>();
            for (String key : allData.keySet()) {
                if (attributionKeys.contains(key)) {
                    properties.put(key, allData.get(key));
                }
            }
        }
        AnalyticsManager.getInstance(App.getInstance()).setUserProperties(properties);
    }

    /**
     * Null or empty keys and keys that already start with "af_" are returned unchanged, so
     * applying this twice gives the same result as applying it once.
     */
    private static String prefixAttributionKey(String key) {
        if (TextUtils.isEmpty(key) || key.startsWith("af_")) {
            return key;
        }
        return "af_" + key;
    }

    /**
     * Treats the text "null" in any case like an empty value, because attribution data can carry
     * it as a string.
     */
    private static boolean isNullOrEmpty(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public static void reportAttributionError(String error) {
        Map<String, String> params = buildBaseParams();
        params.put("attributionErrorMsg", error);
        AnalyticsManager.getInstance(App.getInstance()).track("event_attribution_error", params);
    }

    /**
     * Returns a new map on each call, so callers can add keys without affecting other events.
     */
    private static Map<String, String> buildBaseParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put("channel", "B1");
        params.put("version_name", "1.0.3906");
        params.put("version_code", "16");
        return params;
    }

    /**
     * Chapter, challenge and level come from the current game data. The special key and source
     * strings are passed through as given.
     */
    public static void trackMainSceneShow(GameDataManager.GameData gameData, String specialKey, String source) {
        Map<String, String> params = buildBaseParams();
        params.put("Chapter", gameData.getChapterName());
        params.put("Challenge", gameData.getChallengeName());
        params.put("level", String.valueOf(gameData.getLevelIndex()));
        params.put("specialKey", specialKey);
        params.put("source", source);
        AnalyticsManager.getInstance(App.getInstance()).track("event_main_scene_show", params);
    }

    /**
     * Shares its event name with trackMainSceneHintWithLetters; this one carries no letter
     * details.
     */
    public static void trackMainSceneHint(GameDataManager.GameData gameData, String hintType, String isCanUse, int currentCoins) {
        Map<String, String> params = buildBaseParams();
        params.put("Chapter", gameData.getChapterName());
        params.put("Challenge", gameData.getChallengeName());
        params.put("level", String.valueOf(gameData.getLevelIndex()));
        params.put("specialKey", hintType);
        params.put("result", isCanUse);
        params.put("coinCostBefore", String.valueOf(currentCoins));
        AnalyticsManager.getInstance(App.getInstance()).track("event_main_scene_hint", params);
    }

    /**
     * hintedWord and hintedStartIndex come from the first cell only. When the list is null or
     * empty, the three letter keys are left out and the event matches trackMainSceneHint.
     */
    public static void trackMainSceneHintWithLetters(GameDataManager.GameData gameData, String hintType, String isCanUse, int currentCoins, ArrayList<LetterCell> letterCells) {
        Map<String, String> params = buildBaseParams();
        params.put("Chapter", gameData.getChapterName());
        params.put("Challenge", gameData.getChallengeName());
        params.put("level", String.valueOf(gameData.getLevelIndex()));
        params.put("specialKey", hintType);
        params.put("result", isCanUse);
        params.put("coinCostBefore", String.valueOf(currentCoins));
        if (letterCells != null && letterCells.size() > 0) {
            params.put("hintedWord", letterCells.get(0).getWord());
            params.put("hintedStartIndex", String.valueOf(letterCells.get(0).getIndex()));

            // Joins the letters in list order; for example, cells holding "C", "A" and "T" give
            // "CAT".
            String str = null;
            for (LetterCell cell : letterCells) {
                if (str == null) {
                    str = cell.getLetter();
                } else {
                    str = str + cell.getLetter();
                }
            }
            params.put("hintedLetters", str);
        }
        AnalyticsManager.getInstance(App.getInstance()).track("event_main_scene_hint", params);
    }

    public static void trackMainSceneShuffle(GameDataManager.GameData gameData, String specialKey) {
        Map<String, String> params = buildBaseParams();
        params.put("Chapter", gameData.getChapterName());
        params.put("Challenge", gameData.getChallengeName());
        params.put("level", String.valueOf(gameData.getLevelIndex()));
        params.put("specialKey", specialKey);
        AnalyticsManager.getInstance(App.getInstance()).track("event_main_scene_shuffle", params);
    }

    public static void trackMainScenePass(String specialKey) {
        Map<String, String> params = buildBaseParams();
        params.put("specialKey", specialKey);
        AnalyticsManager.getInstance(App.getInstance()).track("event_main_scene_pass", params);
    }

    public static void trackMainSceneExtraWord(GameDataManager.GameData gameData, String specialKey) {
        Map<String, String> params = buildBaseParams();
        params.put("Chapter", gameData.getChapterName());
        params.put("Challenge", gameData.getChallengeName());
        params.put("level", String.valueOf(gameData.getLevelIndex()));
        params.put("specialKey", specialKey);
        // Adds the player's cursor position and the saved extra-word count to the usual scene
        // fields.
        params.put("curIndex", String.valueOf(PlayerProgress.getInstance().getCursor()));
        ExtraWordTracker.getInstance();
        params.put("extraWord", String.valueOf(ExtraWordTracker.readSavedCount()));
        AnalyticsManager.getInstance(App.getInstance()).track("event_main_scene_extra_word", params);
    }

    public static void trackMainSceneGiftBox(GameDataManager.GameData gameData) {
        Map<String, String> params = buildBaseParams();
        params.put("Chapter", gameData.getChapterName());
        params.put("Challenge", gameData.getChallengeName());
        params.put("level", String.valueOf(gameData.getLevelIndex()));
        AnalyticsManager.getInstance(App.getInstance()).track("event_main_scene_gift_box", params);
    }

    public static void trackNewUserFirstLaunch() {
        AnalyticsManager.getInstance(App.getInstance()).track("event_new_user_first_launch", buildBaseParams());
    }

    public static void trackBillingEnterSource(String enterSource, String currentChapter, String currentChallenge, String currentLevel, String currentSpecialKey) {
        Map<String, String> params = buildBaseParams();
        params.put("billing_enter_source", enterSource);
        params.put("current_chapter", currentChapter);
        params.put("current_challenge", currentChallenge);
        params.put("current_level", currentLevel);
        params.put("current_special_key", currentSpecialKey);
        AnalyticsManager.getInstance(App.getInstance()).track("event_billing_page_enter_source", params);
    }

    public static void trackBillingClickGoods(String goodsName) {
        Map<String, String> params = buildBaseParams();
        params.put("billing_goods", goodsName);
        AnalyticsManager.getInstance(App.getInstance()).track("event_billing_page_click_goods", params);
    }

    /**
     * The fixed keys are put after extra, so they replace any entries in extra with the same
     * names.
     */
    public static void trackPurchaseResult(String result, String productId, boolean autoRenewing, String orderId, Map<String, String> extra) {
        Map<String, String> params = buildBaseParams();
        params.putAll(extra);
        params.put("billing_purchase_result", result);
        params.put("productId", productId);
        params.put("autoRenewing", String.valueOf(autoRenewing));
        params.put("orderId", orderId);
        AnalyticsManager.getInstance(App.getInstance()).track("event_billing_purchase_result", params);
    }

    public static void trackConsumeResult(String result, Map<String, String> extra) {
        Map<String, String> params = buildBaseParams();
        params.putAll(extra);
        params.put("billing_consume_result", result);
        // ArrayMap accepts null values, so productId and orderId are sent as null and autoRenewing
        // as "false".
        params.put("productId", null);
        params.put("autoRenewing", "false");
        params.put("orderId", null);
        AnalyticsManager.getInstance(App.getInstance()).track("event_billing_consume_coins_result", params);
    }

    public static void trackPurchaseCoins(long totalCoins) {
        Map<String, String> params = buildBaseParams();
        params.put("purchase_coins", String.valueOf(totalCoins));
        AnalyticsManager.getInstance(App.getInstance()).track("event_billing_purchase_coins", params);
    }

    public static void trackShowSettingPage(String enterSource) {
        Map<String, String> params = buildBaseParams();
        params.put("setting_page_enter_source", enterSource);
        AnalyticsManager.getInstance(App.getInstance()).track("event_show_setting_page", params);
    }

    public static void trackSettingClick(String enterSource, String clickBtn) {
        Map<String, String> params = buildBaseParams();
        params.put("setting_page_enter_source", enterSource);
        params.put("setting_page_click_btn", clickBtn);
        AnalyticsManager.getInstance(App.getInstance()).track("event_setting_click", params);
    }

    public static void trackShowLevelResult(String chapter, String challenge, String level, String specialKey, String currentCoins, String currentExtraWordNum, String brIdCount) {
        Map<String, String> params = buildBaseParams();
        params.put("current_chapter", chapter);
        params.put("current_challenge", challenge);
        params.put("current_level", level);
        params.put("current_special_key", specialKey);
        params.put("current_sum_coins", currentCoins);
        params.put("current_extra_word_number", currentExtraWordNum);
        params.put("current_brid_count", brIdCount);
        AnalyticsManager.getInstance(App.getInstance()).track("event_show_level_result", params);
    }

    public static void trackClickRate() {
        AnalyticsManager.getInstance(App.getInstance()).track("event_click_btn_rate", buildBaseParams());
    }

    public static void trackShowHavingFunPage() {
        AnalyticsManager.getInstance(App.getInstance()).track("event_show_having_fun_page", buildBaseParams());
    }

    public static void trackShowRateUsPage() {
        AnalyticsManager.getInstance(App.getInstance()).track("event_show_rate_us_page", buildBaseParams());
    }

    public static void trackRateUsClickSure() {
        AnalyticsManager.getInstance(App.getInstance()).track("event_rate_us_click_sure", buildBaseParams());
    }

    public static void trackShowFeedbackPage() {
        AnalyticsManager.getInstance(App.getInstance()).track("event_show_feedback_page", buildBaseParams());
    }

    public static void trackFeedbackClickSend() {
        AnalyticsManager.getInstance(App.getInstance()).track("event_feedback_click_send", buildBaseParams());
    }

    public static void trackDailyRewardDayCount(int totalDayCount) {
        Map<String, String> params = buildBaseParams();
        params.put("daily_reward_day_count", String.valueOf(totalDayCount));
        AnalyticsManager.getInstance(App.getInstance()).track("event_daily_reward_day_count", params);
    }

    public static void trackShowStimulateAd() {
        AnalyticsManager.getInstance(App.getInstance()).track("event_show_stimulate_ad", buildBaseParams());
    }

    public static void trackStimulateAdGetCoins() {
        AnalyticsManager.getInstance(App.getInstance()).track("event_stimulate_ad_get_coins", buildBaseParams());
    }

    public static void trackSplashTimeOut() {
        AnalyticsManager.getInstance(App.getInstance()).track("event_splash_time_out", buildBaseParams());
    }

    public static void trackShareApp(String appPackageName, String appName) {
        Map<String, String> params = buildBaseParams();
        params.put("package", appPackageName);
        params.put("name", appName);
        AnalyticsManager.getInstance(App.getInstance()).track("event_share_app", params);
    }

    public static void trackBaseEvent(String eventName) {
        AnalyticsManager.getInstance(App.getInstance()).track(eventName, buildBaseParams());
    }

    /**
     * extra is copied after the base keys, so it can replace channel or version values.
     */
    public static void trackEventWithParams(String eventName, Map<String, String> extra) {
        Map<String, String> params = buildBaseParams();
        params.putAll(extra);
        AnalyticsManager.getInstance(App.getInstance()).track(eventName, params);
    }

    /**
     * Re-puts the base keys with the same values and adds flavor and the user bucket, matching
     * what reportBuildConfig sends.
     */
    public static void trackUserVersionUpgrade(Context context, int oldVersion) {
        Map<String, String> params = buildBaseParams();
        params.put("old_version", String.valueOf(oldVersion));
        params.put("flavor", "en");
        params.put("channel", "B1");
        params.put("version_code", "16");
        params.put("version_name", "1.0.3906");
        params.put("user_dimen", String.valueOf(AnalyticsEvents.getUserDimen(context)));
        AnalyticsManager.getInstance(App.getInstance()).track("event_user_version_upgrade", params);
    }

    public static void trackFirebaseMsgForeground(int messageId) {
        Map<String, String> params = buildBaseParams();
        params.put("messageID", String.valueOf(messageId));
        AnalyticsManager.getInstance(App.getInstance()).track("event_firebase_msg_foreground", params);
    }

    public static void trackFirebaseMsgOpen(int messageId) {
        Map<String, String> params = buildBaseParams();
        params.put("messageID", String.valueOf(messageId));
        AnalyticsManager.getInstance(App.getInstance()).track("event_firebase_msg_open", params);
    }
}
