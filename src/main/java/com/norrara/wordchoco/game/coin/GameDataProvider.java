package com.norrara.wordchoco.game.coin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrara.wordchoco.App;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.Extra;
import model.GameData;
import model.Special;

/**
 * The game's static data: packs, levels, special levels and the extra-word reward table in the
 * shape of model.GameData, plus the extra-word dictionary and the daily coin table, all read once
 * from the asset game_data.json.
 */
public class GameDataProvider {

    public static final String ASSET_NAME = "game_data.json";
    /** Coins a star letter of a level pays. */
    private static final int COINS_PER_STAR_LETTER = 5;
    /** Coins a bird of a special level pays. */
    private static final int COINS_PER_BIRD = 35;

    private static volatile GameDataProvider instance;

    private final ChapterConfig[] packs;
    private final Map<String, SpecialLevel> specials = new LinkedHashMap<String, SpecialLevel>();
    private final List<ExtraReward> extraRewards = new ArrayList<ExtraReward>();
    private final Set<String> dictionary = new HashSet<String>();
    private final int[] coinTable;

    private GameDataProvider(JsonObject root) {
        Gson gson = new Gson();
        GameData data = gson.fromJson(root, GameData.class);
        packs = new ChapterConfig[data.packs.length];
        for (int i = 0; i < data.packs.length; i++) {
            packs[i] = new ChapterConfig(data.packs[i]);
        }
        for (Special special : data.special) {
            specials.put(special.key, new SpecialLevel(special));
        }
        for (Extra extra : data.extra) {
            extraRewards.add(new ExtraReward(extra));
        }
        Collections.addAll(dictionary, gson.fromJson(root.get("dictionary"), String[].class));
        coinTable = gson.fromJson(root.get("coins"), int[].class);
    }

    /**
     * Loads the data file. Runs once on the splash screen's worker thread.
     */
    public static synchronized void init(App app) {
        if (instance != null) {
            return;
        }
        try (Reader reader = new InputStreamReader(app.getAssets().open(ASSET_NAME), "UTF-8")) {
            instance = new GameDataProvider(new Gson().fromJson(reader, JsonObject.class));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + ASSET_NAME, e);
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static GameDataProvider getInstance() {
        return instance;
    }

    public ChapterConfig[] getPacks() {
        return packs;
    }

    /**
     * The pack with this key, or null.
     */
    public ChapterConfig getPack(String packKey) {
        for (ChapterConfig pack : packs) {
            if (pack.key.equals(packKey)) {
                return pack;
            }
        }
        return null;
    }

    /**
     * The first pack with this challenge name, or null.
     */
    public ChapterConfig findPackByName(String challengeName) {
        for (ChapterConfig pack : packs) {
            if (pack.challengeName.equals(challengeName)) {
                return pack;
            }
        }
        return null;
    }

    /**
     * The challenge's pack: rewardCoins is what clearing the whole challenge pays.
     */
    public ChapterConfig getChallengeInfo(String challengeName) {
        return findPackByName(challengeName);
    }

    /**
     * The pack's levels in play order; empty for an unknown key.
     */
    public LevelInfo[] getLevels(String packKey) {
        ChapterConfig pack = getPack(packKey);
        if (pack == null) {
            return new LevelInfo[0];
        }
        return pack.levels.values().toArray(new LevelInfo[pack.levels.size()]);
    }

    /**
     * The special level with this key, or null for a null or unknown key.
     */
    public SpecialLevel getSpecial(String key) {
        return key == null ? null : specials.get(key);
    }

    public SpecialLevel getSpecialForLevel(LevelInfo level) {
        return getSpecial(level.specialLevel);
    }

    public boolean isDictionaryWord(String word) {
        return word != null && dictionary.contains(word.toLowerCase());
    }

    public List<ExtraReward> getExtraRewards() {
        return extraRewards;
    }

    /**
     * Coins of each day of the daily reward, day one first.
     */
    public int[] getCoinTable() {
        return Arrays.copyOf(coinTable, coinTable.length);
    }

    /**
     * Coins a star word pays: one per star letter of the level.
     */
    public static int getBonusCost(int starLetters) {
        return starLetters * COINS_PER_STAR_LETTER;
    }

    /**
     * Coins a cleared special level pays for its birds.
     */
    public static int getScoreForLevel(int birdCount) {
        return birdCount * COINS_PER_BIRD;
    }
}
