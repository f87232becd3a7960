package com.norrara.wordchoco.game.coin;

import java.util.LinkedHashMap;
import java.util.Map;

import model.Level;
import model.Pack;

/**
 * One pack ("challenge") of a chapter. The stage list reads the pack name as both name and
 * challengeName and the pack key as both key and title, so each pair holds one value.
 */
public class ChapterConfig {

    public final String chapterName;
    public final String challengeName;
    public final String name;
    public final String key;
    public final String title;
    public final int rewardCoins;
    /**
     * Keeps the file's order: a level index is a position in keySet().
     */
    public final Map<String, LevelInfo> levels = new LinkedHashMap<String, LevelInfo>();

    ChapterConfig(Pack pack) {
        this.chapterName = pack.theme;
        this.challengeName = pack.name;
        this.name = pack.name;
        this.key = pack.key;
        this.title = pack.key;
        this.rewardCoins = pack.reward;
        for (Level level : pack.levels) {
            levels.put(level.key, new LevelInfo(level));
        }
    }
}
