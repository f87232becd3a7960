/*
 * Hands out praise words from the stimulate_array string resource in round-robin order and
 * decides, from two counters, when one is due. recordCorrect builds a streak and clears
 * praiseCount; nextWordIfDue then returns a word after a streak of five, or once praiseCount
 * reaches three. getDrawableForWord maps a returned word back to an image by its position in the
 * same array. The singleton keeps the cursor across resets, so the cycle continues where it
 * stopped.
 */
package com.norrara.wordchoco.game.mainscene.words;

import android.text.TextUtils;
import android.util.SparseArray;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;

public class StimulateWordPicker {

    private static StimulateWordPicker instance;

    /**
     * Keyed 0 to n-1 in resource order, so valueAt and the key are the same position.
     */
    private final SparseArray<String> words;
    private int cursor;
    /**
     * Number of recordCorrect calls since the last word request cleared it.
     */
    private int streak;
    /**
     * Cleared by recordCorrect and increased by every word request.
     */
    private int praiseCount;

    public static StimulateWordPicker getInstance() {
        if (instance == null) {
            synchronized (StimulateWordPicker.class) {
                if (instance == null) {
                    instance = new StimulateWordPicker();
                }
            }
        }
        return instance;
    }

    private StimulateWordPicker() {
        synchronized (StimulateWordPicker.class) {
            String[] stimulates = App.getInstance().getResources().getStringArray(R.array.stimulate_array);
            this.words = new SparseArray();
            for (int i = 0; i < stimulates.length; i++) {
                this.words.put(i, stimulates[i]);
            }
            this.cursor = 0;
            this.praiseCount = 0;
            this.streak = 0;
        }
    }

    /**
     * Finds the first array position equal to word; positions 0 to 9 map to drawables, while a
     * word not in the array or at position 10 or later gives 0.
     */
    public static int getDrawableForWord(String word) {
        int index = -1;
        String[] stimulates = App.getInstance().getResources().getStringArray(R.array.stimulate_array);
        for (int i = 0; i < stimulates.length; i++) {
            if (TextUtils.equals(stimulates[i], word)) {
                index = i;
                break;
            }
        }
        switch (index) {
            case 0:
                return R.drawable.stimulate_word_delicious;
            case 1:
                return R.drawable.stimulate_word_fascinating;
            case 2:
                return R.drawable.stimulate_word_chocolicious;
            case 3:
                return R.drawable.stimulate_word_iincredible;
            case 4:
                return R.drawable.stimulate_word_wonderful;
            case 5:
                return R.drawable.stimulate_word_bbeautiful;
            case 6:
                return R.drawable.stimulate_word_yummy;
            case 7:
                return R.drawable.stimulate_word_tasty;
            case 8:
                return R.drawable.stimulate_word_chocotastic;
            case 9:
                return R.drawable.stimulate_word_fresh;
            default:
                return 0;
        }
    }

    private String doGetStimulateWord() {
        String word = this.words.valueAt(this.cursor);
        // Wraps to the start, e.g. with 10 words a cursor of 9 returns the tenth word and moves
        // back to 0.
        this.cursor = (this.cursor + 1) % this.words.size();
        return word;
    }

    public final String nextStimulateWord() {
        this.streak = 0;
        this.praiseCount++;
        return doGetStimulateWord();
    }

    /**
     * After five recordCorrect calls the streak is 5 and a word is returned; otherwise praiseCount
     * must climb to 3 with no recordCorrect in between, so the third request returns a word and so
     * does each later one until recordCorrect clears the count.
     */
    public final String nextWordIfDue() {
        if (this.streak >= 5) {
            this.streak = 0;
            this.praiseCount++;
            return doGetStimulateWord();
        }
        this.streak = 0;
        this.praiseCount++;
        if (this.praiseCount >= 3) {
            return doGetStimulateWord();
        }
        return null;
    }

    public final void recordCorrect() {
        this.praiseCount = 0;
        this.streak++;
    }

    /**
     * Leaves cursor alone, so the next word follows the one last handed out.
     */
    public final void reset() {
        this.praiseCount = 0;
        this.streak = 0;
    }
}
