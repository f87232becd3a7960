package com.norrara.wordchoco.game.coin;

import com.norrara.wordchoco.utils.ConfigPreferences;

import java.util.List;

/**
 * The player's saved counters: gold (preference "coin", see CoinController), points (preference
 * "score") and the position in the extra-word reward table (preference "extra_word_cursor").
 */
public final class PlayerProgress {

    private static final Points POINTS = new Points();
    private static final ExtraCursor CURSOR = new ExtraCursor();

    private PlayerProgress() {
    }

    /* Gold. */

    public static CoinController getInstance() {
        return CoinController.getInstance();
    }

    public static CoinController getCoins() {
        return CoinController.getInstance();
    }

    public static CoinController getGoldCounter() {
        return CoinController.getInstance();
    }

    /* Points. */

    public static Points getCoinInstance() {
        return POINTS;
    }

    public static Points getPointCounter() {
        return POINTS;
    }

    public static Points getScore() {
        return POINTS;
    }

    /* Extra-word reward cursor. */

    public static ExtraCursor getCursor() {
        return CURSOR;
    }

    public static ExtraCursor getCursorInstance() {
        return CURSOR;
    }

    public static ExtraCursor getStats() {
        return CURSOR;
    }

    public static ExtraCursor getPlayCounter() {
        return CURSOR;
    }

    /**
     * The player's points, earned by clearing levels.
     */
    public static final class Points {

        static final String KEY = "score";

        public int getCoins() {
            return ConfigPreferences.getInstance().getIntDefault(KEY);
        }

        public int getValue() {
            return getCoins();
        }

        public synchronized void addCoins(int points) {
            ConfigPreferences.getInstance().putInt2(KEY, getCoins() + points);
        }
    }

    /**
     * Position in GameDataProvider's extra-word reward table: the step the player works towards.
     * Each claimed reward moves it one step on, up to the last step.
     */
    public static final class ExtraCursor {

        static final String KEY = "extra_word_cursor";

        public int getCursor() {
            return ConfigPreferences.getInstance().getIntDefault(KEY);
        }

        public void setExtraRewardIndex(int index) {
            List<ExtraReward> rewards = GameDataProvider.getInstance().getExtraRewards();
            ConfigPreferences.getInstance().putInt2(KEY, Math.max(0, Math.min(index, rewards.size() - 1)));
        }

        private ExtraReward current() {
            List<ExtraReward> rewards = GameDataProvider.getInstance().getExtraRewards();
            return rewards.get(Math.min(getCursor(), rewards.size() - 1));
        }

        /**
         * Extra words needed for the current reward.
         */
        public int getCoins() {
            return current().goal;
        }

        /**
         * Coins the current reward pays.
         */
        public int getScore() {
            return current().reward;
        }

        /**
         * Claims the current reward with count extra words found: returns its coins and moves to
         * the next step, or returns 0 when count falls short of the goal.
         */
        public synchronized int getBonusCost(int count) {
            ExtraReward reward = current();
            if (count < reward.goal) {
                return 0;
            }
            setExtraRewardIndex(getCursor() + 1);
            return reward.reward;
        }
    }
}
