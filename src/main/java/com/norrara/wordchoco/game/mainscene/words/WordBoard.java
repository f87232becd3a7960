/*
 * Models a level: its width, height and stage, letters keyed by position, the answer words sorted
 * shortest first, and per-level counters for hints, wrong entries and extra words plus a solved
 * flag and a hint word. load fills letters and words from sparse arrays, re-keying both from 0.
 * Subclasses override setSolution and getSolution to hold a solution; here setSolution stores
 * nothing and getSolution returns null. WordSolution is an empty base type the solution classes
 * extend, and LengthComparator sets the word order.
 */
package com.norrara.wordchoco.game.mainscene.words;

import android.util.SparseArray;

import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WordBoard {
    private SparseArray<String> words;
    private SparseArray<BasicPlayRule.Letter> letterMap;

    private final int stage;
    private final int width;
    private final int height;

    private int extraCount;
    private int hintCount;
    private int wrongCount;
    private boolean solved;
    private String hint;

    public WordBoard(int width, int height, int stage) {
        this.stage = stage;
        this.width = width;
        this.height = height;
        letterMap = new SparseArray<BasicPlayRule.Letter>();
        words = new SparseArray<String>();
        hintCount = 0;
        wrongCount = 0;
        extraCount = 0;
        solved = false;
        hint = null;
    }

    /**
     * Both maps are cleared first, so a second load replaces rather than merges; letters are
     * re-keyed 0..n-1 in source key order with each Letter carrying that new index, e.g. keys
     * {5:"b",9:"a"} become {0:Letter("b",0),1:Letter("a",1)}.
     */
    public final void load(SparseArray<String> sLetterMap, SparseArray<String> sWords) {
        letterMap.clear();
        words.clear();
        int size = sLetterMap.size();
        for (int index = 0; index < size; index++) {
            String letter = sLetterMap.valueAt(index);
            letterMap.put(index, new BasicPlayRule.Letter(letter, index));
        }
        List list = new ArrayList();
        int size2 = sWords.size();
        for (int i2 = 0; i2 < size2; i2++) {
            list.add(sWords.valueAt(i2));
        }
        // Sorting before re-keying gives the word order by length, e.g. {"TEA","AT","EAT"} is
        // stored as 0:"AT", 1:"EAT", 2:"TEA".
        Collections.sort(list, new LengthComparator());
        int size3 = list.size();
        for (int i22 = 0; i22 < size3; i22++) {
            String word = (String) list.get(i22);
            words.put(i22, word);
        }
    }

    /**
     * Does nothing here; boards that keep a solution override it.
     */
    public void setSolution(WordSolution solution) {
    }

    public WordSolution getSolution() {
        return null;
    }

    public static class WordSolution {
    }

    /**
     * Orders by length first and then by String.compareTo, which is case-sensitive; equal words
     * compare as 0, so duplicates stay side by side and each gets its own key.
     */
    public final static class LengthComparator implements Comparator {
        @Override
        public final int compare(Object obj1, Object obj2) {
            String word1 = (String) obj1;
            String word2 = (String) obj2;
            if (word1.length() > word2.length()) {
                return 1;
            }
            if (word1.length() < word2.length()) {
                return -1;
            }
            return word1.compareTo(word2);
        }
    }

    public final int getStage() {
        return stage;
    }

    public final int getWidth() {
        return width;
    }

    public final SparseArray<BasicPlayRule.Letter> getLetterMap() {
        return letterMap;
    }

    public final SparseArray<String> getWords() {
        return words;
    }

    public final int getHeight() {
        return height;
    }

    public final int getHintCount() {
        return hintCount;
    }

    public final void setHintCount(int hintCount) {
        this.hintCount = hintCount;
    }

    public final int getWrongCount() {
        return wrongCount;
    }

    public final void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public final int getExtraCount() {
        return extraCount;
    }

    public final void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public final boolean isSolved() {
        return solved;
    }

    /**
     * There is no matching call to clear the flag, so a board stays solved once marked.
     */
    public final void markSolved() {
        solved = true;
    }

    public final String getHint() {
        return hint;
    }

    public final void setHint(String hintWord) {
        hint = hintWord;
    }
}
