package com.norrara.wordchoco.game.mainscene.words;

/**
 * A star letter of a level: the letter at index of word on the board.
 */
public final class LetterPosition {
    private final String word;
    private final String letter;
    private final int index;

    public LetterPosition(String word, String letter, int index) {
        this.word = word;
        this.letter = letter;
        this.index = index;
    }

    public LetterPosition(LetterPosition other) {
        this(other.word, other.letter, other.index);
    }

    public final String getWord() {
        return word;
    }

    public final String getLetter() {
        return letter;
    }

    public final int getIndex() {
        return index;
    }
}
