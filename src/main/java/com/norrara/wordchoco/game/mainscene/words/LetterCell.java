/*
 * Represents one letter of a word, remembering the word it came from and its position there, plus
 * a mutable status. WordLetters creates these cells and drives their status through
 * applyStatusCode, which turns a word-level code into the cell's own value.
 */
package com.norrara.wordchoco.game.mainscene.words;

import android.text.TextUtils;

/**
 * Letter cell is a unit in word.
 */
public final class LetterCell {
    private final String letter;
    private final String word;
    private final int index;
    /**
     * Starts at 0 and holds either a raw value from setLetterStatus or a mapped one from
     * applyStatusCode.
     */
    private int letterStatus;

    public LetterCell(String letter, String word, int index) {
        this.letter = letter;
        this.word = word;
        this.index = index;
    }

    @Override
    public final String toString() {
        return "letter:" + letter + ", word:" + word  + ", index:" + index + ", letterStatus:" + letterStatus;
    }

    public final int getLetterStatus() {
        return letterStatus;
    }

    public final void setLetterStatus(int letterStatus) {
        this.letterStatus = letterStatus;
    }

    /**
     * Codes 0 to 2 pass through unchanged, 3 becomes 16 and 4 becomes 32; any other code leaves
     * the current status as it was.
     */
    public final void applyStatusCode(int statusCode) {
        switch (statusCode) {
            case 0:
                letterStatus = 0;
                break;
            case 1:
                letterStatus = 1;
                break;
            case 2:
                letterStatus = 2;
                break;
            case 3:
                letterStatus = 16;
                break;
            case 4:
                letterStatus = 32;
                break;
        }
    }

    public final String getLetter() {
        return letter;
    }

    public final String getWord() {
        return word;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * Two cells are equal only when word, letter, index and current status all match, so changing
     * a cell's status changes what it equals; TextUtils.equals treats two nulls as equal.
     */
    @Override
    public final boolean equals(Object object) {
        if (this==object) return true;
        if (object instanceof LetterCell) {
            LetterCell letterCell = (LetterCell) object;
            return (letterCell != null && TextUtils.equals(word, letterCell.word)
                    && TextUtils.equals(letter, letterCell.letter) && index == letterCell.index)
                    && letterStatus == letterCell.letterStatus;
        }
        // Any object that is not a LetterCell falls back to identity comparison, which is false
        // here because identity was already checked.
        return super.equals(object);
    }

}
