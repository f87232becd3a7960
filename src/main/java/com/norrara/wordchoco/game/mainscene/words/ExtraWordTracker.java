/*
 * Tracks the extra words found in the current level and a running count of them that is kept
 * across restarts through ConfigPreferences. loadWords must run before containsWord or addWord,
 * because both read the list it sets. Every change to the count is written back at once.
 */
package com.norrara.wordchoco.game.mainscene.words;

import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.utils.ConfigPreferences;

import java.util.List;

public class ExtraWordTracker {

    private static ExtraWordTracker instance;

    private List<String> words;
    private int count;

    public static ExtraWordTracker getInstance() {
        if (instance == null) {
            synchronized (ExtraWordTracker.class) {
                if (instance == null) {
                    instance = new ExtraWordTracker();
                }
                return instance;
            }
        }
        return instance;
    }

    private ExtraWordTracker() {
        synchronized (ExtraWordTracker.class) {
            this.count = readSavedCount();
        }
    }

    public final void loadWords(Level2 source) {
        words = source.getExtraWordArray();

    }

    public final boolean containsWord(String word) {
        return this.words.indexOf(word) >= 0;
    }

    /**
     * A duplicate leaves the list and the count untouched. A new word adds one to the count and
     * saves it. The count is returned in both cases.
     */
    public final int addWord(String word) {
        if (this.words.indexOf(word) < 0) {
            this.words.add(word);
            this.count++;
            saveCount(this.count);
        }
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
        saveCount(this.count);
    }

    public static int readSavedCount() {
        return ConfigPreferences.getInstance().getIntDefault("matched_extra_word_count");
    }

    private static void saveCount(int count) {
        ConfigPreferences.getInstance().putInt2("matched_extra_word_count", count);
    }

    public static boolean isValidWord(String word) {
        return GameDataManager.getInstance().isValidWord(word);
    }

    public static int getUnitCost() {
        return PlayerProgress.getCursor().getCoins();
    }

    /**
     * Takes the bonus cost for the current count first, then lowers the count by the cursor's coin
     * value, floored at 0 and saved; e.g. count 7 and coins 5 leave 2.
     */
    public final int spendHint() {
        int coins = PlayerProgress.getCursor().getCoins();
        int cost = PlayerProgress.getCursor().getBonusCost(this.count);
        this.count = Math.max(this.count - coins, 0);
        saveCount(this.count);
        return cost;
    }

    public final boolean canAfford() {
        return this.count >= PlayerProgress.getCursor().getCoins();
    }
}
