/*
 * Serves as a level solution holding the word list, a list of letter groups and a square adjacency
 * matrix over letter indices. buildAdjacency fills the matrix from a map of each letter to its
 * linked letters and marks the graph ready; isValidPath then checks a traced path against it.
 * Before buildAdjacency runs, every path is accepted. GroupedWordBoard takes the groups list
 * directly from here when it is non-empty.
 */
package com.norrara.wordchoco.game.mainscene.words;

import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class LetterGraph extends WordBoard.WordSolution {
    private List<String> words;
    private boolean[][] adjacency;
    private boolean ready = false;

    private List<LetterCell2> groups;

    public LetterGraph(List<String> words) {
        this.words = words;
        groups = new ArrayList<LetterCell2>();
        ready = false;
    }

    public final boolean[][] getAdjacency() {
        return adjacency;
    }

    /**
     * size must exceed every letter index in linkMap or the writes go out of bounds; each link is
     * mirrored, so a key at index 0 listing a letter at index 2 sets both [0][2] and [2][0].
     */
    public final void buildAdjacency(int size, HashMap<BasicPlayRule.Letter, List<BasicPlayRule.Letter>> linkMap) {
        adjacency = (boolean[][]) Array.newInstance(boolean.class, new int[]{size, size});
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                adjacency[i][j] = false;
            }
        }
        // ready is set before the links are filled in, so a failure while filling still leaves the
        // graph marked ready with a partly filled matrix.
        ready = true;
        for (BasicPlayRule.Letter letter : linkMap.keySet()) {
            int curIndex = letter.getLetterIndex();
            Iterator iterator = ((List) linkMap.get(letter)).iterator();
            while (iterator.hasNext()) {
                int index = ((BasicPlayRule.Letter) iterator.next()).getLetterIndex();
                adjacency[curIndex][index] = true;
                adjacency[index][curIndex] = true;
            }
        }
    }

    public final List<LetterCell2> getGroups() {
        return groups;
    }

    public final void setGroups(List<LetterCell2> groups) {
        this.groups = groups;
    }

    public final List<String> getWords() {
        return words;
    }

    public final boolean isReady() {
        return ready;
    }

    /**
     * Empty and single-letter paths, and any path before the matrix is built, count as valid;
     * otherwise each consecutive pair must be linked, e.g. path 0,2,5 with only 0-2 linked passes
     * the first pair and fails on 2-5.
     */
    public final boolean isValidPath(List<BasicPlayRule.Letter> path) {
        boolean valid = true;
        if (!ready || path.size() <= 1) {
            return valid;
        }
        for (int i = 0; i < path.size() - 1; i++) {
            BasicPlayRule.Letter cur = path.get(i);
            BasicPlayRule.Letter next = path.get(i + 1);
            valid = false;
            try {
                // An index outside the matrix throws, which is swallowed and leaves valid false,
                // so that pair counts as not linked.
                valid = adjacency[cur.getLetterIndex()][next.getLetterIndex()];
            } catch (Exception e) {
            }
            if (!valid) {
                break;
            }
        }
        return valid;
    }
}
