package com.norrara.wordchoco.game.coin;

import com.norrara.wordchoco.utils.ConfigPreferences;

/**
 * The player's gold, kept in the preference "coin" so that screens listening to it refresh.
 */
public class CoinController {

    static final String KEY = "coin";

    private static final CoinController INSTANCE = new CoinController();

    public static CoinController getInstance() {
        return INSTANCE;
    }

    /**
     * The balance as text, for the gold labels.
     */
    public String getCoins() {
        return String.valueOf(getScore());
    }

    public String getValue() {
        return getCoins();
    }

    /**
     * The balance.
     */
    public int getScore() {
        return ConfigPreferences.getInstance().getIntDefault(KEY);
    }

    public int getCoinCount() {
        return getScore();
    }

    public synchronized void addCoins(int coins) {
        ConfigPreferences.getInstance().putInt2(KEY, getScore() + coins);
    }

    public void add(int coins) {
        addCoins(coins);
    }

    public synchronized void spendCoins(int coins) {
        ConfigPreferences.getInstance().putInt2(KEY, getScore() - coins);
    }

    /**
     * Position of the player in the extra-word reward table.
     */
    public int getCursor() {
        return PlayerProgress.getCursor().getCursor();
    }
}
