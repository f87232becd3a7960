/*
 * A Level2 for special levels that also keeps the words already flown past, a list of LetterCell2
 * letter states and a bird count. writeExtraJson adds these to the object built by Level2.toJson
 * under fly_passed_array, special_status_array and bird_count. readExtraJson restores them when
 * Level2.fromJson rebuilds a level whose stored special flag is true.
 */
package com.norrara.wordchoco.game.mainscene.levelcache;

import com.norrara.wordchoco.game.mainscene.words.LetterCell2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpecialLevel extends Level2 {

    /**
     * 特殊关卡已飞字
     */
    private ArrayList<String> flyPassedWords = new ArrayList<>();

    /**
     * 特殊关卡字母状态
     */
    private List<LetterCell2> specialStatuses = new ArrayList<>();

    /**
     * 小鸟的数量
     */
    private int birdCount = 0;



    /**
     * Always passes true as the special flag, so the isSpecialLevel checks in this class always
     * pass.
     */
    public SpecialLevel(int chapter, int challenge, int level) {
        super(chapter, challenge, level, true);
    }




    /**
     * Returns true only when the word was not yet present and has been appended; a repeat returns
     * false and leaves the list unchanged.
     */
    public final boolean addFlyPassedWord(String word) {
        boolean result = false;

        if (isSpecialLevel()) {
            if (flyPassedWords == null) {
                flyPassedWords = new ArrayList<>();
            }

            if (flyPassedWords.indexOf(word) < 0) {
                flyPassedWords.add(word);

                result = true;
            }
        }

        return result;
    }


    /**
     * Stores the given list itself, replacing any earlier one, and returns true.
     */
    public final boolean setSpecialStatuses(List<LetterCell2> list) {
        boolean result = false;

        if (!isSpecialLevel()) {
            result = false;
        } else {
            if (specialStatuses == null) {
                specialStatuses = new ArrayList<>();
            }
            specialStatuses = list;

            result = true;
        }

        return result;
    }





    /**
     * Both arrays share one try, so a failure while writing fly_passed_array also leaves
     * special_status_array out; bird_count is written separately and survives either failure.
     */
    @Override
    protected final void writeExtraJson(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (String item : flyPassedWords) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("word", item);

                jsonArray.put(jsonObject2);
            }
            jsonObject.put("fly_passed_array", jsonArray);

            JSONArray jsonArray1 = new JSONArray();
            // Each state keeps word, letter, index and type, the four fields readExtraJson reads
            // back.
            for (LetterCell2 item : specialStatuses) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("word", item.getWord());
                jsonObject2.put("letter", item.getLetter());
                jsonObject2.put("index", item.getIndex());
                jsonObject2.put("type", item.getType());

                jsonArray1.put(jsonObject2);
            }

            jsonObject.put("special_status_array", jsonArray1);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            jsonObject.put("bird_count", birdCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * If fly_passed_array is missing, the special statuses are not read either, and both keep
     * their current values; a bad element in either array is logged and skipped. A missing
     * bird_count keeps the current count, which is 0 on a level just built by fromJson.
     */
    @Override
    protected final void readExtraJson(JSONObject jsonObject) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("fly_passed_array");
            ArrayList<String> list = new ArrayList<>();
            for (int n = 0; n < jsonArray.length(); n++) {
                try {
                    JSONObject jsonObject2 = (JSONObject)jsonArray.get(n);
                    String word = jsonObject2.getString("word");

                    list.add(word);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            flyPassedWords = list;

            JSONArray jsonArray1 = jsonObject.getJSONArray("special_status_array");
            List<LetterCell2> the_specialStatuses = new ArrayList<>();
            for (int n = 0; n < jsonArray1.length(); n++) {
                try {
                    JSONObject jsonObject2 = (JSONObject)jsonArray1.get(n);
                    String word = jsonObject2.getString("word");
                    String letter = jsonObject2.getString("letter");
                    int index = jsonObject2.getInt("index");
                    int type = jsonObject2.getInt("type");

                    // LetterCell2 takes the word before the letter, the opposite of the LetterCell
                    // constructor used in Level2.fromJson.
                    LetterCell2 item = new LetterCell2(word, letter, index, type);
                    the_specialStatuses.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            setSpecialStatuses(the_specialStatuses);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            birdCount = jsonObject.getInt("bird_count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns the live list; words a caller adds to it are written by writeExtraJson.
     */
    public final ArrayList<String> getFlyPassedWords() {
        return flyPassedWords;
    }


    /**
     * 获取字母状况
     *
     * @return 字母状况
     */
    public final List<LetterCell2> getSpecialStatuses() {
        return specialStatuses;
    }


    /**
     * 获取小鸟数量
     *
     * @return 小鸟数量
     */
    public final int getBirdCount() {
        return birdCount;
    }

    /**
     * No range check: any int is stored and written as bird_count.
     */
    public final void setBirdCount(int birdCount) {
        this.birdCount = birdCount;
    }
}
