package com.norrara.wordchoco.game.coin;

import model.Special;

/**
 * The definition of a special level: its type is "line", "add" or "attach", its answers hold the
 * base level's answers and the new words.
 */
public class SpecialLevel {

    public final String[] letters;
    public final String[] answers;
    public final String type;
    public final String score;

    SpecialLevel(Special special) {
        this.letters = special.letters;
        this.answers = special.answers;
        this.type = special.specialType;
        this.score = special.score;
    }
}
