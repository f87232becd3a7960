/*
 * Groups the arrays of Extra, Pack and Special records into one object. The Builder keeps one list
 * per kind. The set methods replace the list object itself, while the addAll methods append to
 * whatever list is current at that moment. build() then copies each list into a fresh array.
 * Calling a set method and then an addAll method therefore appends into the caller's own list.
 */
package model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class GameData {

    public Extra[] extra;

    public Pack[] packs;

    public Special[] special;

    private GameData(final Extra[] extra, final Pack[] packs, final Special[] special) {
        this.extra = extra;
        this.packs = packs;
        this.special = special;
    }

    @Override
    public java.lang.String toString() {
        return "GameData{" +//
                "extra=" + java.util.Arrays.toString(extra) +//
                ", packs=" + java.util.Arrays.toString(packs) +//
                ", special=" + java.util.Arrays.toString(special) +//
                '}';
    }

    public static GameData.Builder newBuilder() {
        return new GameData.Builder();
    }

    public static class Builder {

        public java.util.List<Extra> extra = new java.util.ArrayList<>();

        public java.util.List<Pack> packs = new java.util.ArrayList<>();

        public java.util.List<Special> special = new java.util.ArrayList<>();

        /**
         * Keeps the caller's list by reference, so changes the caller makes to it before build()
         * show up in the result.
         */
        public GameData.Builder setExtra(java.util.List<Extra> extra) {

            this.extra = extra;

            return this;
        }

        public GameData.Builder addAllExtra(java.util.Collection<Extra> extra) {

            this.extra.addAll(extra);

            return this;
        }

        public GameData.Builder setPacks(java.util.List<Pack> packs) {

            this.packs = packs;

            return this;
        }

        public GameData.Builder addAllPacks(java.util.Collection<Pack> packs) {

            this.packs.addAll(packs);

            return this;
        }

        public GameData.Builder setSpecial(java.util.List<Special> special) {

            this.special = special;

            return this;
        }

        public GameData.Builder addAllSpecial(java.util.Collection<Special> special) {

            this.special.addAll(special);

            return this;
        }

        public GameData build() {

            // Arrays keep list order. A builder left untouched yields three empty arrays rather
            // than nulls. A null passed to any setter makes this line throw NullPointerException.
            GameData gameData = new GameData(extra.toArray(new Extra[extra.size()]), packs.toArray(new Pack[packs.size()]), special.toArray(new Special[special.size()]));
            return gameData;
        }
    }
}
