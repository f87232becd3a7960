/*
 * Holds the saved progress of one word-puzzle level and converts it to and from a JSONObject: its
 * chapter, challenge and level position, a special flag, a cleared flag, and five lists of
 * letters, words, aliases, letter tiles and extra words. toJson writes the shared keys and then
 * calls writeExtraJson, so a subclass can add its own keys to the same object. fromJson picks
 * NormalLevel or SpecialLevel from the stored special flag, refills the lists and then calls
 * readExtraJson. The add methods keep the letter and word lists free of duplicates, while the
 * getters hand out the live lists.
 */
package com.norrara.wordchoco.game.mainscene.levelcache;

import android.text.TextUtils;

import com.norrara.wordchoco.game.mainscene.level.LetterLayout.LetterTile;
import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;
import com.norrara.wordchoco.game.mainscene.words.LetterCell;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract so that every stored level is a NormalLevel or a SpecialLevel; fromJson only ever
 * builds one of those two.
 */
public abstract class Level2 {
    /**
     * Chapter, challenge and level give the level's position; together with specialLevel they also
     * determine the name a level is stored under by LevelValues.
     */
    private int chapter;
    private int challenge;
    private int level;
    private boolean specialLevel;
    /**
     * Starts false and is set only by markCleared, or restored from level_cleared by fromJson.
     */
    private boolean levelCleared;

    /**
     * Filled through addLetter, which drops a cell equal in letter, word and index to one already
     * present.
     */
    private List<LetterCell> letters;
    private List<String> words;

    private List<String> aliases;

    /**
     * Letter tiles whose x and y are saved under the letter_rotate_center_angle and
     * letter_rotate_self_angle keys.
     */
    private List<LetterTile> letterStatuses;

    private List<String> extraWords;



    /**
     * Package-private, so levels are created only through NormalLevel, SpecialLevel or fromJson;
     * every list starts empty rather than null, which lets toJson iterate them without checks.
     */
    Level2(int chapter, int challenge, int level, boolean specialLevel) {
        this.chapter = chapter;
        this.challenge = challenge;
        this.level = level;
        this.specialLevel = specialLevel;
        this.levelCleared = false;
        this.letters = new ArrayList<>();
        this.words = new ArrayList<>();
        this.aliases = new ArrayList<>();
        this.letterStatuses = new ArrayList<>();
        this.extraWords = new ArrayList<>();
    }


    public final int getChapter() {
        return chapter;
    }

    public final int getChallenge() {
        return challenge;
    }

    public final int getLevel() {
        return level;
    }

    public final boolean isSpecialLevel() {
        return specialLevel;
    }

    public final boolean isLevelCleared() {
        return levelCleared;
    }

    /**
     * Nothing but fromJson can set the flag back to false.
     */
    public final void markCleared() {
        this.levelCleared = true;
    }

    /**
     * Returns null if a top-level key cannot be put or the extra word array fails; a failure in
     * any of the first four arrays only leaves that key out. Example: a fresh NormalLevel at
     * chapter 1, challenge 2, level 3 gives chapter 1, challenge 2, level 3, speciallevel false,
     * level_cleared false and five empty arrays.
     */
    public final JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("chapter", this.chapter);
            object.put("challenge", this.challenge);
            object.put("level", this.level);
            object.put("speciallevel", this.specialLevel);
            object.put("level_cleared", this.levelCleared);

            try {
                JSONArray jsonArray = new JSONArray();
                // Each cell becomes an object with word, letter and index, the same three fields
                // fromJson reads back.
                for (LetterCell cell : letters) {
                    String word = cell.getWord();
                    String letter = cell.getLetter();
                    int index = cell.getIndex();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("word", word);
                    jsonObject.put("letter", letter);
                    jsonObject.put("index", index);

                    jsonArray.put(jsonObject);
                }
                object.put("letter_array", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                JSONArray jsonArray = new JSONArray();
                for (String item : words) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("word", item);

                    jsonArray.put(jsonObject);
                }
                object.put("word_array", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                JSONArray jsonArray = new JSONArray();
                for (String item : aliases) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("alias", item);

                    jsonArray.put(jsonObject);
                }
                object.put("alias_array", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                JSONArray jsonArray = new JSONArray();
                // Only the tile's letter, its index, and its x and y are written; any other state
                // of the tile is not kept.
                for (LetterTile item : letterStatuses) {
                    String letter = item.getLetter().getLetter();
                    int index = item.getLetter().getLetterIndex();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("letter", letter);
                    jsonObject.put("index", index);
                    jsonObject.put("letter_rotate_center_angle", item.getX());
                    jsonObject.put("letter_rotate_self_angle", item.getY());

                    jsonArray.put(jsonObject);
                }
                object.put("letter_status_array", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONArray jsonArray = new JSONArray();
                for (String item : extraWords) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("word", item);

                    jsonArray.put(jsonObject);
                }
                object.put("extra_word_array", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                // Unlike the four sections above, a failure here abandons the whole object instead
                // of just omitting the key.
                return null;
            }



            // Called last, so the subclass sees every shared key already present and adds its own
            // beside them.
            writeExtraJson(object);


        } catch (JSONException e) {
            object = null;

            e.printStackTrace();
        }

        return object;
    }

