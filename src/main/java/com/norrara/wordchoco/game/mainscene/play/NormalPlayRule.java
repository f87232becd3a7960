/*
 * Judges guesses in ordinary levels. Words named by the items of an ItemSolution return 3 instead
 * of 0 when found, while the level is uncleared. After setTargetWord, checkWord accepts only that
 * word, skipping miss counting and dictionary checks, until clearTargetWord. prepare restores
 * saved hint letters from the level. showHint and revealNextWord pick words by key order, as in
 * the dependency rule, but without filtering graph words.
 */
package com.norrara.wordchoco.game.mainscene.play;

import android.text.TextUtils;

import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.words.ExtraWordTracker;
import com.norrara.wordchoco.game.mainscene.words.ItemSolution;
import com.norrara.wordchoco.game.mainscene.words.LetterCell;
import com.norrara.wordchoco.game.mainscene.words.LetterPosition;
import com.norrara.wordchoco.game.mainscene.words.WordBoard;
import com.norrara.wordchoco.game.mainscene.words.WordLetters;

import java.util.ArrayList;
import java.util.List;

public final class NormalPlayRule extends BasicPlayRule {

    private Level2 rule;

    private String targetWord;

    /**
     * One LetterPosition per solution item, built with its item constructor; filled in prepare and
     * read by checkWord.
     */
    private List<LetterPosition> matchedDependency = new ArrayList<>();

    @Override
    public void prepare(WordBoard.WordSolution solution, Level2 rule) {
        this.matchedDependency.clear();
        this.rule = rule;
        List<LetterCell> letters = rule.getLetterArray();
        if(letters != null) {
            for(LetterCell letter : letters) {
                Letter lt = new Letter(letter.getLetter(), letter.getIndex());
                this.wordLetters.put(letter.getWord(), lt);
            }
        }

        // Any other solution, or none, leaves this list empty, so no found word gives result 3.
        if(solution != null && solution instanceof ItemSolution) {
            List<LetterPosition> items = ((ItemSolution)solution).getItems();
            if(items != null && items.size() != 0) {
                for(LetterPosition item : items) {
                    LetterPosition lp = new LetterPosition(item);
                    this.matchedDependency.add(lp);
                }
            }
        }
    }

    @Override
    public int checkWord(String word) {
        // 0 found, 1 miss, 2 already found, 3 found a dependency word,
        // 5 new extra word, 7 extra word found before
        int result = 2;

        // In target mode a found word returns 2 and any other guess 1. Only the target returns 0,
        // adds every matching entry to foundWords and notifies the listener; misses here change
        // neither missCount nor the listener.
        if(!TextUtils.isEmpty(targetWord)) {
            if(foundWords.indexOf(word) < 0) {
                if(TextUtils.equals(word, targetWord)) {
                    result = 0;
                    final int count = this.words.size();
                    for(int i = 0; i < count; i++) {
                        String w = this.words.valueAt(i);
                        if(TextUtils.equals(w, word)) {
                            foundWords.add(w);
                        }
                    }
                    if(listener != null) {
                        listener.onWordResult(word, result);
                        if(foundWords.size() == words.size()) {
                            listener.onAllWordsFound();
                        }
                    }
                } else {
                    result = 1;
                }
            }
            return result;
        }

        if(foundWords.indexOf(word) < 0) {
            result = 1;
            boolean dependency = false;
            final int count = this.words.size();
            for(int i = 0; i < count; i++) {
                String w = this.words.valueAt(i);
                if(TextUtils.equals(w, word)) {
                    foundWords.add(w);
                    // Result 3 applies only while there is no level or it is uncleared; after
                    // clearing, these words return 0.
                    if(this.rule == null || !this.rule.isLevelCleared()) {
                        for(LetterPosition lp : this.matchedDependency) {
                            if(TextUtils.equals(lp.getWord(), word)) {
                                dependency = true;
                                result = 3;
                                break;
                            }
                        }
                    }
                    if(!dependency) {
                        result = 0;
                    }
                    break;
                }
            }
        }
        // Same dictionary fallback as the dependency rule: 7 for a known extra word, 5 for a newly
        // recorded one.
        if(result == 1 && checkDictionary) {
            if(ExtraWordTracker.getInstance().isValidWord(word)) {
                if(ExtraWordTracker.getInstance().containsWord(word)) {
                    result = 7;
                } else {
                    ExtraWordTracker.getInstance().addWord(word);
                    result = 5;
                }
            }
        }
        if(result != 1) {
            missCount = 0;
        } else {
            missCount++;
        }
        // The third miss in a row reveals a word and starts the count again.
        if(missCount == 3) {
            revealNextWord();
            missCount = 0;
        }
        if(listener != null) {
            listener.onWordResult(word, result);
            // Completion needs every entry in words, since this rule has no graph words to leave
            // out.
            if(foundWords.size() == words.size()) {
                listener.onAllWordsFound();
            }
        }
        return result;
    }

    /**
     * Looks up words by keys 0, 1, 2 and so on, and sends status 5 for the first unfound one;
     * called after three misses.
     */
    @Override
    public void revealNextWord() {
        for(int i = 0; i < words.size(); i++) {
            String hideWord = words.get(i);
            if(foundWords.indexOf(hideWord) <0) {
                if(listener != null) {
                    WordLetters wordLetters = new WordLetters(hideWord);
                    wordLetters.setStatus(5);
                    List<WordLetters> wordArray = new ArrayList<>();
                    wordArray.add(wordLetters);
                    listener.onWordsChanged(wordArray);
                }
                break;
            }

        }
    }

    /**
     * Reveals breadth-first across unfound words, bounded by the length of the last word in words.
     * With "to" and "cat" and no saved hints, calls reveal 't', 'c', then 'o'. It returns false
     * when no word still lacks a letter.
     */
    @Override
    public boolean showHint() {
        boolean revealed = false;
        String hideWord = null;

        String longWord = words.valueAt(words.size() - 1);
        int size = longWord.length();

        Letter hideLetter = null;
        for(int i = 0; i < size; i++) {
            for(int j = 0; j < words.size(); j++) {
                String hWord = words.get(j);
                if(foundWords.indexOf(hWord) >= 0) {
                    continue;
                }
                if(i > hWord.length() -1) {
                    continue;
                }
                hideLetter = wordLetters.get(hWord);
                if(hideLetter == null) {
                    hideWord = hWord;
                    hideLetter = new Letter(hideWord.substring(0, 1), 0);
                    wordLetters.put(hWord, hideLetter);
                    revealed = true;
                    break;
                } else {
                    if(hideLetter.getLetterIndex() < i) {
                        hideWord = hWord;
                        hideLetter = new Letter(hideWord.substring(i, i+1), i);
                        wordLetters.put(hWord, hideLetter);
                        revealed = true;
                        break;
                    }
                }
            }
            if(revealed) {
                break;
            }
        }

        if(revealed) {
            if(listener != null) {
                listener.onLetterRevealed(hideWord, hideLetter);
            }
        }

        return revealed;
    }

    /**
     * Puts checkWord into target mode until clearTargetWord; an empty word leaves normal mode on.
     */
    @Override
    public void setTargetWord(String word) {
        this.targetWord = word;
    }

    @Override
    public void clearTargetWord() {
        this.targetWord = null;
    }
}
