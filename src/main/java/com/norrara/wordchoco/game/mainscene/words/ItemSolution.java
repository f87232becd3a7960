/*
 * Holds a mutable list of LetterPosition items as a level solution; the setter stores the given
 * list itself, not a copy.
 */
package com.norrara.wordchoco.game.mainscene.words;

import java.util.ArrayList;
import java.util.List;

public final class ItemSolution extends WordBoard.WordSolution {
    private List<LetterPosition> items;

    public ItemSolution() {
        items = new ArrayList();
    }

    public final List<LetterPosition> getItems() {
        return items;
    }

    public final void setItems(List<LetterPosition> items) {
        this.items = items;
    }
}
