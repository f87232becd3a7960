/*
 * Carries one level's data entirely as text: answer and letter arrays plus key, keyword,
 * compliment and special keywords, special level and score. Instances come only from
 * Level.Builder, whose fields are public and also exposed through getters and chained setters.
 * Answers and letters are gathered as lists and turned into arrays only at build(). Pack.Builder
 * collects the finished Level objects.
 */
package model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("all")
public class Level {

    public String[] answers;

    public String complimentKeyword;

    public String key;

    public String keyword;

    public String[] letters;

    public String specialKeyword;

    public String specialLevel;

    /**
     * Score is stored as a String; nothing here parses or checks it as a number.
     */
    public String score;

    /**
     * The constructor is private, so build() is the only way to create a Level, and it fills every
     * field in this order.
     */
    private Level(final String[] answers, final String complimentKeyword, final String key, final String keyword, final String[] letters, final String specialKeyword, final String specialLevel, final String score) {
        this.answers = answers;
        this.complimentKeyword = complimentKeyword;
        this.key = key;
        this.keyword = keyword;
        this.letters = letters;
        this.specialKeyword = specialKeyword;
        this.specialLevel = specialLevel;
        this.score = score;
    }

    @Override
    public java.lang.String toString() {
        return "Level{" +//
                "answers=" + java.util.Arrays.toString(answers) +//
                ", complimentKeyword='" + complimentKeyword + '\'' +//
                ", key='" + key + '\'' +//
                ", keyword='" + keyword + '\'' +//
                ", letters=" + java.util.Arrays.toString(letters) +//
                ", specialKeyword='" + specialKeyword + '\'' +//
                ", specialLevel='" + specialLevel + '\'' +//
                ", score='" + score + '\'' +//
                '}';
    }

    public static Level.Builder newBuilder() {
        return new Level.Builder();
    }

    public static class Builder {

        public java.util.List<String> answers = new java.util.ArrayList<>();

        public String complimentKeyword;

        public String key;

        public String keyword;

        public java.util.List<String> letters = new java.util.ArrayList<>();

        public String specialKeyword;

        public String specialLevel;

        public String score;

        /**
         * Returns the live list, so adding to it changes what build() later copies.
         */
        public java.util.List<String> getAnswers() {
            return answers;
        }

        public Level.Builder setAnswers(java.util.List<String> answers) {

            this.answers = answers;

            return this;
        }

        /**
         * Appends to the current list. If setAnswers ran first, that list is the caller's, and a
         * fixed-size list such as one from Arrays.asList makes addAll throw
         * UnsupportedOperationException.
         */
        public Level.Builder addAllAnswers(java.util.List<String> answers) {

            this.answers.addAll(answers);

            return this;
        }

        public java.lang.String getComplimentKeyword() {
            return complimentKeyword;
        }

        public Level.Builder setComplimentKeyword(java.lang.String complimentKeyword) {

            this.complimentKeyword = complimentKeyword;

            return this;
        }

        public java.lang.String getKey() {
            return key;
        }

        public Level.Builder setKey(java.lang.String key) {

            this.key = key;

            return this;
        }

        public java.lang.String getKeyword() {
            return keyword;
        }

        public Level.Builder setKeyword(java.lang.String keyword) {

            this.keyword = keyword;

            return this;
        }

        public java.util.List<java.lang.String> getLetters() {
            return letters;
        }

        /**
         * Replaces the list object. Letters added earlier through addAllLetters are dropped unless
         * they are in the new list.
         */
        public Level.Builder setLetters(java.util.List<java.lang.String> letters) {

            this.letters = letters;

            return this;
        }

        /**
         * Appends in order and keeps duplicates, so adding the list ["a","b"] twice gives four
         * letters.
         */
        public Level.Builder addAllLetters(java.util.List<java.lang.String> letters) {

            this.letters.addAll(letters);

            return this;
        }

        public java.lang.String getSpecialKeyword() {
            return specialKeyword;
        }

        public Level.Builder setSpecialKeyword(java.lang.String specialKeyword) {

            this.specialKeyword = specialKeyword;

            return this;
        }

        public java.lang.String getSpecialLevel() {
            return specialLevel;
        }

        public Level.Builder setSpecialLevel(java.lang.String specialLevel) {

            this.specialLevel = specialLevel;

            return this;
        }

        public java.lang.String getScore() {
            return score;
        }

        public Level.Builder setScore(java.lang.String score) {

            this.score = score;

            return this;
        }

        public Level build() {

            // String fields pass through unchanged, so any that were never set stay null in the
            // Level. Only the two lists are converted, and an unset list becomes an empty array.
            Level level = new Level(answers.toArray(new String[answers.size()]), complimentKeyword, key, keyword, letters.toArray(new String[letters.size()]), specialKeyword, specialLevel, score);
            return level;
        }
    }
}
