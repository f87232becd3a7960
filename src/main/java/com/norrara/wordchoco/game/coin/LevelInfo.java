package com.norrara.wordchoco.game.coin;

import model.Level;

/**
 * One level of a pack as the game data file gives it. score is a number held as text.
 */
public class LevelInfo {

    public final String[] letters;
    public final String[] answers;
    public final String complimentKeyword;
    public final String specialKeyword;
    /**
     * Key of the special level attached to this level, or null.
     */
    public final String specialLevel;
    public final String score;

    LevelInfo(Level level) {
        this.letters = level.letters;
        this.answers = level.answers;
        this.complimentKeyword = level.complimentKeyword;
        this.specialKeyword = level.specialKeyword;
        this.specialLevel = level.specialLevel;
        this.score = level.score;
    }
}
