/*
 * Lays out a level's words as columns of ChocoBox letter tiles inside a FrameLayout and keeps each
 * tile's status in step with the game presenter. bindData stores the words, level and hint data;
 * the board is rebuilt either at once after fading out the old tiles, when the view already has a
 * size, or later when onSizeChanged posts UPDATE_LAYOUT to WordsHandler. Each rebuild runs
 * calculateLayoutParams to pick the column count and tile size, then updateLayout to create tiles
 * and record their rects, then updateViewStatus to apply saved statuses and hints, and finally
 * calls the presenter's onComplete. Status callbacks and rect queries find tiles by word string in
 * wordList. startEnterAnimation reveals the board, and for special levels moves shared tiles in
 * from where the board loaded by GameDataManager for the same level would place them.
 */
package com.norrara.wordchoco.game.mainscene.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.game.mainscene.words.ItemSolution;
import com.norrara.wordchoco.game.mainscene.words.LetterCell;
import com.norrara.wordchoco.game.mainscene.words.LetterCell2;
import com.norrara.wordchoco.game.mainscene.words.LetterGraph;
import com.norrara.wordchoco.game.mainscene.words.LetterPosition;
import com.norrara.wordchoco.game.mainscene.words.WordBoard;
import com.norrara.wordchoco.game.mainscene.words.WordLetters;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.DeviceInfo;
import com.norrara.wordchoco.utils.WeakHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class WordsLayout extends FrameLayout implements GamePlayPresenter.WordBoardView {
    /**
     * Message code that onSizeChanged posts and WordsHandler handles to rebuild the board.
     */
    public static final int UPDATE_LAYOUT = 1;
    /**
     * Time for old tiles to fade out; startFadeOutAnimation posts its rebuild with this same
     * delay, in milliseconds, so the rebuild starts as the fade ends.
     */
    private static final int FADE_OUT_DURATION = 500;
    /**
     * Duration of the scale-and-slide that brings shared tiles from their previous-board place to
     * their own in startEnterAnimation.
     */
    private static final int ENTER_LAYOUT_ANIMATION_DURATION = 600;
    private static final int ENTER_FADE_IN_ANIMATION_DURATION = 500;
    /**
     * Multiplied by 4 in startEnterAnimation, so new words start fading in at 800, after the 600
     * move of shared tiles has finished.
     */
    private static final int ENTER_FADE_IN_ANIMATION_DELAY = 200;

    /**
     * Number of word columns placed side by side, chosen by calculateLayoutParams; each column
     * stacks its words top to bottom.
     */
    private int rowNumber;
    /**
     * Words per column as stored by calculateLayoutParams; updateLayout derives its own count from
     * the word total and rowNumber.
     */
    private int lineNumber;
    /**
     * Side length in pixels of every tile; each cell step is 1.15 times this, and columns are
     * separated by a further 0.45 times this.
     */
    private float letterSize;
    /**
     * These three values describe the board loaded in startEnterAnimation, whose layout the entry
     * animation starts shared tiles from.
     */
    private int lastRowNumber;
    private int lastLineNumber;
    private float lastLetterSize;
    /**
     * Words of the current board in layout order: the first column's words top to bottom, then the
     * next column's.
     */
    private SparseArray<String> wordSparseArray;
    /**
     * Tiles of each displayed word in letter order, so a LetterCell's index selects its tile;
     * keyed by the word string, so a word that appears twice shares one entry.
     */
    private HashMap<String, List<ChocoBox>> wordList;
    /**
     * Each word's tile rects relative to the content area's top-left, in letter order; compared
     * with lastWordList to compute entry translations.
     */
    private HashMap<String, List<RectF>> relativeWordsRectFList;
    /**
     * Same per-letter rects for the previous board, built by updateLastLevelLayout without
     * creating views.
     */
    private HashMap<String, List<RectF>> lastWordList;

    private Level2 levelDependency;
    /**
     * Hint data for the level; updateViewStatus handles its ItemSolution and LetterGraph forms,
     * getDisplayRectFList only the ItemSolution form.
     */
    private WordBoard.WordSolution extraData;
    /**
     * Letter cells from the level that updateViewStatus marks with status 4.
     */
    private List<LetterCell> letterStatuses;
    private WordsHandler myHandler;
    /**
     * True from bindData until a rebuild takes it, so onSizeChanged posts UPDATE_LAYOUT only while
     * new data is waiting.
     */
    private boolean needUpdateLayout = false;
    /**
     * Set by the first size change and never reset; from then on bindData rebuilds at once through
     * the fade-out path instead of waiting for a size change.
     */
    private boolean isSizeChanged = false;

    /**
     * Receives onComplete at the end of every rebuild, whichever path started it.
     */
    private AnimationCallback viewPresenter;

    public AnimationCallback getViewPresenter() {
        return viewPresenter;
    }

    @Override
    public void setViewPresenter(AnimationCallback viewPresenter) {
        this.viewPresenter = viewPresenter;
    }

    public WordsLayout(Context context) {
        super(context);
        init(null);
    }

    public WordsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public WordsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setFocusable(false);

        // Lets onSizeChanged hand the rebuild to a message that runs later, rather than removing
        // and adding children inside the size callback.
        myHandler = new WordsHandler(getContext());

        wordSparseArray = new SparseArray<>();
        wordList = new HashMap<>();
        relativeWordsRectFList = new HashMap<>();
    }

    @Override
    public void bindData(SparseArray<String> wordSparseArray, Level2 levelDependency, WordBoard.WordSolution solution) {
        this.needUpdateLayout = true;
        // Keeps its own copy so later changes to the caller's array do not alter the board between
        // bind and rebuild.
        this.wordSparseArray = wordSparseArray.clone();
        this.levelDependency = levelDependency;
        this.extraData = solution;
        this.letterStatuses = levelDependency.getLetterArray();
        // With a known size, the old tiles fade out and the board rebuilds after
        // FADE_OUT_DURATION; clearing the flag stops a later size change from rebuilding a second
        // time.
        if (isSizeChanged) {
            startFadeOutAnimation();
            needUpdateLayout = false;
        } else {
            // No size yet: the view is hidden and needUpdateLayout stays set, so the coming
            // onSizeChanged triggers the rebuild through WordsHandler.
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        isSizeChanged = true;
        // Any size change, including the first one, rebuilds only when bindData left data pending;
        // the handler clears the flag.
        if (myHandler != null && needUpdateLayout) {
            myHandler.obtainMessage(UPDATE_LAYOUT).sendToTarget();
        }
    }

    /**
     * Chooses the column count and tile size by trying 1 to 20 columns and keeping the first peak:
     * with i columns each holds ceil(words/i) words, height limits the tile to
     * height/(perColumn*1.15), width limits it to width/(sum of column widths*1.15 + 0.45*(i-1)),
     * each capped at 72 dp, and the search stops at the first size that does not grow. A column's
     * width is the letter count of its last word.
     */
    private void calculateLayoutParams() {
        // With no words nothing is computed, and the fields keep their earlier values.
        if (wordSparseArray.size() == 0) {
            return;
        }

        int paddingHorizontal = getWidth() - getPaddingLeft() - getPaddingRight();
        int paddingVertical = getHeight() - getPaddingTop() - getPaddingBottom();
        float letterSize = 0f;
        int rowNumber = 1;
        int wordNum = wordSparseArray.size();
        int maxLetterSize = DeviceInfo.dpToPx(getContext(), 72);
        // Example: six words of 3, 3, 4, 4, 5, 5 letters in a 1000 by 690 area with a cap above
        // 100. One column holds six words, so height gives 690/6.9 = 100 and width gives 1000/5.75
        // ≈ 174, size 100. Two columns hold three each, height gives 200, widths 4 + 5 give
        // 1000/10.8 ≈ 92.6, which is smaller, so the search stops with one column of 100 px tiles.
        for (int i = 1; i <= 20; i++) {
            int lineNum = (int) Math.ceil((float) wordNum / (float) i);
            float size1 = Math.min(paddingVertical / (lineNum * 1.15f), maxLetterSize); // 1.15f is the margin between row or column of words and 0.45 is the margin between columns.(withMargin)
            int cols = 0;
            for (int k = 1; k <= i; k++) {
                cols += wordSparseArray.valueAt(Math.min(wordSparseArray.size() - 1, lineNum * k - 1)).length();
            }
            float size2 = Math.min((float) (paddingHorizontal / (cols * 1.15f + 0.45 * (i - 1))), maxLetterSize);
            float size = Math.min(size1, size2);
            // this.letterSize is written only at the break, so if the size keeps growing through
            // all 20 tries the field keeps its previous value.
            if (letterSize == 0f) {
                letterSize = size;
                rowNumber = i;
            } else if (letterSize < size) {
                letterSize = size;
                rowNumber = i;
            } else {
                this.letterSize = letterSize;
                break;
            }
        }
        this.rowNumber = rowNumber;

        this.lineNumber = (int) Math.ceil(wordNum / rowNumber);
    }

    /**
     * Creates one ChocoBox per letter, positioned by FrameLayout margins from rowNumber and
     * letterSize, and records matching rects; it only adds views, so callers run removeAllViews
     * first and calculateLayoutParams before it.
     */
    private void updateLayout() {
        int lineIndex;
        // Words per column, rounded up; each column takes the next run of this many words, so the
        // last column may hold fewer.
        int lineNumber = (int) Math.ceil((float) wordSparseArray.size() / (float) rowNumber);
        int startIndex = 0;
        int endIndex;
        int cols;
        int width = 0;
        int lineWidth;
        int[] lengthArray = new int[rowNumber];
        // The following codes is the calculation of totalWidth of the letter chocolates, which MUST be modified once the layout of the letter chocolates is modified.
        for (int i = 0; i < rowNumber; i++) {
            // Total grid width: each column's width comes from its last word's length, plus a
            // 0.45-tile gap before every column but the first. Example: columns ending in 4- and
            // 5-letter words with 100 px tiles give 460 + 45 + 575 = 1080 px.
            endIndex = Math.min(wordSparseArray.size() - 1, startIndex + lineNumber - 1);
            cols = wordSparseArray.valueAt(endIndex).length();

            startIndex = endIndex + 1;
            lengthArray[i] = cols;
            if (i > 0) {
                width += 0.45f * letterSize;
            }

            width += cols * 1.15 * letterSize;
        }
        int paddingHorizontal = getWidth() - getPaddingLeft() - getPaddingRight();

        // Vertical space left after a full column; half of it becomes the top margin so the grid
        // sits centred, and a negative value leaves the margin at 0.
        int topPadding = (int) (getHeight() - getPaddingTop() - getPaddingBottom() - lineNumber * 1.15f * letterSize);

        int topMargin = 0;
        int sideMargin;
        if (topPadding > 0) {
            topMargin = topPadding / 2;
        }

        // Centres horizontally when the grid fits; otherwise the grid starts at the left edge of
        // the content area.
        if (width < paddingHorizontal) {
            sideMargin = (paddingHorizontal - width) / 2;
        } else {
            sideMargin = 0;
        }

        startIndex = 0;
        int printIndex = 0;
        for (int i = 0; i < rowNumber; i++) {
            endIndex = Math.min(wordSparseArray.size() - 1, startIndex + lineNumber - 1);
            lineIndex = endIndex - startIndex;

            startIndex = endIndex + 1;
            lineWidth = 0;
            if (i > 0) {
                // X offset of column i: every earlier column's width plus one gap each, each
                // addition truncated to int by the compound assignment. Example: after a 4-letter
                // column with 100 px tiles, column 1 starts at 45 + 460 = 505.
                for (int k = 0; k < i; k++) {
                    lineWidth += 0.45f * letterSize;
                    lineWidth += lengthArray[k] * 1.15f * letterSize;
                }
            }

            for (int p = 0; p <= lineIndex; p++) {
                // Y offset of the p-th word within its column, e.g. 230 px for p = 2 with 100 px
                // tiles.
                int cellWidth = (int) (1.15f * letterSize * p);
                // printIndex walks wordSparseArray in the same order the start and end indices
                // divide it into columns.
                String word = wordSparseArray.valueAt(printIndex++);
                // An existing list for the word is reused and cleared, since the handler's rebuild
                // does not empty wordList before calling this.
                List<ChocoBox> chocoBoxList = wordList.get(word);
                if (chocoBoxList == null) {
                    chocoBoxList = new ArrayList<>();
                }
                chocoBoxList.clear();
                List<RectF> rectFList = relativeWordsRectFList.get(word);
                if (rectFList == null) {
                    rectFList = new ArrayList<>();
                }
                rectFList.clear();
                for (int i1 = 0; i1 < word.length(); i1++) {
                    ChocoBox chocoBox = new ChocoBox(getContext());
                    chocoBox.setLetter(word.substring(i1, i1 + 1));
                    chocoBox.setWord(word);
                    LayoutParams lp = new LayoutParams((int) letterSize, (int) letterSize);
                    lp.rightMargin = 0;
                    lp.topMargin = cellWidth + topMargin;
                    // Left margin: centring margin, column offset, then 1.15 tiles for each
                    // preceding letter of the word.
                    lp.leftMargin = sideMargin + lineWidth + (int) (1.15f * letterSize * i1);

                    addView(chocoBox, lp);
                    chocoBoxList.add(chocoBox);

                    // Records the same box in content coordinates, margins only and no padding,
                    // for use by startEnterAnimation.
                    rectFList.add(new RectF(
                            sideMargin + lineWidth + (int) (1.15f * letterSize * i1),
                            cellWidth + topMargin,
                            (int) (sideMargin + lineWidth + (int) (1.15f * letterSize * i1) + letterSize),
                            (int) (cellWidth + topMargin + letterSize)
                    ));
                }
                relativeWordsRectFList.put(word, rectFList);
                wordList.put(word, chocoBoxList);
            }
        }
    }

    @Override
    public int onStatusChange(List<WordLetters> statusArray, boolean playSound) {
        if (statusArray == null || statusArray.size() == 0) {
            return 0;
        }

        int animateDuration = 0;
        for (WordLetters wordLetters : statusArray) {
            // Status 5 starts the border animation on every tile of the word and reports 1500;
            // that word's letter statuses are not otherwise changed.
            if (wordLetters.getStatus() == 5) {
                List<ChocoBox> chocoBoxList = wordList.get(wordLetters.getWord());
                if (chocoBoxList == null) {
                    continue;
                }
                for (ChocoBox chocoBox : chocoBoxList) {
                    chocoBox.startBorderAnimation();
                    animateDuration = 1500;
                }
                continue;
            }
            List<ChocoBox> chocoBoxList = wordList.get(wordLetters.getWord());
            if (chocoBoxList == null) {
                continue;
            }
            List<LetterCell> letterCellList = wordLetters.getLetters();
            // With sound on and the word's first letter at status 2, every letter is set to 2 with
            // a delay of 75 per letter position (0, 75, 150, 225 for four letters), and the method
            // returns at once, so entries after this one in statusArray are not applied.
            if (playSound && letterCellList.get(0).getLetterStatus() == 2) {
                boolean currentSelected = false;
                boolean displayedChosen = false;
                // currentSelected becomes true if any tile of the word has bit 8 or 16, and
                // displayedChosen if such a tile also has bit 4; both are handed to each
                // setBoxStatus call.
                for (ChocoBox chocoBox : chocoBoxList) {
                    if ((chocoBox.getBoxStatus() & 8) > 0 || (chocoBox.getBoxStatus() & 16) > 0) {
                        currentSelected = true;
                        if ((chocoBox.getBoxStatus() & 4) > 0) {
                            displayedChosen = true;
                        }
                    }
                }
                for (int i = 0; i < letterCellList.size(); i++) {
                    // getIndex picks the tile, so letterCellList does not need to be in letter
                    // order.
                    int boxIndex = letterCellList.get(i).getIndex();
                    animateDuration = Math.max(animateDuration,
                            chocoBoxList.get(boxIndex).setBoxStatus(2, 75 * i, currentSelected, displayedChosen));
                }
                return animateDuration;
            }
            for (int i = 0; i < letterCellList.size(); i++) {
                LetterCell letterCell = letterCellList.get(i);
                ChocoBox chocoBox = chocoBoxList.get(letterCell.getIndex());
                // Copies statuses 1, 2, 4, 8, 16 and 32 straight to the tile; any other value
                // leaves the tile unchanged.
                switch (letterCell.getLetterStatus()) {
                    case 1:
                        chocoBox.setBoxStatus(1);
                        break;
                    case 2:
                        chocoBox.setBoxStatus(2);
                        break;
                    case 4:
                        chocoBox.setBoxStatus(4);
                        break;
                    case 8:
                        chocoBox.setBoxStatus(8);
                        break;
                    case 16:
                        chocoBox.setBoxStatus(16);
                        break;
                    case 32:
                        chocoBox.setBoxStatus(32);
                        break;
                }
            }
        }
        return animateDuration;
    }

    @Override
    public void onLetterStatusChange(HashMap<String, List<LetterCell>> letterCells) {
        if (letterCells == null || letterCells.size() == 0) {
            return;
        }

        Set<String> wordSet = letterCells.keySet();
        // This local list shadows the field, which is why the lookup below uses this.wordList.
        List<String> wordList = new ArrayList<>();
        wordList.addAll(wordSet);

        for (String word : wordList) {
            List<LetterCell> letterCellList = letterCells.get(word);
            for (LetterCell letterCell : letterCellList) {
                String displayWord = letterCell.getWord();
                List<ChocoBox> chocoBoxList = this.wordList.get(displayWord);
                if (chocoBoxList != null && chocoBoxList.size() != 0) {
                    ChocoBox chocoBox = chocoBoxList.get(letterCell.getIndex());
                    if (chocoBox != null) {
                        int status = translateLetterStatusToChocoBoxStatus(letterCell.getLetterStatus());
                        chocoBox.setBoxStatus(status);
                    }
                }
            }
        }
    }

    /**
     * Passes the six single status bits through unchanged and maps anything else, including 0 or a
     * combination such as 3, to 1.
     */
    private int translateLetterStatusToChocoBoxStatus(int letter) {
        int status;
        switch (letter) {
            case 1:
                status = 1;

                break;
            case 2:
                status = 2;
                break;
            case 4:
                status = 4;
                break;
            case 8:
                status = 8;
                break;
            case 16:
                status = 16;
                break;
            case 32:
                status = 32;
                break;
            default:
                status = 1;
        }
        return status;
    }

    @Override
    public void getDisplayRectFList(List<RectF> rectFList) {
        if (extraData != null && extraData instanceof ItemSolution) {
            List<LetterPosition> letterPositionList = ((ItemSolution) extraData).getItems();
            if (letterPositionList != null) {
                for (LetterPosition letterPosition : letterPositionList) {
                    String displayWord = letterPosition.getWord();
                    List<ChocoBox> chocoBoxList = wordList.get(displayWord);
                    if (chocoBoxList == null) {
                        continue;
                    }
                    ChocoBox chocoBox = chocoBoxList.get(letterPosition.getIndex());
                    if (chocoBox != null) {
                        Rect relativeRect = new Rect();
                        // Position = this view's global visible top-left, plus padding, plus the
                        // tile's margins. Example: view at (0, 400), padding 20, margins (505,
                        // 230) give left 525 and top 650, with width and height letterSize.
                        getGlobalVisibleRect(relativeRect);
                        LayoutParams layoutParams = (LayoutParams) chocoBox.getLayoutParams();
                        int left = relativeRect.left + getPaddingLeft() + layoutParams.leftMargin;
                        int top = relativeRect.top + getPaddingTop() + layoutParams.topMargin;
                        RectF rectF = new RectF(left, top, left + letterSize, top + letterSize);
                        rectFList.add(rectF);
                        if (chocoBox.getBoxStatus() != 4 && chocoBox.getBoxStatus() != 2) {
                            chocoBox.setBoxStatus(8);
                        }
                    }
                }
            }
        }
    }

    @Override
    public HashMap<LetterCell, RectF> getAllLettersDisplayRectF() {
        HashMap<LetterCell, RectF> rectFHashMap = new HashMap<>();
        if (wordList != null) {
            Set<String> wordSet = wordList.keySet();
            List<String> wordStrings = new ArrayList<>();
            wordStrings.addAll(wordSet);
            for (int i = 0; i < wordSet.size(); i++) {
                String word = wordStrings.get(i);
                List<ChocoBox> chocoBoxList = wordList.get(word);
                if (chocoBoxList == null) {
                    continue;
                }
                for (ChocoBox chocoBox : chocoBoxList) {
                    // indexOf gives the tile's letter position, which selects the letter taken
                    // from the word.
                    int index = chocoBoxList.indexOf(chocoBox);
                    LetterCell letterCell = new LetterCell(word.substring(index, index + 1), word, index);
                    int chocoBoxStatus = chocoBox.getBoxStatus();
                    // Always includes bit 1, then copies bits 2, 4, 16, 32 and 8 from the tile; a
                    // tile with status 6 yields 7.
                    int letterStatus = 1;
                    if ((chocoBoxStatus & 2) > 0) {
                        letterStatus |= 2;
                    }
                    if ((chocoBoxStatus & 4) > 0) {
                        letterStatus |= 4;
                    }
                    if ((chocoBoxStatus & 16) > 0) {
                        letterStatus |= 16;
                    }
                    if ((chocoBoxStatus & 32) > 0) {
                        letterStatus |= 32;
                    }
                    if ((chocoBoxStatus & 8) > 0) {
                        letterStatus |= 8;
                    }
                    letterCell.setLetterStatus(letterStatus);
                    LayoutParams layoutParams = (LayoutParams) chocoBox.getLayoutParams();
                    Rect relativeRect = new Rect();
                    getGlobalVisibleRect(relativeRect);
                    int left = relativeRect.left + getPaddingLeft() + layoutParams.leftMargin;
                    int top = relativeRect.top + getPaddingTop() + layoutParams.topMargin;
                    RectF rectF = new RectF(left, top, left + letterSize, top + letterSize);
                    rectFHashMap.put(letterCell, rectF);
                }
            }
        }
        return rectFHashMap;
    }

    /**
     * Re-applies state to freshly built tiles in a fixed order: level letter cells to 4, found
     * words to 2, then hints as 8, 16 or 32 only on tiles not already at 4 or 2, so hints never
     * cover revealed or found letters.
     */
    private void updateViewStatus() {
        if (letterStatuses != null) {
            for (LetterCell letterCell : letterStatuses) {
                String word = letterCell.getWord();
                List<ChocoBox> chocoBoxList = wordList.get(word);
                if (chocoBoxList != null) {
                    ChocoBox chocoBox = chocoBoxList.get(letterCell.getIndex());
                    // Tiles already at status 2 keep it.
                    if (chocoBox != null && (chocoBox.getBoxStatus() != 2)) {
                        chocoBox.setBoxStatus(4);
                    }
                }
            }
        }

        if (levelDependency != null) {
            List<String> wordSolutionList = null;
            // When the level is cleared this list stays null, so no word is set to 2 from it.
            if (!levelDependency.isLevelCleared()) {
                wordSolutionList = levelDependency.getWordArray();
            }
            if (wordSolutionList != null && !wordSolutionList.isEmpty()) {
                for (String word : wordSolutionList) {
                    List<ChocoBox> chocoBoxList = wordList.get(word);
                    if (chocoBoxList != null) {
                        for (ChocoBox chocoBox : chocoBoxList) {
                            chocoBox.setBoxStatus(2);
                        }
                    }
                }
            }

            if (extraData != null) {
                if (extraData instanceof ItemSolution) {
                    // Item hints are marked only while the level is not cleared.
                    if (!levelDependency.isLevelCleared()) {
                        List<LetterPosition> letterPositionList = ((ItemSolution) extraData).getItems();
                        if (letterPositionList != null) {
                            for (LetterPosition letterPosition : letterPositionList) {
                                String displayWord = letterPosition.getWord();
                                List<ChocoBox> chocoBoxList = wordList.get(displayWord);
                                if (chocoBoxList == null) {
                                    continue;
                                }
                                ChocoBox chocoBox = chocoBoxList.get(letterPosition.getIndex());
                                if (chocoBox != null && (chocoBox.getBoxStatus() != 4) && (chocoBox.getBoxStatus() != 2)) {
                                    chocoBox.setBoxStatus(8);
                                }
                            }
                        }
                    }
                } else if (extraData instanceof LetterGraph) {
                    LetterGraph letterGraph = (LetterGraph) extraData;
                    List<String> playerWordList = letterGraph.getWords();
                    // Words listed by the LetterGraph are set to 2 whether or not the level is
                    // cleared.
                    if (playerWordList != null && playerWordList.size() > 0) {
                        for (String word : playerWordList) {
                            List<ChocoBox> chocoBoxList = wordList.get(word);
                            if (chocoBoxList == null || chocoBoxList.size() == 0) {
                                continue;
                            }
                            for (ChocoBox chocoBox : chocoBoxList) {
                                chocoBox.setBoxStatus(2);
                            }
                        }
                    }

                    // the displaying of solution hint should not be shown when the player successfully find the solution.
                    if (levelDependency == null || !levelDependency.isLevelCleared()) {
                        List<LetterCell2> groups = letterGraph.getGroups();
                        if (groups != null && groups.size() > 0) {
                            for (LetterCell2 letterCell2 : groups) {
                                String word = letterCell2.getWord();
                                List<ChocoBox> chocoBoxList = wordList.get(word);
                                if (chocoBoxList == null) {
                                    continue;
                                }
                                ChocoBox chocoBox = chocoBoxList.get(letterCell2.getIndex());
                                if (chocoBox != null && (chocoBox.getBoxStatus() != 4) && (chocoBox.getBoxStatus() != 2)) {
                                    // Group status 1 marks the tile 16 and posts the sound effect
                                    // 2000 ms later; each such tile posts its own, so several
                                    // tiles play it several times.
                                    if (letterCell2.getStatus() == 1) {
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                SoundManager.getInstance().playEffect(getContext(), R.raw.special_level);
                                            }
                                        }, 2000);
                                        chocoBox.setBoxStatus(16);
                                    } else if (letterCell2.getStatus() == 2) {
                                        chocoBox.setBoxStatus(32);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs the same column and size search as calculateLayoutParams on another WordBoard's words,
     * using this view's current size, and stores the results in the last* fields; a null or empty
     * board leaves those fields untouched.
     */
    private void calculateLastLevelLayoutParams(WordBoard wordBoard) {
        if (wordBoard == null || wordBoard.getWords() == null || wordBoard.getWords().size() == 0) {
            return;
        }
        SparseArray<String> sparseArray = wordBoard.getWords();

        int paddingHorizontal = getWidth() - getPaddingLeft() - getPaddingRight();
        int paddingVertical = getHeight() - getPaddingTop() - getPaddingBottom();
        float letterSize = 0f;
        int rowNumber = 1;
        int wordNum = sparseArray.size();
        int maxLetterSize = DeviceInfo.dpToPx(getContext(), 72);
        for (int i = 1; i <= 20; i++) {
            int lineNum = (int) Math.ceil((float) wordNum / (float) i);
            float size1 = Math.min(paddingVertical / (lineNum * 1.15f), maxLetterSize); // 1.15f is the margin between row or column of words and 0.45 is the margin between columns.(withMargin)
            int cols = 0;
            for (int k = 1; k <= i; k++) {
                cols += sparseArray.valueAt(Math.min(sparseArray.size() - 1, lineNum * k - 1)).length();
            }
            float size2 = Math.min((float) (paddingHorizontal / (cols * 1.15f + 0.45 * (i - 1))), maxLetterSize);
            float size = Math.min(size1, size2);
            if (letterSize == 0f) {
                letterSize = size;
                rowNumber = i;
            } else if (letterSize < size) {
                letterSize = size;
                rowNumber = i;
            } else {
                // lastLetterSize is written only here, so a search that never stops early leaves
                // it at the 0 that startEnterAnimation set, and startEnterAnimation then skips the
                // move.
                this.lastLetterSize = letterSize;
                break;
            }
        }
        this.lastRowNumber = rowNumber;

        this.lastLineNumber = (int) Math.ceil(wordNum / rowNumber);
    }

    /**
     * Computes, without creating views, the rect each letter of the other board would occupy,
     * using updateLayout's geometry with the last* values, into a fresh lastWordList.
     */
    private void updateLastLevelLayout(WordBoard wordBoard) {
        lastWordList = new HashMap<>();
        SparseArray<String> sparseArray = wordBoard.getWords();
        int lineIndex;
        int lineNumber = (int) Math.ceil((float) sparseArray.size() / (float) lastRowNumber);
        int startIndex = 0;
        int endIndex;
        int cols;
        int width = 0;
        int lineWidth;
        int[] lengthArray = new int[lastRowNumber];
        // The following codes is the calculation of totalWidth of the letter chocolates, which MUST be modified once the layout of the letter chocolates is modified.
        for (int i = 0; i < lastRowNumber; i++) {
            endIndex = Math.min(sparseArray.size() - 1, startIndex + lineNumber - 1);
            cols = sparseArray.valueAt(endIndex).length();

            startIndex = endIndex + 1;
            lengthArray[i] = cols;
            if (i > 0) {
                width += 0.45f * lastLetterSize;
            }

            width += cols * 1.15 * lastLetterSize;
        }
        int paddingHorizontal = getWidth() - getPaddingLeft() - getPaddingRight();

        int topPadding = (int) (getHeight() - getPaddingTop() - getPaddingBottom() - lineNumber * 1.15f * lastLetterSize);

        int topMargin = 0;
        int sideMargin;
        if (topPadding > 0) {
            topMargin = topPadding / 2;
        }

        if (width < paddingHorizontal) {
            sideMargin = (paddingHorizontal - width) / 2;
        } else {
            sideMargin = 0;
        }

        startIndex = 0;
        int printIndex = 0;
        for (int i = 0; i < lastRowNumber; i++) {
            endIndex = Math.min(sparseArray.size() - 1, startIndex + lineNumber - 1);
            lineIndex = endIndex - startIndex;

            startIndex = endIndex + 1;
            lineWidth = 0;
            if (i > 0) {
                for (int k = 0; k < i; k++) {
                    lineWidth += 0.45f * lastLetterSize;
                    lineWidth += lengthArray[k] * 1.15f * lastLetterSize;
                }
            }

            for (int p = 0; p <= lineIndex; p++) {
                int cellWidth = (int) (1.15f * lastLetterSize * p);
                String word = sparseArray.valueAt(printIndex++);
                List<RectF> rectFList = lastWordList.get(word);
                if (rectFList == null) {
                    rectFList = new ArrayList<>();
                }
                rectFList.clear();
                for (int i1 = 0; i1 < word.length(); i1++) {
                    rectFList.add(new RectF(
                            sideMargin + lineWidth + (int) (1.15f * lastLetterSize * i1),
                            cellWidth + topMargin,
                            (int) (sideMargin + lineWidth + (int) (1.15f * lastLetterSize * i1) + lastLetterSize),
                            (int) (cellWidth + topMargin + lastLetterSize)
                    ));
                }
                lastWordList.put(word, rectFList);
            }
        }
    }

    /**
     * Reveals the board: plain visibility with no level, a fade-in for a normal level, and for a
     * special level a move of shared words from the other board's layout plus a delayed fade-in of
     * new words.
     */
    public void startEnterAnimation() {
        if (levelDependency == null) {
            setVisibility(VISIBLE);
            return;
        }
        if (!levelDependency.isSpecialLevel()) {
            startFadeInAnimation();
            setVisibility(VISIBLE);
            return;
        }

        Level2 lastLevel = levelDependency;
        // Loads the board that GameDataManager returns for this level's chapter, challenge and
        // level index; its layout is where shared words start.
        GameDataManager.GameData data = new GameDataManager.GameData(lastLevel.getChapter(), lastLevel.getChallenge(), lastLevel.getLevel());
        WordBoard wordBoard = GameDataManager.getInstance().loadLevel(data.getChapterName(), data.getChallengeName(), data.getLevelIndex());

        // Reset so the checks below can tell whether the search produced a usable size.
        lastRowNumber = 0;
        lastLineNumber = 0;
        lastLetterSize = 0f;
        calculateLastLevelLayoutParams(wordBoard);
        // Without a usable previous layout the board is simply shown.
        if (lastRowNumber == 0 || lastLetterSize == 0) {
            setVisibility(VISIBLE);
            return;
        }
        updateLastLevelLayout(wordBoard);
        if (lastWordList.isEmpty()) {
            setVisibility(VISIBLE);
            return;
        }

        SparseArray<String> sparseArray = wordBoard.getWords();
        List<String> lastWordArray = new ArrayList<>();
        for (int i = 0; i < sparseArray.size(); i++) {
            String word = sparseArray.valueAt(i);
            lastWordArray.add(word);
        }

        // Copies the keys into a list so the loops below walk a fixed sequence of words.
        Set<String> allWords = wordList.keySet();
        List<String> allWordsArray = new ArrayList<>();
        allWordsArray.addAll(allWords);
        // words that were not on the previous board start hidden
        for (String word : allWordsArray) {
            int index = lastWordArray.indexOf(word);
            if (index < 0) {
                List<ChocoBox> chocoBoxList = wordList.get(word);
                if (chocoBoxList == null || chocoBoxList.isEmpty()) {
                    continue;
                }
                for (ChocoBox chocoBox : chocoBoxList) {
                    chocoBox.setAlpha(0);
                }
            }
        }

        // Shared tiles start scaled by previous size over current size, e.g. 90/100 = 0.9, so each
        // first appears at its old size.
        float scale = lastLetterSize / letterSize;

        for (String word : allWordsArray) {
            int index = lastWordArray.indexOf(word);
            if (index < 0) {
                continue;
            }
            List<ChocoBox> chocoBoxList = wordList.get(word);
            if (chocoBoxList == null || chocoBoxList.isEmpty()) {
                continue;
            }

            // Both rect lists are keyed by the same word string, so each holds one rect per letter
            // and they line up by index.
            List<RectF> lastWordRectF = lastWordList.get(word);
            if (lastWordRectF == null || lastWordRectF.isEmpty()) {
                continue;
            }

            List<RectF> rectFList = relativeWordsRectFList.get(word);
            if (rectFList == null || rectFList.isEmpty()) {
                continue;
            }
            int letterIndex = 0;
            for (ChocoBox chocoBox : chocoBoxList) {
                int currLetterIndex = letterIndex++;
                // Pivot at the centre keeps the centre fixed while scaling, which is why the
                // translation moves centre to centre. Example: old centre x 300 and new centre x
                // 357.5 give translationX -57.5.
                chocoBox.setPivotX(chocoBox.getWidth() / 2);
                chocoBox.setPivotY(chocoBox.getHeight() / 2);
                chocoBox.setScaleX(scale);
                chocoBox.setScaleY(scale);
                RectF originalRectF = rectFList.get(currLetterIndex);
                RectF lastRectF = lastWordRectF.get(currLetterIndex);
                float translateX = lastRectF.centerX() - originalRectF.centerX();
                float translateY = lastRectF.centerY() - originalRectF.centerY();
                chocoBox.setTranslationX(translateX);
                chocoBox.setTranslationY(translateY);
            }
        }

        // Shown only after every tile has its start transform and new tiles are at alpha 0.
        setVisibility(VISIBLE);
        // animation
        android.support.v4.view.animation.FastOutSlowInInterpolator interpolator = new android.support.v4.view.animation.FastOutSlowInInterpolator();
        for (String word : allWordsArray) {
            int index = lastWordArray.indexOf(word);
            if (index < 0) {
                continue;
            }
            List<ChocoBox> chocoBoxList = wordList.get(word);
            if (chocoBoxList == null || chocoBoxList.isEmpty()) {
                continue;
            }
            for (ChocoBox chocoBox : chocoBoxList) {
                // Animates shared tiles back to scale 1 and no translation over
                // ENTER_LAYOUT_ANIMATION_DURATION.
                chocoBox.animate()
                        .scaleY(1f)
                        .scaleX(1f)
                        .translationX(0)
                        .translationY(0)
                        .setInterpolator(interpolator)
                        .setDuration(ENTER_LAYOUT_ANIMATION_DURATION);
            }
        }

        for (String word : allWordsArray) {
            int index = lastWordArray.indexOf(word);
            if (index < 0) {
                List<ChocoBox> chocoBoxList = wordList.get(word);
                if (chocoBoxList == null || chocoBoxList.isEmpty()) {
                    continue;
                }
                for (ChocoBox chocoBox : chocoBoxList) {
                    // New words fade from alpha 0 to 1 after ENTER_FADE_IN_ANIMATION_DELAY*4.
                    chocoBox.startAlphaInvalidate(1f, ENTER_FADE_IN_ANIMATION_DELAY * 4, ENTER_FADE_IN_ANIMATION_DURATION);
                }
            }
        }
    }

    /**
     * Rebuilds the board for newly bound data: at once when there are no tiles, otherwise after
     * fading every tile to 0 and waiting FADE_OUT_DURATION; both paths end with onComplete.
     */
    private void startFadeOutAnimation() {
        if (wordList == null || wordList.isEmpty()) {
            removeAllViews();
            calculateLayoutParams();
            updateLayout();
            updateViewStatus();
            if (viewPresenter != null) {
                viewPresenter.onComplete();
            }
            return;
        }

        Set<String> words = wordList.keySet();
        ArrayList<String> wordsArray = new ArrayList<>();
        wordsArray.addAll(words);

        for (String word : wordsArray) {
            List<ChocoBox> chocoBoxList = wordList.get(word);
            if (chocoBoxList == null || chocoBoxList.isEmpty()) {
                continue;
            }
            for (ChocoBox chocoBox : chocoBoxList) {
                chocoBox.startAlphaInvalidate(0f, 0, FADE_OUT_DURATION);
            }
        }

        // The delayed rebuild empties both maps, unlike the handler path, so no entry from the old
        // board survives.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                wordList.clear();
                relativeWordsRectFList.clear();
                calculateLayoutParams();
                updateLayout();
                updateViewStatus();
                if (viewPresenter != null) {
                    viewPresenter.onComplete();
                }
            }
        }, FADE_OUT_DURATION);
    }

    /**
     * Starts every tile at alpha 0 and fades it to 1 with no delay; does nothing when no tiles
     * exist.
     */
    private void startFadeInAnimation() {
        if (wordList == null || wordList.isEmpty()) {
            return;
        }

        Set<String> words = wordList.keySet();
        ArrayList<String> wordsArray = new ArrayList<>();
        wordsArray.addAll(words);

        for (String word : wordsArray) {
            List<ChocoBox> chocoBoxList = wordList.get(word);
            if (chocoBoxList == null || chocoBoxList.isEmpty()) {
                continue;
            }
            for (ChocoBox chocoBox : chocoBoxList) {
                chocoBox.setAlpha(0);
                chocoBox.startAlphaInvalidate(1f, 0, ENTER_FADE_IN_ANIMATION_DURATION);
            }
        }
    }

    /**
     * Returns the stored copy itself, not a new one, so changes by the caller reach this layout.
     */
    public SparseArray<String> getWordSparseArray() {
        return wordSparseArray;
    }

    /**
     * Runs UPDATE_LAYOUT rebuilds; it keeps its own reference to the enclosing layout, while the
     * owner handed to WeakHandler is the context.
     */
    final class WordsHandler extends WeakHandler<Context> {
        private WordsLayout layout;

        public WordsHandler(Context owner) {
            super(owner);
            layout = WordsLayout.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_LAYOUT:
                    // Clears the flag so later size changes do not rebuild again until the next
                    // bindData.
                    layout.needUpdateLayout = false;
                    // removeAllViews runs before updateLayout because updateLayout only adds
                    // tiles; wordList is not cleared here, but updateLayout clears each word's
                    // list as it refills it.
                    layout.removeAllViews();
                    layout.calculateLayoutParams();
                    layout.updateLayout();
                    layout.updateViewStatus();
                    if (layout.viewPresenter != null) {
                        layout.viewPresenter.onComplete();
                    }
                    break;

            }
        }
    }
}
