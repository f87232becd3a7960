/*
 * Splits a word into one LetterCell per character, each holding the word and its index. setStatus
 * records a word-level status and pushes it to every cell through applyStatusCode, while
 * setLetterStatus writes a raw status to one cell.
 */
package com.norrara.wordchoco.game.mainscene.words;

import java.util.ArrayList;
import java.util.List;

/**
 * The letters in a word.
 */
public final class WordLetters {
    private final String word;
    private final List<LetterCell> letters;
    private int status;

    public final List<LetterCell> getLetters() {
        return this.letters;
    }

    public WordLetters(String mWord) {
        String letter;
        this.word = mWord;
        this.status = 0;
        this.letters = new ArrayList();
        for (int i = 0; i < this.word.length(); i++) {
            // Splitting by char index means a character stored as a surrogate pair becomes two
            // cells.
            letter = this.word.substring(i, i + 1);
            letters.add(new LetterCell(letter, this.word, i));
        }
    }

    /**
     * The word keeps the code as given while cells get the mapped value, e.g. status 3 is stored
     * as 3 here and as 16 in each cell.
     */
    public final void setStatus(int status) {
        this.status = status;
        for (LetterCell letterCell : letters) {
            letterCell.applyStatusCode(status);
        }
    }

    public final int getStatus() {
        return this.status;
    }

    /**
     * Only the upper bound is checked, so an index past the end is ignored while a negative index
     * reaches List.get.
     */
    public final void setLetterStatus(int index, int status) {
        if (index <= letters.size() - 1) {
            letters.get(index).setLetterStatus(status);
        }
    }

    public final String getWord() {
        return this.word;
    }
}