    /**
     * Returns null when chapter, challenge, level, speciallevel or level_cleared is missing or of
     * the wrong type. The array keys are optional: a missing one is logged and leaves that list
     * empty, and a bad element inside one is logged and skipped while the rest still load.
     */
    public static Level2 fromJson(JSONObject jsonObject) {
        Level2 level2 = null;

        try {
            int chapter = jsonObject.getInt("chapter");
            int challenge = jsonObject.getInt("challenge");
            int level = jsonObject.getInt("level");
            boolean specialLevel = jsonObject.getBoolean("speciallevel");
            boolean level_cleared = jsonObject.getBoolean("level_cleared");


            // The stored flag decides the subclass, which in turn decides what readExtraJson
            // reads.
            if (!specialLevel) {
                level2 = new NormalLevel(chapter, challenge, level);
            } else {
                level2 = new SpecialLevel(chapter, challenge, level);
            }
            level2.levelCleared = level_cleared;


            try {
                JSONArray jsonArray = jsonObject.getJSONArray("letter_array");

                for (int n = 0; n < jsonArray.length(); n++) {
                    try {
                        JSONObject jsonObject2 = (JSONObject)jsonArray.get(n);
                        String word = jsonObject2.getString("word");
                        String letter = jsonObject2.getString("letter");
                        int index = jsonObject2.getInt("index");

                        // Goes through addLetter, so a cell equal to one already read is dropped;
                        // the constructor takes the letter before the word.
                        level2.addLetter(new LetterCell(letter, word, index));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONArray jsonArray = jsonObject.getJSONArray("word_array");

                List<String> words = new ArrayList<>();
                for (int n = 0; n < jsonArray.length(); n++) {
                    try {
                        JSONObject jsonObject2 = (JSONObject)jsonArray.get(n);
                        String word = jsonObject2.getString("word");

                        words.add(word);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Unlike letters, stored words are taken as they are, with duplicates kept.
                level2.words = words;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                JSONArray jsonArray = jsonObject.getJSONArray("alias_array");
                List<String> aliases = new ArrayList<>();
                for (int n = 0; n < jsonArray.length(); n++) {
                    try {
                        JSONObject jsonObject2 = (JSONObject)jsonArray.get(n);
                        String alias = jsonObject2.getString("alias");

                        aliases.add(alias);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                level2.aliases = aliases;
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                List<LetterTile> result = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("letter_status_array");

                for (int n = 0; n < jsonArray.length(); n++) {
                    try {
                        JSONObject jsonObject2 = (JSONObject)jsonArray.get(n);
                        String letter = jsonObject2.getString("letter");
                        int index = jsonObject2.getInt("index");
                        // Stored as JSON numbers and narrowed to float for the tile.
                        float x = (float) jsonObject2.getDouble("letter_rotate_center_angle");
                        float y = (float) jsonObject2.getDouble("letter_rotate_self_angle");

                        LetterTile item = new LetterTile(new BasicPlayRule.Letter(letter, index));
                        item.setX(x);
                        item.setY(y);

                        result.add(item);
                        // Assigned inside the loop, so the field changes only once an element
                        // parses; an empty or missing array leaves the constructor's empty list.
                        level2.letterStatuses = result;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            List<String> extraWords = new ArrayList<>();
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("extra_word_array");

                for (int n = 0; n < jsonArray.length(); n++) {
                    try {
                        JSONObject jsonObject2 = (JSONObject)jsonArray.get(n);
                        String word = jsonObject2.getString("word");

                        extraWords.add(word);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Assigned even when the array was missing, which leaves an empty list.
            level2.extraWords = extraWords;

            // Runs only after the shared fields are restored; SpecialLevel reads its own keys
            // here.
            level2.readExtraJson(jsonObject);
        } catch (JSONException e) {
            level2 = null;

            e.printStackTrace();
        }

        return level2;
    }




    /**
     * Returns the live list, so changes a caller makes are kept and later written by toJson.
     */
    public final List<LetterCell> getLetterArray() {
        return this.letters;
    }


    public final List<String> getWordArray() {
        return this.words;
    }



    /**
     * Returns false and adds nothing when a cell with equal letter, word and index is already
     * present, comparing with TextUtils.equals so two null strings count as equal; otherwise
     * appends the given cell object and returns true. Example: adding letter a, word cat, index 1
     * twice keeps one entry.
     */
    public final boolean addLetter(LetterCell letter) {

        boolean result = false;
        for (LetterCell item2 : letters) {
            if (TextUtils.equals(item2.getLetter(), letter.getLetter()) &&
                    TextUtils.equals(item2.getWord(), letter.getWord()) && item2.getIndex() == letter.getIndex()) {
                return result;
            }
        }
        LetterCell item = new LetterCell(letter.getLetter(), letter.getWord(), letter.getIndex());
        item.setLetterStatus(4);

        letters.add(letter);
        result = true;

        return result;
    }



    public final List<String> getAliasArray() {
        return this.aliases;
    }

    /**
     * Stores the caller's list reference itself; that list is what toJson later writes.
     */
    public final void setAliasArray(List<String> aliases) {
        this.aliases = aliases;
    }

    public final List<LetterTile> getLetterStatusArray() {
        return this.letterStatuses;
    }

    public final void setLetterStatusArray(List<LetterTile> letterTiles) {
        this.letterStatuses = letterTiles;
    }


    /**
     * indexOf compares with equals, so a word already in the list is ignored without any signal to
     * the caller.
     */
    public final void addWord(String word) {
        if (words.indexOf(word) < 0) {
            words.add(word);
        }
    }



    public final List<String> getExtraWordArray() {
        return extraWords;
    }



    /**
     * Called by toJson after the shared keys are written; implementations put their own keys into
     * the given object.
     */
    abstract protected void writeExtraJson(JSONObject jsonObject);

    /**
     * Called by fromJson on the newly built instance after the shared lists are filled.
     */
    abstract protected void readExtraJson(JSONObject jsonObject);
}
