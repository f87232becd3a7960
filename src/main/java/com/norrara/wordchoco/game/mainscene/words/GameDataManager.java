/*
 * Builds playable word boards from the level data in GameDataProvider and walks the chapter,
 * challenge and level order. The lazily created singleton reads chapter names and five
 * challenge-name lists from app resources once. A level is found by matching chapter and challenge
 * names against the provider's packs, then taking the level at a position in that pack's level
 * map. createLevel turns a keyed special level into a grouped board and loadLevel builds a plain
 * or item board. The navigation methods compare indexes with the sizes of those lists and maps,
 * and GameData carries a position as a Parcelable.
 */
package com.norrara.wordchoco.game.mainscene.words;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.coin.ChapterConfig;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.LevelInfo;
import com.norrara.wordchoco.game.coin.SpecialLevel;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;
import com.norrara.wordchoco.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class GameDataManager {

    private static GameDataManager instance;
    private final GameDataProvider repository;
    /**
     * Chapter names in resource order; a chapter's position in this list is its chapterIndex.
     */
    private final ArrayList<String> chapterNames;
    /**
     * Challenge names per chapter, keyed 0 to 4 by the constructor. Other methods read it with
     * valueAt, which equals the key lookup because the keys run consecutively from 0.
     */
    private final SparseArray<List<String>> challengeNames;


    /**
     * Creates the instance on the first call, checking again under the class lock before
     * constructing it.
     */
    public static GameDataManager getInstance(){
        if (instance == null) {
            synchronized (GameDataManager.class) {
                if (instance == null) {
                    instance = new GameDataManager();
                }
                return instance;
            }
        }
        return instance;
    }

    /**
     * Returns the field itself, so any change a caller makes is seen by every later index lookup.
     */
    public final ArrayList<String> getChapterNames() {
        return GameDataManager.this.chapterNames;
    }

    public final SparseArray<List<String>> getChallengeNames() {
        return GameDataManager.this.challengeNames;
    }

    /**
     * Only five challenge lists are loaded, so only chapter positions 0 to 4 have challenge names.
     */
    private GameDataManager() {
        synchronized (GameDataManager.class) {
            this.repository = GameDataProvider.getInstance();
            this.chapterNames = new ArrayList<String>();
            Collections.addAll(this.chapterNames, App.getInstance().getResources().getStringArray(R.array.chapter_name_array));
            this.challengeNames = new SparseArray<List<String>>();
            String[] array_1 = App.getInstance().getResources().getStringArray(R.array.challenge_1_name_array);
            List<String> list_1 = new ArrayList<String>();
            Collections.addAll(list_1, array_1);
            this.challengeNames.put(0, list_1);
            String[] array_2 = App.getInstance().getResources().getStringArray(R.array.challenge_2_name_array);
            List<String> list_2 = new ArrayList<String>();
            Collections.addAll(list_2, array_2);
            this.challengeNames.put(1, list_2);
            String[] array_3 = App.getInstance().getResources().getStringArray(R.array.challenge_3_name_array);
            List<String> list_3 = new ArrayList<String>();
            Collections.addAll(list_3, array_3);
            this.challengeNames.put(2, list_3);
            String[] array_4 = App.getInstance().getResources().getStringArray(R.array.challenge_4_name_array);
            List<String> list_4 = new ArrayList<String>();
            Collections.addAll(list_4, array_4);
            this.challengeNames.put(3, list_4);
            String[] array_5 = App.getInstance().getResources().getStringArray(R.array.challenge_5_name_array);
            List<String> list_5 = new ArrayList<String>();
            Collections.addAll(list_5, array_5);
            this.challengeNames.put(4, list_5);
        }
    }

    /**
     * Builds the grouped board for a "line" special level. It handles letters, answers,
     * special-word groups, bird count and score the same way as the add/attach branch of
     * createLevel. It also adds an adjacency map in which every letter but the last forms a ring
     * and links to the last letter. Returns null when a special word is needed but none can be
     * picked.
     */
    private static WordBoard buildLineLevel(WordBoard flaged, SpecialLevel specialLevel, com.norrara.wordchoco.game.mainscene.levelcache.SpecialLevel specialStatuses) {
        WordBoard board = new GroupedWordBoard(flaged.getWidth(), flaged.getHeight(), flaged.getStage());
        //letters
        SparseArray<String> letters = new SparseArray<String>();
        SparseArray<String> answers = new SparseArray<String>();
        String[] answerss = specialLevel.answers;
        for (int i = 0; i < answerss.length; i++) {
            answers.put(i, answerss[i]);
        }
        String[] letterss = specialLevel.letters;
        for (int i = 0; i < letterss.length; i++) {
            letters.put(i, letterss[i]);
        }
        board.load(letters, answers);
        // Words already found on the base board count as solved in the graph and are skipped when
        // the special word is picked.
        List<String> solvedWords = new ArrayList<String>();
        for (int i = 0; i < flaged.getWords().size(); i++) {
            solvedWords.add(flaged.getWords().valueAt(i));
        }
        LetterGraph graph = new LetterGraph(solvedWords);
        List<LetterCell2> letterCell2s = new ArrayList<LetterCell2>();
        List<LetterCell2> groups = letterCell2s;
        // Groups stay empty unless the status object marks a special level. Saved groups are
        // reused, so the same special word is kept across reloads.
        if (specialStatuses != null && specialStatuses.isSpecialLevel()) {
            groups = specialStatuses.getSpecialStatuses();
            if (groups == null || groups.size() <= 0) {
                RandomUtils randomUtils = new RandomUtils();
                // Picks the index-th unsolved answer, counting from 1, hence the floor of 1. E.g.
                // 6 answers with 2 solved call nextRandomInt(3); a result of 0 becomes 1, which is
                // the first unsolved answer.
                int index = randomUtils.nextRandomInt(answers.size() - flaged.getWords().size() - 1);
                index = Math.max(index, 1);
                int ins = 0;
                String specialword = null;
                for (int i = 0; i < answers.size(); i++) {
                    String k = answers.get(i);
                    if (solvedWords.indexOf(k) < 0) {
                        ins++;
                        if (ins == index) {
                            specialword = k;
                            break;
                        }
                    }
                }
                // The first letter gets the arguments 0 and 1; every other letter gets its
                // position and 2. The list is stored back in the status object before it is used.
                if (specialword != null) {
                    for (int i = 0; i < specialword.length(); i++) {
                        if (i == 0) {
                            letterCell2s.add(new LetterCell2(specialword, specialword.substring(i, i + 1), 0, 1));
                        } else {
                            letterCell2s.add(new LetterCell2(specialword, specialword.substring(i, i + 1), i, 2));
                        }
                    }
                    specialStatuses.setSpecialStatuses(letterCell2s);
                    groups = letterCell2s;
                } else {
                    // No unsolved answer sits at that position, so no board is returned.
                    return null;
                }
            }
            // The bird count is copied onto the board only while the level is not cleared.
            if (!specialStatuses.isLevelCleared()) {
                board.setExtraCount(specialStatuses.getBirdCount());
            }
        }
        graph.setGroups(groups);
        //adjacency
        HashMap<BasicPlayRule.Letter, List<BasicPlayRule.Letter>> adjacency = new HashMap<BasicPlayRule.Letter, List<BasicPlayRule.Letter>>();
        // The last letter is the shared neighbour of all the others and gets no adjacency entry of
        // its own.
        BasicPlayRule.Letter endletter = new BasicPlayRule.Letter(letterss[letterss.length - 1], letterss.length - 1);
        // Builds a ring over indexes 0 to n-2. With 5 letters, 0 links to 3 and 1, and 3 links to
        // 2 and then wraps to 0; each letter also links to 4.
        for (int i = 0; i < letterss.length - 1; i++) {
            int pre;
            if (i == 0) {
                pre = letterss.length - 2;
            } else {
                pre = i - 1;
            }
            int nxt = i < letterss.length - 2 ? i + 1 : 0;
            BasicPlayRule.Letter lt = new BasicPlayRule.Letter(letterss[i], i);
            BasicPlayRule.Letter lt_pre = new BasicPlayRule.Letter(letterss[pre], pre);
            BasicPlayRule.Letter lt_nxt = new BasicPlayRule.Letter(letterss[nxt], nxt);
            List<BasicPlayRule.Letter> neighbors = new ArrayList<BasicPlayRule.Letter>();
            neighbors.add(lt_pre);
            neighbors.add(lt_nxt);
            neighbors.add(endletter);
            adjacency.put(lt, neighbors);
        }
        // The adjacency is sized by the full letter count, so the last letter is included.
        graph.buildAdjacency(letters.size(), adjacency);
        board.setSolution(graph);
        board.setWrongCount(Integer.valueOf(specialLevel.score).intValue());
        return board;
    }

    /**
     * Looks up the special level by key and dispatches on its type. "line" goes to buildLineLevel,
     * and "add" and "attach" build a grouped board without adjacency. Any other type, a missing
     * level or a missing type gives null. The base board supplies width, height, stage and the
     * words already solved.
     */
    public final WordBoard createLevel(WordBoard flaged, String key, com.norrara.wordchoco.game.mainscene.levelcache.SpecialLevel specialStatuses) {
        WordBoard board = null;
        SpecialLevel specialLevel = repository.getSpecial(key);
        if(specialLevel == null || specialLevel.type == null){
            return null;
        }
        switch (specialLevel.type) {
            case "line":
                board = buildLineLevel(flaged, specialLevel, specialStatuses);
                break;
            case "add":
            case "attach":
                // Follows the same steps as buildLineLevel up to the groups, but sets no adjacency
                // on the graph.
                board = new GroupedWordBoard(flaged.getWidth(), flaged.getHeight(), flaged.getStage());
                //letters
                SparseArray<String> letters = new SparseArray<String>();
                SparseArray<String> answers = new SparseArray<String>();
                String[] answerss = specialLevel.answers;
                for (int i = 0; i < answerss.length; i++) {
                    answers.put(i, answerss[i]);
                }
                String[] letterss = specialLevel.letters;
                for (int i = 0; i < letterss.length; i++) {
                    letters.put(i, letterss[i]);
                }
                board.load(letters, answers);
                List<String> solvedWords = new ArrayList<String>();
                for (int i = 0; i < flaged.getWords().size(); i++) {
                    solvedWords.add(flaged.getWords().valueAt(i));
                }
                LetterGraph graph = new LetterGraph(solvedWords);
                //groups
                List<LetterCell2> letterCell2s = new ArrayList<LetterCell2>();
                List<LetterCell2> groups = letterCell2s;
                if (specialStatuses != null && specialStatuses.isSpecialLevel()) {
                    groups = specialStatuses.getSpecialStatuses();
                    if (groups == null || groups.size() <= 0) {
                        RandomUtils randomUtils = new RandomUtils();
                        int index = randomUtils.nextRandomInt(answers.size() - flaged.getWords().size() - 1);
                        index = Math.max(index, 1);
                        int ins = 0;
                        String specialword = null;
                        for (int i = 0; i < answers.size(); i++) {
                            String k = answers.get(i);
                            if (solvedWords.indexOf(k) < 0) {
                                ins++;
                                if (ins == index) {
                                    specialword = k;
                                    break;
                                }
                            }
                        }
                        if (specialword != null) {
                            for (int i = 0; i < specialword.length(); i++) {
                                if (i == 0) {
                                    letterCell2s.add(new LetterCell2(specialword, specialword.substring(i, i + 1), 0, 1));
                                } else {
                                    letterCell2s.add(new LetterCell2(specialword, specialword.substring(i, i + 1), i, 2));
                                }
                            }
                            specialStatuses.setSpecialStatuses(letterCell2s);
                            groups = letterCell2s;
                        } else {
                            // Returns null rather than the partly built board when no special word
                            // could be picked.
                            return null;
                        }
                    }
                    if (!specialStatuses.isLevelCleared()) {
                        board.setExtraCount(specialStatuses.getBirdCount());
                    }
                }
                graph.setGroups(groups);
                board.setSolution(graph);
                board.setWrongCount(Integer.valueOf(specialLevel.score).intValue());
                break;
        }

        return board;
    }


    /**
     * Uses the last pack whose chapter and challenge names both match, then takes the level at
     * levelIndex in the key order of its level map. Returns null for an unknown pack, an index
     * past the end or a missing LevelInfo. levelIndex must not be negative, since only the upper
     * bound is checked.
     */
    public final WordBoard loadLevel(String chapterName, String challengeName, int levelIndex) {

        ChapterConfig packConfig = null;
        ChapterConfig[] packs = this.repository.getPacks();

        boolean valid = false;
        for (ChapterConfig cfg : packs) {
            if (TextUtils.equals(chapterName, cfg.chapterName) && TextUtils.equals(challengeName, cfg.challengeName)) {
                valid = true;
                packConfig = cfg;
            }
        }
        if (valid && levelIndex <= packConfig.levels.size() - 1) {

            // The index becomes a key through keySet order, so level numbering follows whatever
            // order that map iterates in.
            Set<String> keys_levels = packConfig.levels.keySet();
            List<String> keyList_levels = new ArrayList<String>();
            keyList_levels.addAll(keys_levels);
            String levelName = keyList_levels.get(levelIndex);

            LevelInfo info = packConfig.levels.get(levelName);
            if (info != null) {
                WordBoard board;

                SparseArray<String> letters = new SparseArray<String>();
                SparseArray<String> answers = new SparseArray<String>();
                String[] answerss = info.answers;
                for (int i = 0; i < answerss.length; i++) {
                    answers.put(i, answerss[i]);
                }
                String[] letterss = info.letters;
                for (int i = 0; i < letterss.length; i++) {
                    letters.put(i, letterss[i]);
                }
                // Both indexes come from the resource name lists, not from the pack, so the names
                // must appear there as well.
                int chapterIndex = this.chapterNames.indexOf(chapterName);
                int challengeIndex = this.challengeNames.valueAt(chapterIndex).indexOf(challengeName);
                // Either keyword produces an item board; when both are set, the compliment keyword
                // takes precedence.
                if (info.complimentKeyword != null || info.specialKeyword != null) {
                    int itemCount = 0;
                    ItemSolution solution = new ItemSolution();
                    List<LetterPosition> lps = new ArrayList<LetterPosition>();
                    if (info.complimentKeyword != null && info.complimentKeyword.length() > 0) {
                        // Gives one position, the first letter, and a hint count of
                        // getBonusCost(1).
                        itemCount = GameDataProvider.getBonusCost(1);
                        String k = info.complimentKeyword.substring(0, 1);
                        LetterPosition lpt = new LetterPosition(info.complimentKeyword, k, 0);
                        lps.add(lpt);
                    } else if (info.specialKeyword != null && info.specialKeyword.length() > 0) {
                        String k = info.specialKeyword;
                        // Gives one position per letter; e.g. a 4-letter keyword yields positions
                        // 0 to 3 and getBonusCost(4) hints.
                        itemCount = GameDataProvider.getBonusCost(k.length());
                        for(int i=0;i<k.length();i++){
                            LetterPosition lpt = new LetterPosition(info.specialKeyword, info.specialKeyword.substring(i,i+1), i);
                            lps.add(lpt);
                        }
                    }
                    // If the non-null keywords are all empty, the item board still gets an empty
                    // item list and a hint count of 0.
                    solution.setItems(lps);
                    board = new ItemWordBoard(chapterIndex, challengeIndex, levelIndex);
                    board.load(letters, answers);
                    board.setSolution(solution);
                    board.setHintCount(itemCount);
                    board.setWrongCount(Integer.valueOf(info.score).intValue());
                    // A non-empty specialLevel marks the board solved and stores that value as its
                    // hint; plain boards below follow the same rule.
                    if (info.specialLevel != null && info.specialLevel.length() > 0) {
                        board.markSolved();
                        board.setHint(info.specialLevel);
                    }
                } else {
                    board = new WordBoard(chapterIndex, challengeIndex, levelIndex);
                    board.load(letters, answers);
                    board.setWrongCount(Integer.valueOf(info.score).intValue());
                    if (info.specialLevel != null && info.specialLevel.length() > 0) {
                        board.markSolved();
                        board.setHint(info.specialLevel);
                    }
                }
                return board;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the position after the given one: the next level in the same pack, else level 0 of
     * the next challenge, else challenge 0, level 0 of the next chapter, else null. It also
     * returns null for an unknown pack or an out-of-range level. The pack is matched by the names
     * GameData resolves from the indexes.
     */
    public final GameData nextLevel(int chapterIndex, int challengeIndex, int levelIndex) {

        GameData current = new GameData(chapterIndex, challengeIndex, levelIndex);
        ChapterConfig packConfig = null;
        ChapterConfig[] packs = this.repository.getPacks();

        boolean valid = false;
        for (ChapterConfig cfg : packs) {
            if (TextUtils.equals(current.chapterName, cfg.chapterName) && TextUtils.equals(current.challengeName, cfg.challengeName)) {
                valid = true;
                packConfig = cfg;
            }
        }
        if (valid && current.levelIndex <= packConfig.levels.size() - 1) {
            // E.g. with 10 levels, index 8 returns 9, and index 9 moves on to the next challenge.
            if (current.levelIndex < packConfig.levels.size() - 1) {
                return new GameData(chapterIndex, challengeIndex, levelIndex + 1);
            } else {
                if (hasMoreChallenges(chapterIndex, challengeIndex)) {
                    return new GameData(chapterIndex, challengeIndex + 1, 0);
                } else {
                    if (hasMoreChapters(chapterIndex)) {
                        return new GameData(chapterIndex + 1, 0, 0);
                    }
                    return null;

                }
            }
        } else {
            return null;
        }

    }

    /**
     * Uses the same pack lookup as nextLevel. Returns true only at the last level of the last
     * challenge of the last chapter. Every other valid position, an unknown pack or an
     * out-of-range level gives false.
     */
    public final boolean hasNext(int chapterIndex, int challengeIndex, int levelIndex) {

        GameData current = new GameData(chapterIndex, challengeIndex, levelIndex);
        ChapterConfig packConfig = null;
        ChapterConfig[] packs = this.repository.getPacks();

        boolean valid = false;
        for (ChapterConfig cfg : packs) {
            if (TextUtils.equals(current.chapterName, cfg.chapterName) && TextUtils.equals(current.challengeName, cfg.challengeName)) {
                valid = true;
                packConfig = cfg;
            }
        }
        if (valid && current.levelIndex <= packConfig.levels.size() - 1) {
            if (current.levelIndex < packConfig.levels.size() - 1) {
                return false;
            } else {
                if (hasMoreChallenges(chapterIndex, challengeIndex)) {
                    return false;
                } else {
                    if (hasMoreChapters(chapterIndex)) {
                        return false;
                    }
                    return true;

                }
            }
        } else {
            return false;
        }

    }

    /**
     * True when challengeIndex is the last challenge of its chapter, whatever the level. The pack
     * must exist and levelIndex must be within its range.
     */
    public final boolean hasNextInChallenge(int chapterIndex, int challengeIndex, int levelIndex) {

        GameData current = new GameData(chapterIndex, challengeIndex, levelIndex);
        ChapterConfig packConfig = null;
        ChapterConfig[] packs = this.repository.getPacks();

        boolean valid = false;
        for (ChapterConfig cfg : packs) {
            if (TextUtils.equals(current.chapterName, cfg.chapterName) && TextUtils.equals(current.challengeName, cfg.challengeName)) {
                valid = true;
                packConfig = cfg;
            }
        }
        if (valid && current.levelIndex <= packConfig.levels.size() - 1) {
            if (hasMoreChallenges(chapterIndex, challengeIndex)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * True only when levelIndex is the last level of the matching pack; false for earlier levels,
     * an unknown pack or an index past the end.
     */
    public final boolean hasNextInChapter(int chapterIndex, int challengeIndex, int levelIndex) {

        GameData current = new GameData(chapterIndex, challengeIndex, levelIndex);
        ChapterConfig packConfig = null;
        ChapterConfig[] packs = this.repository.getPacks();

        boolean valid = false;
        for (ChapterConfig cfg : packs) {
            if (TextUtils.equals(current.chapterName, cfg.chapterName) && TextUtils.equals(current.challengeName, cfg.challengeName)) {
                valid = true;
                packConfig = cfg;
            }
        }
        if (valid && current.levelIndex <= packConfig.levels.size() - 1) {
            if (current.levelIndex < packConfig.levels.size() - 1) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * Reads this chapter's list with valueAt, so chapterIndex must be a valid position in
     * challengeNames. With 5 names, index 3 gives true and 4 gives false.
     */
    private static boolean hasMoreChallenges(int chapterIndex, int challengeIndex) {
        return challengeIndex < GameDataManager.getInstance().challengeNames.valueAt(chapterIndex).size() - 1;
    }

    /**
     * True unless chapterIndex is the last position in chapterNames or beyond it.
     */
    private static boolean hasMoreChapters(int chapterIndex) {
        return chapterIndex < GameDataManager.getInstance().chapterNames.size() - 1;
    }

    public final boolean isValidWord(String word) {
        return this.repository.isDictionaryWord(word);
    }


    /**
     * Unlike loadLevel, stops at the first matching pack. Returns its LevelInfo values in key
     * iteration order, or null when no pack matches.
     */
    public final List<LevelInfo> getChapterPuzzles(final GameData data) {
        ChapterConfig packConfig = null;
        ChapterConfig[] packs = this.repository.getPacks();
        for (ChapterConfig cfg : packs) {
            if (TextUtils.equals(data.chapterName, cfg.chapterName) && TextUtils.equals(data.challengeName, cfg.challengeName)) {
                packConfig = cfg;
                break;
            }
        }
        if (packConfig != null) {
            Set<String> keys_levels = packConfig.levels.keySet();
            List<String> keyList_levels = new ArrayList<String>();
            keyList_levels.addAll(keys_levels);
            List<LevelInfo> list = new ArrayList<LevelInfo>();
            for (String key : keyList_levels) {
                list.add(packConfig.levels.get(key));
            }
            return list;
        }

        return null;
    }

    /**
     * Identifies a level by chapter, challenge and level, holding both the indexes and the names.
     * Each constructor fills in the missing side through resolveNames. -1 and null mark an unset
     * value.
     */
    public static class GameData implements Parcelable {
        int chapterIndex = -1;
        int challengeIndex = -1;
        int levelIndex = -1;
        String chapterName = null;
        String challengeName = null;

        /**
         * Reads the fields in the order writeToParcel writes them, three ints then two strings;
         * changing one order requires changing the other.
         */
        protected GameData(Parcel in) {
            chapterIndex = in.readInt();
            challengeIndex = in.readInt();
            levelIndex = in.readInt();
            chapterName = in.readString();
            challengeName = in.readString();
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(chapterIndex);
            dest.writeInt(challengeIndex);
            dest.writeInt(levelIndex);
            dest.writeString(chapterName);
            dest.writeString(challengeName);

        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GameData> CREATOR = new Creator<GameData>() {
            @Override
            public GameData createFromParcel(Parcel in) {
                return new GameData(in);
            }

            @Override
            public GameData[] newArray(int size) {
                return new GameData[size];
            }
        };

        public final int getChapterIndex() {
            return GameData.this.chapterIndex;
        }

        public final int getChallengeIndex() {
            return GameData.this.challengeIndex;
        }

        public final int getLevelIndex() {
            return GameData.this.levelIndex;
        }

        public final String getChapterName() {
            return GameData.this.chapterName;
        }

        public final String getChallengeName() {
            return GameData.this.challengeName;
        }


        public GameData(int chapterIndex, int challengeIndex, int levelIndex) {
            this.chapterIndex = chapterIndex;
            this.challengeIndex = challengeIndex;
            this.levelIndex = levelIndex;
            this.chapterName = null;
            this.challengeName = null;
            resolveNames();
        }

        /**
         * chapterIndex and challengeIndex keep their -1 field defaults here, and that tells
         * resolveNames to look them up from the names.
         */
        public GameData(String chapterName, String challengeName, int levelIndex) {
            this.chapterName = chapterName;
            this.challengeName = challengeName;
            this.levelIndex = levelIndex;
            resolveNames();

        }

        /**
         * Fills the names from the indexes when chapterName is null, or the indexes from the names
         * when chapterIndex is negative. A failed lookup, such as an out-of-range index, is
         * swallowed. The fields are then left as they were or partly filled, e.g. chapterName set
         * but challengeName still null.
         */
        private void resolveNames() {
            GameDataManager manager = GameDataManager.getInstance();
            if (this.chapterName == null) {
                try {
                    this.chapterName = manager.getChapterNames().get(this.chapterIndex);
                    this.challengeName = manager.getChallengeNames().valueAt(this.chapterIndex).get(this.challengeIndex);
                } catch (Exception e) {
                }

            } else {
                if (this.chapterIndex < 0) {
                    try {
                        this.chapterIndex = manager.getChapterNames().indexOf(this.chapterName);
                        this.challengeIndex = manager.getChallengeNames().valueAt(this.chapterIndex).indexOf(this.challengeName);
                    } catch (Exception e) {
                    }

                }
            }
        }


        /**
         * All five fields must match; names are compared with equals, and null equals only null.
         * hashCode mixes the same fields, so equal objects hash alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            GameData gameData = (GameData) o;

            if (GameData.this.chapterIndex != gameData.chapterIndex) return false;
            if (GameData.this.challengeIndex != gameData.challengeIndex) return false;
            if (GameData.this.levelIndex != gameData.levelIndex) return false;
            if (GameData.this.chapterName != null ? !GameData.this.chapterName.equals(gameData.chapterName) : gameData.chapterName != null)
                return false;
            return GameData.this.challengeName != null ? GameData.this.challengeName.equals(gameData.challengeName) : gameData.challengeName == null;

        }

        @Override
        public int hashCode() {
            int result = GameData.this.chapterIndex;
            result = 31 * result + GameData.this.challengeIndex;
            result = 31 * result + GameData.this.levelIndex;
            result = 31 * result + (GameData.this.chapterName != null ? GameData.this.chapterName.hashCode() : 0);
            result = 31 * result + (GameData.this.challengeName != null ? GameData.this.challengeName.hashCode() : 0);
            return result;
        }


    }

    /**
     * True only when the second state is special, the first is not, and chapter, challenge and
     * level are equal.
     */
    public static boolean isSameState(Level2 first, Level2 second) {
        return second.isSpecialLevel() && first.getChapter() == second.getChapter() && first.getChallenge() == second.getChallenge() && first.getLevel() == second.getLevel() && !first.isSpecialLevel();

    }
}
