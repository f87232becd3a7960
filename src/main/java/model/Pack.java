/*
 * Describes a pack of levels: text metadata, an integer reward and an array of Level objects.
 * Pack.Builder gathers levels one at a time through addLevels or all at once through setLevels.
 * build() then copies them into the levels array in insertion order. GameData.Builder in turn
 * collects finished packs alongside Extra and Special records.
 */
package model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("all")
public class Pack {

    public String description;

    public String key;

    public Level[] levels;

    public String name;

    public int reward;

    public String theme;

    private Pack(final String description, final String key, final Level[] levels, final String name, final int reward, final String theme) {
        this.description = description;
        this.key = key;
        this.levels = levels;
        this.name = name;
        this.reward = reward;
        this.theme = theme;
    }

    @Override
    public java.lang.String toString() {
        return "Pack{" +//
                "description='" + description + '\'' +//
                ", key='" + key + '\'' +//
                ", levels=" + java.util.Arrays.toString(levels) +//
                ", name='" + name + '\'' +//
                ", reward=" + reward +//
                ", theme='" + theme + '\'' +//
                '}';
    }

    public static Pack.Builder newBuilder() {
        return new Pack.Builder();
    }

    public static class Builder {

        public String description;

        public String key;

        public java.util.List<Level> levels = new java.util.ArrayList<>();

        public String name;

        /**
         * Unlike Extra.Builder, this field has no initializer, so a reward that is never set
         * builds as 0.
         */
        public int reward;

        public String theme;

        public java.lang.String getDescription() {
            return description;
        }

        public Pack.Builder setDescription(java.lang.String description) {

            this.description = description;

            return this;
        }

        public java.lang.String getKey() {
            return key;
        }

        public Pack.Builder setKey(java.lang.String key) {

            this.key = key;

            return this;
        }

        public java.util.List<Level> getLevels() {
            return levels;
        }

        /**
         * Swaps in the caller's list, discarding any levels added before; later addLevels calls
         * then write into that caller list.
         */
        public Pack.Builder setLevels(java.util.List<Level> levels) {

            this.levels = levels;

            return this;
        }

        /**
         * Returns void, unlike the other mutators, so it cannot sit inside a setter chain. Each
         * call appends one Level, duplicates included.
         */
        public void addLevels(Level levels) {

            this.levels.add(levels);

        }

        public java.lang.String getName() {
            return name;
        }

        public Pack.Builder setName(java.lang.String name) {

            this.name = name;

            return this;
        }

        public int getReward() {
            return reward;
        }

        public Pack.Builder setReward(int reward) {

            this.reward = reward;

            return this;
        }

        public java.lang.String getTheme() {
            return theme;
        }

        public Pack.Builder setTheme(java.lang.String theme) {

            this.theme = theme;

            return this;
        }

        public Pack build() {

            // An empty level list gives an empty array, and metadata strings that were never set
            // remain null.
            Pack pack = new Pack(description, key, levels.toArray(new Level[levels.size()]), name, reward, theme);
            return pack;
        }
    }
}
