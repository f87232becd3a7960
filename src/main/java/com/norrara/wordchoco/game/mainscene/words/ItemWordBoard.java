/*
 * Board variant that keeps an ItemSolution and builds its own item list from it, so the board's
 * items can change without touching the solution's list.
 */
package com.norrara.wordchoco.game.mainscene.words;

import java.util.ArrayList;
import java.util.List;

public final class ItemWordBoard extends WordBoard {
    private List<LetterPosition> items = new ArrayList();
    private WordSolution solution;

    public ItemWordBoard(int gridSize, int wordQuota, int stageIndex) {
        super(gridSize, wordQuota, stageIndex);
    }

    @Override
    public final void setSolution(WordSolution solution) {
        this.solution = solution;
        // Clearing first means a solution of another type, a null list or an empty list leaves the
        // board with no items; each kept item is rebuilt through the LetterPosition constructor.
        items.clear();
        if (solution instanceof ItemSolution) {
            List<LetterPosition> sol = ((ItemSolution) solution).getItems();
            if (sol != null && sol.size() != 0) {
                for (LetterPosition item : sol) {
                    items.add(new LetterPosition(item));
                }
            }
        }
    }

    @Override
    public final WordSolution getSolution() {
        return this.solution;
    }
}
