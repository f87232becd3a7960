package com.norrara.wordchoco.game.mainscene.words;

/**
 * A letter of a special level's group word. Status 1 is the active letter (bird box), 2 a letter
 * still to come (choco box), 0 a letter passed.
 */
public final class LetterCell2 {
    private final String word;
    private final String letter;
    private final int index;
    private int status;

    public LetterCell2(String word, String letter, int index, int status) {
        this.word = word;
        this.letter = letter;
        this.index = index;
        this.status = status;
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

    public final int getStatus() {
        return status;
    }

    /**
     * The status under the name the saved level uses.
     */
    public final int getType() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
}
