/*
 * Holds a special record: answer and letter arrays plus key, keyword, specialType and score
 * strings. Its layout follows Level but has no compliment keyword or special level, and adds
 * specialType instead. The Builder offers chained setters and list appenders but no getters.
 * build() copies the lists into arrays and leaves any unset strings null.
 */
package model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

@SuppressWarnings("all")
public class Special {

    public String[] answers;

    public String key;

    public String keyword;

    public String[] letters;

    public String specialType;

    /**
     * Kept as text, like Level.score; no numeric checks happen here.
     */
    public String score;

    private Special(final String[] answers, final String key, final String keyword, final String[] letters, final String specialType, final String score) {
        this.answers = answers;
        this.key = key;
        this.keyword = keyword;
        this.letters = letters;
        this.specialType = specialType;
        this.score = score;
    }

    @Override
    public java.lang.String toString() {
        return "Special{" +//
                "answers=" + java.util.Arrays.toString(answers) +//
                ", key='" + key + '\'' +//
                ", keyword='" + keyword + '\'' +//
                ", letters=" + java.util.Arrays.toString(letters) +//
                ", specialType='" + specialType + '\'' +//
                ", score='" + score + '\'' +//
                '}';
    }

    public static Special.Builder newBuilder() {
        return new Special.Builder();
    }

    public static class Builder {

        public java.util.List<String> answers = new java.util.ArrayList<>();

        public String key;

        public String keyword;

        public java.util.List<String> letters = new java.util.ArrayList<>();

        public String specialType;

        public String score;

        /**
         * Stores the given list by reference, so a later addAllAnswers appends into the caller's
         * list.
         */
        public Special.Builder setAnswers(java.util.List<java.lang.String> answers) {

            this.answers = answers;

            return this;
        }

        /**
         * Accepts any Collection, including a Set, and appends its elements in that collection's
         * iteration order.
         */
        public Special.Builder addAllAnswers(java.util.Collection<java.lang.String> answers) {

            this.answers.addAll(answers);

            return this;
        }

        public Special.Builder setKey(java.lang.String key) {

            this.key = key;

            return this;
        }

        public Special.Builder setKeyword(java.lang.String keyword) {

            this.keyword = keyword;

            return this;
        }

        public Special.Builder setLetters(java.util.List<java.lang.String> letters) {

            this.letters = letters;

            return this;
        }

        /**
         * Adds after the letters already present; it never clears or deduplicates them.
         */
        public Special.Builder addAllLetters(java.util.Collection<java.lang.String> letters) {

            this.letters.addAll(letters);

            return this;
        }

        public Special.Builder setSpecialType(java.lang.String specialType) {

            this.specialType = specialType;

            return this;
        }

        public Special.Builder setScore(java.lang.String score) {

            this.score = score;

            return this;
        }

        public Special build() {

            // A null list passed to setAnswers or setLetters makes this line throw
            // NullPointerException, while untouched lists become empty arrays.
            Special special = new Special(answers.toArray(new String[answers.size()]), key, keyword, letters.toArray(new String[letters.size()]), specialType, score);
            return special;
        }
    }
}
