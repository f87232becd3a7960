package com.norrara.wordchoco.game.mainscene.words;

import java.util.ArrayList;
import java.util.List;

public final class GroupedWordBoard extends WordBoard {
    private List<LetterCell2> groups = new ArrayList();
    private WordSolution solution;

    /**
     * gridSize becomes the width and wordQuota the height.
     */
    public GroupedWordBoard(int gridSize, int wordQuota, int stageIndex) {
        super(gridSize, wordQuota, stageIndex);
    }

    /**
     * Groups become the graph's own list, shared rather than copied, when it is non-empty.
     * A fresh list replaces the old one first, so a list shared with an earlier graph is left
     * untouched.
     */
    @Override
    public final void setSolution(WordSolution solution) {
        this.solution = solution;
        groups = new ArrayList();
        if (solution instanceof LetterGraph) {
            List<LetterCell2> cells = ((LetterGraph) solution).getGroups();
            if (cells != null && cells.size() != 0) {
                groups = cells;
            }
        }
    }

    @Override
    public final WordSolution getSolution() {
        return this.solution;
    }
}
