/*
 * Abstract base for the rules that judge submitted words in a level. It keeps the letter tiles,
 * the level words, the words already found, the latest hint letter revealed for each word, and a
 * count of misses in a row. Callers load state with initialize, then call the subclass's prepare,
 * then call checkWord for each guess. Results and board changes go out through PlayListener. The
 * hook methods accept every selection or do nothing by default, so a subclass overrides only the
 * ones it needs.
 */
package com.norrara.wordchoco.game.mainscene.play;

import android.text.TextUtils;
import android.util.SparseArray;

import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.words.WordBoard;
import com.norrara.wordchoco.game.mainscene.words.WordLetters;
import com.norrara.wordchoco.utils.EscapeProguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BasicPlayRule {

    /**
     * Counts misses in a row; both subclasses reset it on any other result and reveal a word when
     * it reaches 3.
     */
    protected int missCount = 0;

    /**
     * Replaced by the caller's own array in initialize rather than copied.
     */
    protected SparseArray<Letter> letters = new SparseArray<>();

    /**
     * Subclasses walk this by position with valueAt and by key with get, so its key order decides
     * which word is hinted or revealed first.
     */
    protected SparseArray<String> words = new SparseArray<>();

    protected List<String> foundWords = new ArrayList<>();

    /**
     * Maps a word to the furthest hint letter shown for it; showHint reads this and moves it
     * forward.
     */
    protected HashMap<String, Letter> wordLetters = new HashMap();

    protected PlayListener listener;

    /**
     * When true, a miss is checked against ExtraWordTracker and may become an extra-word result.
     */
    protected boolean checkDictionary = false;

    public abstract void prepare(WordBoard.WordSolution solution, Level2 level);

    public abstract int checkWord(String word);

    /**
     * Must run before prepare. It keeps the caller's letters array itself but a clone of words, so
     * later edits to the caller's words array do not reach this rule. Saved found words are
     * restored only for an uncleared level, so replaying a cleared level starts with none found.
     */
    public final void initialize(SparseArray<Letter> letters, SparseArray<String> words, Level2 level) {
        this.missCount = 0;
        this.foundWords.clear();
        this.letters.clear();
        this.words.clear();
        this.letters = letters;
        this.words = words.clone();
        List<String> wordArray  = null;
        if(!level.isLevelCleared()) {
            wordArray = level.getWordArray();
        }
        if(wordArray != null && wordArray.size() > 0) {
            for (String word : wordArray){
                this.foundWords.add(word);
            }
        }
    }

    public final void setListener(PlayListener listener) {
        this.listener = listener;
    }

    public boolean acceptsSelection(List<Letter> word) {
        return  true;
    }

    public boolean showHint() {
        return false;
    }

    public void revealNextWord() {

    }

    public final void setCheckDictionary(boolean checkDictionary) {
        this.checkDictionary = checkDictionary;
    }

    public void setTargetWord(String word) {

    }

    public void clearTargetWord() {

    }

    /**
     * A tile with its owning word and position; letter is a String, so one tile can hold several
     * characters. Constructors leave unset fields null or 0.
     */
    public static class Letter implements EscapeProguard {
        String word;
        String letter;
        int letterIndex;
        public Letter(String word, String letter, int index) {
            this.word = word;
            this.letter = letter;
            this.letterIndex = index;
        }
        public Letter(String word, String letter) {
            this.word = word;
            this.letter = letter;
        }
        public Letter(String letter, int index) {
            this.letter = letter;
            this.letterIndex = index;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getWord() {
            return word;
        }

        public int getLetterIndex() {
            return letterIndex;
        }

        public void setLetterIndex(int letterIndex) {
            this.letterIndex = letterIndex;
        }
        /**
         * Returns null for a null or empty word; for "abc" it returns three Letters, each with
         * word "abc", at indices 0, 1 and 2.
         */
        public static List<Letter> createFromWord(String word) {
            if(TextUtils.isEmpty(word)) {
                return null;
            }
            int count = word.length();
            List<Letter> letters = new ArrayList<>(count);
            for(int i = 0; i < count; i++) {
                Letter letter = new Letter(word, String.valueOf(word.charAt(i)), i);
                letters.add(letter);
            }
            return letters;
        }

        @Override
        public String toString() {
            return "{word:"+word+" letter:"+letter+" index:"+letterIndex+"}";
        }
    }

    /**
     * getCurrentWords lets a rule find the WordLetters shown on the board and change their
     * statuses before passing them back through onWordsChanged.
     */
    public interface PlayListener {
        void onWordResult(String word, int result);
        void onAllWordsFound();
        void onWordsChanged(List<WordLetters> wordArray);
        void onLetterRevealed(String word, Letter letter);
        List<WordLetters> getCurrentWords();
    }

}
