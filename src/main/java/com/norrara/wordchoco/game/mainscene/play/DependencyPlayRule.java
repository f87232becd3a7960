/*
 * Plays special levels in which words unlock one after another. A LetterGraph solution supplies
 * graph words, which are left out of the completion count, and groups (LetterCell2) that step
 * letter by letter through the word being unlocked. prepare restores saved state from a
 * SpecialLevel and must follow initialize, because it scans the letters that initialize sets for
 * multi-character tiles. checkWord sorts each guess into a result code. advanceGroup moves the
 * active group one letter on; at the last letter it calls revealNext, which picks the next unfound
 * word, updates board statuses through the listener, and saves the session with LevelStore.
 */
package com.norrara.wordchoco.game.mainscene.play;

import android.text.TextUtils;

import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.levelcache.LevelStore;
import com.norrara.wordchoco.game.mainscene.levelcache.SpecialLevel;
import com.norrara.wordchoco.game.mainscene.words.ExtraWordTracker;
import com.norrara.wordchoco.game.mainscene.words.LetterCell2;
import com.norrara.wordchoco.game.mainscene.words.LetterCell;
import com.norrara.wordchoco.game.mainscene.words.LetterGraph;
import com.norrara.wordchoco.game.mainscene.words.WordBoard;
import com.norrara.wordchoco.game.mainscene.words.WordLetters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DependencyPlayRule extends BasicPlayRule {

    /**
     * Set only when the level passed to prepare is a SpecialLevel; it is the target of every save.
     */
    private SpecialLevel session;
    private LetterGraph dependency;
    /**
     * True when any letter tile holds more than one character; showHint then reveals an extra
     * character so the whole tile shows.
     */
    private boolean hasMultiLetterWord = false;

    /**
     * Words already passed along the chain; revealNext never picks one of these as the next word.
     */
    private ArrayList<String> usedWords = new ArrayList<>();

    @Override
    public void prepare(WordBoard.WordSolution solution, Level2 level) {
        // Cleared on each prepare so that restoring the saved passed words below does not add them
        // twice.
        usedWords.clear();
        hasMultiLetterWord = false;
        if(level instanceof SpecialLevel) {
            this.session = (SpecialLevel) level;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("matchedDependency:").append(level);
        if(this.session != null) {
            List<String> flyWords = this.session.getFlyPassedWords();
            if(flyWords != null) {
                for(String fWord : flyWords) {
                    usedWords.add(fWord);
                }
            }
            // Restores saved hint progress per word, so showHint continues from the letters
            // already revealed.
            List<LetterCell> letters = level.getLetterArray();
            if(letters != null) {
                for(LetterCell letter : letters) {
                    Letter lt = new Letter(letter.getLetter(), letter.getIndex());
                    this.wordLetters.put(letter.getWord(), lt);
                }
            }
            for(int i = 0; i < this.letters.size(); i++) {
                Letter specialLetter = this.letters.valueAt(i);
                if(specialLetter.getLetter().length() > 1) {
                    hasMultiLetterWord = true;
                    break;
                }
            }
        }
        // Only a LetterGraph solution turns on path checks and group handling; otherwise
        // dependency keeps whatever it held before.
        if(solution != null && solution instanceof LetterGraph) {
            this.dependency = (LetterGraph) solution;
        }
    }

    @Override
    public boolean acceptsSelection(List<Letter> word) {
        // With no graph, or before the graph is ready, any path of letters is accepted; after that
        // the graph decides.
        if(this.dependency == null) {
            return true;
        }
        if(!this.dependency.isReady()) {
            return true;
        }
        return this.dependency.isValidPath(word);
    }

    public int checkWord(String word) {
        // 1 miss, 2 already found or a dependency word, 4 found a group word, 6 found,
        // 5 new extra word, 7 extra word found before
        int result = 2;
        // A guess listed among the graph words keeps result 2 whether or not it was found before,
        // and is never added to foundWords.
        boolean dependency = false;
        if(this.dependency.getWords() != null && this.dependency.getWords().size() > 0) {
            if(this.dependency.getWords().indexOf(word) >= 0) {
                dependency = true;
            }
        }
        if(foundWords.indexOf(word) < 0 && !dependency) {
            result = 1;
            final int count = this.words.size();
            for(int i = 0; i < count; i++) {
                String w = this.words.valueAt(i);
                if(TextUtils.equals(w, word)) {
                    foundWords.add(w);
                    // A found word counts as a group word (result 4) only while there is no
                    // session or it is uncleared, and only if it matches some group's word.
                    if((this.session == null || !this.session.isLevelCleared())
                            && this.dependency.getGroups() != null && this.dependency.getGroups().size() > 0) {
                        for(LetterCell2 group : this.dependency.getGroups()) {
                            if(TextUtils.equals(group.getWord(), word)) {
                                dependency = true;
                                result = 4;
                                break;
                            }
                        }
                    }
                    if(!dependency) {
                        result = 6;
                    }
                    break;
                }
            }
        }

        // Only a plain miss is looked up in the dictionary; a valid word seen before gives 7, a
        // new one is recorded and gives 5.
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

        // Only result 1 counts toward the limit. For miss, miss, miss the third call reveals a
        // word and resets; a 5 or 7 in between resets the count.
        if(result != 1) {
            missCount = 0;
        } else {
            missCount++;
        }
        if(missCount == 3) {
            revealNextWord();
            missCount = 0;
        }
        if(listener != null) {
            listener.onWordResult(word, result);
            // Graph words are never found, so the goal leaves them out: with 8 words of which 2
            // are graph words, completion fires once foundWords holds 6.
            if(foundWords.size() == (words.size() - this.dependency.getWords().size())) {
                listener.onAllWordsFound();
            }
        }
        return result;
    }

    /**
     * Shared guard for revealNext and advanceGroup: needs a graph, an uncleared session and a
     * non-null group list.
     */
    private boolean canAdvanceDependency() {
        return (this.dependency != null) && (!this.session.isLevelCleared()) && (dependency.getGroups() != null);
    }

    /**
     * Returns the last group with status 1, the active one, or null when no group is active.
     */
    private LetterCell2 findActiveGroup() {
        LetterCell2 target = null;
        List<LetterCell2> groups = dependency.getGroups();
        for(LetterCell2 group: groups) {
            if(group.getStatus() == 1) {
                target = group;
            }
        }
        return target;
    }

    /**
     * Ends the current chain word and starts the next. A letterGroupStatus of 4 marks the finished
     * word whole (status 2); any other value, such as the 6 from advanceGroup, sets each of its
     * letters to status 1.
     */
    public void revealNext(int letterGroupStatus) {
        if(!canAdvanceDependency()) {
            return;
        }
        List<LetterCell2> groups = dependency.getGroups();
        LetterCell2 target = findActiveGroup();
        if(target != null) {
            // The search for the next word starts just after the finished word's position in
            // words.
            final int size = this.words.size();
            String dependWord = target.getWord();
            int found = -1;
            for(int i = 0; i < size; i++) {
                if(TextUtils.equals(dependWord, this.words.valueAt(i))) {
                    found = i;
                    break;
                }
            }
            // Recorded before the search so that the wrap-around pass cannot pick the finished
            // word again.
            usedWords.add(dependWord);
            if(found >= 0) {
                String nextWord = null;
                List<String> wordArray = this.dependency.getWords();
                // First pass looks after the finished word, skipping graph, found and used words.
                // For words [A, B, C, D] with C finished and D found, this pass finds nothing, and
                // the second pass picks A if A is free.
                for(int i = found + 1; i < size; i++) {
                    String candidate = this.words.valueAt(i);
                    if(wordArray != null && wordArray.size() > 0) {
                        if(wordArray.indexOf(candidate) >= 0) {
                            continue;
                        }
                    }
                    if(this.foundWords != null && this.foundWords.size() > 0) {
                        if(this.foundWords.indexOf(candidate) >= 0) {
                            continue;
                        }
                    }
                    if(usedWords.contains(candidate)){
                        continue;
                    }

                    nextWord = candidate;
                    break;
                }
                if(nextWord == null) {
                    for(int i = 0; i < size; i++) {
                        String candidate = this.words.valueAt(i);
                        if(wordArray != null && wordArray.size() > 0) {
                            if(wordArray.indexOf(candidate) >= 0) {
                                continue;
                            }
                        }
                        if(this.foundWords != null && this.foundWords.size() > 0) {
                            if(this.foundWords.indexOf(candidate) >= 0) {
                                continue;
                            }
                        }
                        if(usedWords.contains(candidate)){
                            continue;
                        }
                        nextWord = candidate;
                        break;
                    }
                }
                // No word is left, so the group list is emptied, ending the chain, and only the
                // finished word's display is updated.
                if(nextWord == null) {
                    groups.clear();
                    if(listener != null) {
                        WordLetters wordLetters = null;
                        List<WordLetters> wordLettersArray = listener.getCurrentWords();
                        for(WordLetters ltrs: wordLettersArray) {
                            if(TextUtils.equals(dependWord, ltrs.getWord())) {
                                wordLetters = ltrs;
                                break;
                            }
                        }
                        if(wordLetters != null) {
                            if(letterGroupStatus == 4){
                                wordLetters.setStatus(2);
                            } else {
                                List<LetterCell> letters = wordLetters.getLetters();
                                for(LetterCell ltr : letters) {
                                    int status = ltr.getLetterStatus();
                                    if(status == 2 && status == 4) {
                                        continue;
                                    }
                                    wordLetters.setLetterStatus(ltr.getIndex(), 1);
                                }
                            }
                        }
                        if(wordLetters != null) {
                            List<WordLetters> sentWords = new ArrayList<>();
                            sentWords.add(wordLetters);
                            notifyWords(sentWords);
                        }
                    }
                } else {
                    // A new group is built per character of the next word, with the first active
                    // (1) and the rest waiting (2); "cat" gives c:1, a:2, t:2.
                    groups.clear();
                    for(int i = 0; i < nextWord.length(); i++) {
                        int status = 2;
                        if(i == 0) {
                            status = 1;
                        }
                        LetterCell2 newGroup = new LetterCell2(nextWord, nextWord.substring(i, i+1), i, status);
                        groups.add(newGroup);
                    }
                    WordLetters wordLetters = null;
                    WordLetters groupLetters = null;
                    if(listener != null) {
                        List<WordLetters> wordLettersArray = listener.getCurrentWords();
                        for(WordLetters ltrs: wordLettersArray) {
                            if(TextUtils.equals(dependWord, ltrs.getWord())) {
                                wordLetters = ltrs;
                                break;
                            }
                        }
                        if(wordLetters != null) {
                            if(letterGroupStatus == 4){
                                wordLetters.setStatus(2);
                            } else {
                                List<LetterCell> letters = wordLetters.getLetters();
                                for(LetterCell ltr : letters) {
                                    int status = ltr.getLetterStatus();
                                    if(status == 2 && status == 4) {
                                        continue;
                                    }
                                    wordLetters.setLetterStatus(ltr.getIndex(), 1);
                                }
                            }
                        }
                        // The next word's board letters mirror the new groups: 16 for the first
                        // letter and 32 for the rest.
                        for(WordLetters ltrs: wordLettersArray) {
                            if(TextUtils.equals(nextWord, ltrs.getWord())) {
                                groupLetters = ltrs;
                                break;
                            }
                        }
                        if(groupLetters != null) {
                            for(int i = 0; i < nextWord.length(); i++) {
                                if(i == 0) {
                                    groupLetters.setLetterStatus(i, 16);
                                } else {
                                    groupLetters.setLetterStatus(i, 32);
                                }
                            }
                        }
                    }

                    List<WordLetters> sentWords = new ArrayList<>();
                    if(wordLetters != null) {
                        sentWords.add(wordLetters);
                    }
                    sentWords.add(groupLetters);
                    notifyWords(sentWords);
                }

                // Saves the finished word as fly-passed, which prepare later restores into
                // usedWords, and stores the current groups.
                if(this.session != null) {
                    this.session.addFlyPassedWord(dependWord);
                    this.session.setSpecialStatuses(groups);
                    new LevelStore().save(this.session);
                }
            }
        }

    }

    /**
     * Moves the active marker one letter on. For the groups of "cat" with index 0 active, groups 0
     * and 1 become statuses 0 and 1, and board letters 0, 1 and 2 become 1, 16 and 32. When the
     * active group is the word's last letter, control passes to revealNext(6).
     */
    public void advanceGroup() {

        if(!canAdvanceDependency()) {
            return;
        }
        List<LetterCell2> groups = dependency.getGroups();
        LetterCell2 target = findActiveGroup();
        if(target != null) {
            int index = groups.indexOf(target);
            if((target.getWord().length() -1) == target.getIndex()) {
                revealNext(6);
                return;
            }
            for(int i = 0; i < groups.size(); i++) {
                LetterCell2 group = groups.get(i);
                if(i <= index) {
                    group.setStatus(0);
                } else if(i == (index + 1)) {
                    group.setStatus(1);
                }
            }

            if(listener != null) {
                WordLetters wordLetters = null;
                List<WordLetters> wordLettersArray = listener.getCurrentWords();
                // wordLetters is reset to null after each non-matching item, so after the loop it
                // is non-null only if the word was found on the board.
                Iterator<WordLetters> itWords = wordLettersArray.iterator();
                while(itWords.hasNext()) {
                    wordLetters = itWords.next();
                    if(TextUtils.equals(target.getWord(), wordLetters.getWord())) {
                        for(int i = 0; i < target.getWord().length(); i++) {
                            if(i <= index) {
                                wordLetters.setLetterStatus(i, 1);
                            } else if(i == (index + 1)) {
                                wordLetters.setLetterStatus(i, 16);
                            } else {
                                wordLetters.setLetterStatus(i, 32);
                            }
                        }
                        break;
                    }
                    wordLetters = null;
                }
                if(wordLetters != null) {
                    List<WordLetters> sentWords = new ArrayList<>();
                    sentWords.add(wordLetters);
                    notifyWords(sentWords);
                }
            }
            // Saves the moved statuses so a reload restores the same active letter.
            if(this.session != null) {
                this.session.setSpecialStatuses(groups);
                new LevelStore().save(this.session);
            }
        }
    }

    private void notifyWords(List<WordLetters> words) {
        if(listener != null) {
            listener.onWordsChanged(words);
        }
    }

    /**
     * Called after three misses. It looks up words by keys 0, 1, 2 and so on, and sends status 5
     * for the first word that is neither found nor a graph word.
     */
    @Override
    public void revealNextWord() {
        List<String> hintWords = null;
        if(this.dependency != null && this.dependency.getWords() != null && this.dependency.getWords().size() > 0) {
            hintWords = this.dependency.getWords();
        }
        for(int i = 0; i < this.words.size(); i++) {
            String hideWord = this.words.get(i);
            if(foundWords.indexOf(hideWord) >= 0) {
                continue;
            }
            if(hintWords != null) {
                if(hintWords.indexOf(hideWord) >= 0) {
                    continue;
                }
            }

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

    /**
     * Reveals one letter, position by position: for each i up to the length of the last word in
     * words, it scans the words and serves the first one that still lacks letter i. With "to" and
     * "cat" and nothing shown yet, calls reveal 't', then 'c', then 'o'. Every word gets its first
     * letter before any word gets a second.
     */
    @Override
    public boolean showHint() {
        boolean revealed = false;
        String hideWord = null;

        String longWord = this.words.valueAt(this.words.size() - 1);
        int size = longWord.length();

        Letter hideLetter = null;
        for(int i = 0; i < size; i++) {
            for(int j = 0; j < this.words.size(); j++) {
                String hWord = this.words.get(j);
                if(foundWords.indexOf(hWord) >= 0) {
                    continue;
                }
                if(this.dependency.getWords() != null && this.dependency.getWords().size() > 0) {
                    if(this.dependency.getWords().indexOf(hWord) >= 0) {
                        continue;
                    }
                }

                if(i > hWord.length() -1) {
                    continue;
                }

                hideLetter = this.wordLetters.get(hWord);
                if(hideLetter == null) {
                    hideWord = hWord;
                    hideLetter = new Letter(hideWord.substring(0, 1), 0);
                    this.wordLetters.put(hWord, hideLetter);
                    revealed = true;
                    break;
                } else {
                    if(hideLetter.getLetterIndex() < i) {
                        hideWord = hWord;
                        hideLetter = new Letter(hideWord.substring(i, i+1), i);
                        this.wordLetters.put(hWord, hideLetter);
                        revealed = true;
                        break;
                    }
                }
            }
            if(revealed) {
                break;
            }
        }

        // If the revealed index is where the first multi-character tile starts in the word, the
        // next character is revealed too and stored as progress: tile "qu" in "quit" at index 0
        // also reveals 'u' at 1.
        if(revealed) {
            if(listener != null) {
                listener.onLetterRevealed(hideWord, hideLetter);
                if(hasMultiLetterWord) {
                    Letter specialLetter = null;
                    for(int i = 0; i < this.letters.size(); i++) {
                        specialLetter = this.letters.valueAt(i);
                        if(specialLetter.getLetter().length() > 1) {
                            break;
                        }
                        specialLetter = null;
                    }
                    if(specialLetter != null) {
                        int specialIndex = hideWord.indexOf(specialLetter.getLetter());
                        if(specialIndex >= 0) {
                            if(hideLetter.getLetterIndex() == specialIndex) {
                                int nextIndex = specialIndex + 1;
                                Letter nextLetter = new Letter(hideWord.substring(nextIndex, nextIndex+1), nextIndex);
                                this.wordLetters.put(hideWord, nextLetter);
                                listener.onLetterRevealed(hideWord, nextLetter);
                            }
                        }
                    }
                }
            }
        }

        return revealed;
    }
}
