/*
 * Acts as a single presenter that connects one word-puzzle level to the views that show it.
 * startLevel finds or creates the level's progress record, loads the board, picks a play rule by
 * board type and binds whichever views have registered through the setters. The rule then reports
 * back through onWordResult, onLetterRevealed and onAllWordsFound, and the word-board view reports
 * animation steps through the AnimationCallback methods. Because the instance lives for the whole
 * process, it keeps the level record list and per-level counters across screens, while release
 * drops the views. Once every word is found, a delayed runnable marks the record cleared, saves it
 * and opens a reward activity.
 */
package com.norrara.wordchoco.game.mainscene.words;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.billing.ui.BillingActivity;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.game.guide.special.SpecialLevelGuideActivity;
import com.norrara.wordchoco.game.guide.special.SpecialLevelLineGuideActivity;
import com.norrara.wordchoco.game.guide.stars.StarsRewardGuideActivity;
import com.norrara.wordchoco.game.mainscene.cache.BitmapCache;
import com.norrara.wordchoco.game.mainscene.level.LetterLayout;
import com.norrara.wordchoco.game.mainscene.levelcache.Level2;
import com.norrara.wordchoco.game.mainscene.levelcache.LevelStore;
import com.norrara.wordchoco.game.mainscene.levelcache.NormalLevel;
import com.norrara.wordchoco.game.mainscene.levelcache.SpecialLevel;
import com.norrara.wordchoco.game.mainscene.play.BasicPlayRule;
import com.norrara.wordchoco.game.mainscene.play.DependencyPlayRule;
import com.norrara.wordchoco.game.mainscene.play.NormalPlayRule;
import com.norrara.wordchoco.game.mainscene.widget.AnimationCallback;
import com.norrara.wordchoco.game.mainscene.widget.ChocoBox;
import com.norrara.wordchoco.game.mainscene.widget.letter.LetterNode;
import com.norrara.wordchoco.game.mainscene.widget.remote.RemoteData;
import com.norrara.wordchoco.game.reward.CommonRewardActivity;
import com.norrara.wordchoco.game.reward.GiftBoxActivity;
import com.norrara.wordchoco.game.reward.speciallevel.SpecialLevelRewardActivity;
import com.norrara.wordchoco.game.reward.speciallevel.SpecialRewardActivity;
import com.norrara.wordchoco.game.sound.SoundManager;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.ViewOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One object receives play-rule events, box movement events and board animation events, so all
 * per-level state in the fields below is shared between those three callback sets.
 */
public final class GamePlayPresenter implements BasicPlayRule.PlayListener, ChocoBox.MovementCallback, AnimationCallback {
    /**
     * The shared presenter, created lazily by getInstance and never reset, so its fields survive
     * from one level and screen to the next.
     */
    private static GamePlayPresenter instance;
    /**
     * Counts onStarFlight calls until it equals the item count of the board's ItemSolution; it is
     * set back to zero then, on each early return in onStarFlight, and in startLevel.
     */
    private int matchedCount;
    /**
     * Rect from the latest onBoxReset, read by onTopWindowReady to place the bird; onWordResult
     * sets it back to null at its end.
     */
    private RectF lastTouchRect;
    /**
     * Run of consecutive result-1 words that were one letter long; it resets at three (after the
     * swipe toast), on any longer word, in startLevel and in release.
     */
    private int wrongStreak = 0;
    /**
     * Set by result 6 and consumed by the next onBoxReset, which then grants 5 coins if the level
     * was not cleared before.
     */
    private boolean pendingStarHint = false;
    /**
     * Value returned by wordBoardView.onStatusChange for results 0, 3, 4 and 6, and zero
     * otherwise; it is passed to the stimulate listener and added, as milliseconds, to the reward
     * delay in onAllWordsFound.
     */
    private int pendingPoints = 0;
    /**
     * A no-argument Handler binds to the Looper of the thread that runs the constructor, so
     * getInstance must first be called on a thread that has one.
     */
    private Handler handler;
    /**
     * Either 0 or 1300 milliseconds, the latter when a stimulate word was shown for the last word;
     * it lengthens the wait before the reward runnable.
     */
    private int animationDelay = 0;
    /**
     * Guards rewardRunnable so the reward screen opens at most once per level; startLevel sets it
     * back to false.
     */
    private boolean rewardShown = false;
    private Runnable rewardRunnable;
    /**
     * A DependencyPlayRule for GroupedWordBoard levels and a NormalPlayRule otherwise; clearLevel
     * nulls it, after which selectWord, clearSelection and tryShuffle do nothing.
     */
    private BasicPlayRule playRule;
    /**
     * Every level record loaded from LevelStore at construction; startLevel appends records it
     * creates and saveRecords writes the whole list back.
     */
    private List<Level2> levels;
    /**
     * Board of the level being played, null when loading fails or after clearLevel.
     */
    private WordBoard currentLevel;
    /**
     * Progress record of the current level; onWordResult, onLetterRevealed, onBoxReset and the
     * reward runnable use it without a null check, so startLevel must have run first.
     */
    private Level2 currentRecord;
    private LevelStore levelStore;
    private WordStatusListener wordStatusListener;
    private BonusWordListener bonusWordListener;
    private LetterNodeView letterNodeView;
    private WordBoardView wordBoardView;
    private WordPanel wordPanel;
    private SceneView sceneView;
    private WordStatusCallback statusCallback;
    private StimulateListener stimulateListener;
    /**
     * One WordLetters per board word, rebuilt by loadWordCells with status 1; collectMatchingWords
     * switches a found word to status 2.
     */
    private List<WordLetters> wordCells;
    /**
     * Letter cells the current record accepted through addLetter in onLetterRevealed; startLevel
     * and tryShuffle empty it.
     */
    private ArrayList<LetterCell> foundWords;


    /**
     * Creates the instance on first use; the second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static GamePlayPresenter getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new GamePlayPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Loads all saved records up front and leaves currentRecord null until startLevel picks one.
     */
    private GamePlayPresenter() {
        // Opens the reward screen once, after the level-cleared animations have played
        this.rewardRunnable = new Runnable() {
            @Override
            public void run() {
                // Later runs do nothing until startLevel clears the flag, even if the runnable is
                // posted again.
                if(rewardShown){
                    return;
                }
                rewardShown = true;
                // The gift-box counter only moves for a normal level cleared for the first time,
                // and it stops at 10: a stored 9 becomes 10 and a stored 10 stays 10.
                if(ConfigPreferences.getInstance().getBooleanDefault("show_gift_box_in_main_scene") && !currentRecord.isSpecialLevel() && !currentRecord.isLevelCleared()){
                    int n = ConfigPreferences.getInstance().getIntDefault("gift_box_level_cleared_count");
                    n = Math.min(10, n + 1);
                    ConfigPreferences.getInstance().putInt2("gift_box_level_cleared_count", n);
                }
                // Read before markCleared, because afterwards the record always reports cleared
                // and the reward screen could not tell a first clear from a replay.
                final boolean alreadyCleared = currentRecord.isLevelCleared();
                currentRecord.markCleared();
                levelStore.save(currentRecord);
                // The reward intent carries one RemoteData of kind 1 with the letter_start
                // drawable and a fixed rect from (1,1) to (2,2).
                final RemoteData data = new RemoteData(1);
                data.setPositionAndBounds(R.drawable.letter_start, new RectF(1.0f, 1.0f, 2.0f, 2.0f));
                // Grouped boards open SpecialLevelRewardActivity; other boards open
                // SpecialRewardActivity when isSolved is true and CommonRewardActivity when it is
                // false.
                final Intent intent = new Intent(App.getInstance(), currentLevel instanceof GroupedWordBoard ? SpecialLevelRewardActivity.class : (currentLevel.isSolved() ? SpecialRewardActivity.class : CommonRewardActivity.class));
                final Bundle bundle = new Bundle();
                bundle.putParcelable("REMOTE_DATA", data);
                intent.putExtra("REMOTE_DATA", bundle);
                intent.putExtra("CHAPTER", currentLevel.getWidth());
                intent.putExtra("CHALLENGE", currentLevel.getHeight());
                intent.putExtra("LEVEL", currentLevel.getStage());
                intent.putExtra("type_points", currentLevel.getWrongCount());
                intent.putExtra("is_level_cleard_before", alreadyCleared);
                // Each of the three GameDataManager flags below is computed from the board's
                // width, height and stage, the same values sent as CHAPTER, CHALLENGE and LEVEL.
                intent.putExtra("IS_LAST_LEVEL_OF_CHALLENGE", GameDataManager.getInstance().hasNextInChapter(currentLevel.getWidth(), currentLevel.getHeight(), currentLevel.getStage()));
                intent.putExtra("IS_LAST_CHALLENGE_OF_CHAPTER", GameDataManager.getInstance().hasNextInChallenge(currentLevel.getWidth(), currentLevel.getHeight(), currentLevel.getStage()));
                intent.putExtra("IS_ALL_CHAPTER_CLEARED", GameDataManager.getInstance().hasNext(currentLevel.getWidth(), currentLevel.getHeight(), currentLevel.getStage()));
                // Grouped boards send their extra count as type_bird and convert it to coins with
                // GameDataProvider.getScoreForLevel; other boards send the hint count as the
                // coins.
                if (GamePlayPresenter.this.currentLevel instanceof GroupedWordBoard) {
                    intent.putExtra("type_bird", currentLevel.getExtraCount());
                    GameDataManager.getInstance();
                    intent.putExtra("type_coins",
                            GameDataProvider.getScoreForLevel(currentLevel.getExtraCount()));
                } else {
                    intent.putExtra("type_coins", currentLevel.getHintCount());
                }
                // The record has already been marked cleared and saved at this point, so a scene
                // view that is not an Activity loses only the reward screen, not the progress.
                if (sceneView != null && sceneView instanceof Activity) {
                    ((Activity)sceneView).startActivityForResult(intent, 0);
                }
            }
        };
        this.currentRecord = null;
        this.levelStore = new LevelStore();
        this.levels = this.levelStore.loadAll();
        this.handler = new Handler();
        this.foundWords = new ArrayList<LetterCell>();
    }

    /**
     * Dispatches on the result code the play rule gives for a word; each branch plays a sound and
     * updates the board and status listener as its case needs. pendingPoints and animationDelay
     * are zeroed first, so a following onAllWordsFound waits only for this word's animations.
     */
    @Override
    public void onWordResult(final String word, final int n) {
        this.pendingPoints = 0;
        this.animationDelay = 0;
        switch (n) {
            // For code 5 collectMatchingWords returns an empty list, so the board gets no found
            // word; the panel shows full or empty by ExtraWordTracker.canAfford and the word is
            // animated to the bonus listener.
            case 5: {
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.find_extra_word);
                if (this.wordBoardView != null) {
                    this.wordBoardView.onStatusChange(this.collectMatchingWords(word, n), false);
                }
                if (this.wordStatusListener != null) {
                    this.wordStatusListener.onWordStatusChange(n);
                }
                if (this.wordPanel != null) {
                    if (ExtraWordTracker.getInstance().canAfford()) {
                        this.wordPanel.showFull();
                    }
                    else {
                        this.wordPanel.showEmpty();
                    }
                }
                if (this.bonusWordListener != null) {
                    this.bonusWordListener.animateWordToExtra(word);
                }
                GuideHelper.getInstance();
                GuideHelper.tryShowExtraWordGuide(word);
                break;
            }
            // Code 0 marks the matching word with status 2, keeps the board's returned value as
            // pendingPoints and adds the word to the record; when StimulateWordPicker has a word
            // due, it is shown and the reward delay grows by 1300 ms.
            case 0: {
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.correct);
                if (this.wordBoardView != null) {
                    this.pendingPoints = this.wordBoardView.onStatusChange(this.collectMatchingWords(word, n), true);
                }
                if (this.wordStatusListener != null) {
                    this.wordStatusListener.onWordStatusChange(n);
                }
                this.currentRecord.addWord(word);
                final String nextWordIfDue = StimulateWordPicker.getInstance().nextWordIfDue();
                if (!TextUtils.isEmpty(nextWordIfDue) && this.stimulateListener != null) {
                    this.stimulateListener.setStimulateWord(nextWordIfDue);
                    this.stimulateListener.show(this.pendingPoints);
                    this.animationDelay = 1300;
                    break;
                }
                break;
            }
            case 1: {
                // Only one-letter words extend the streak: three one-letter attempts in a row show
                // the swipe toast and put the count back to 0, while any other word resets it at
                // once.
                if(word != null && word.length() == 1){
                    wrongStreak++;
                    if(wrongStreak == 3){
                        wrongStreak = 0;
                        if(this.sceneView != null){
                            this.sceneView.showSwipeToast();
                        }
                    }
                } else {
                    wrongStreak = 0;
                }
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.wrong);
                if (this.wordBoardView != null) {
                    this.wordBoardView.onStatusChange(this.collectMatchingWords(word, n), false);
                }
                if (this.wordStatusListener != null) {
                    this.wordStatusListener.onWordStatusChange(n);
                }
                StimulateWordPicker.getInstance().recordCorrect();
                break;
            }
            // Code 2 updates the board with an empty list and changes no record or coin state.
            case 2: {
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.repeat);
                if (this.wordBoardView != null) {
                    this.wordBoardView.onStatusChange(this.collectMatchingWords(word, n), false);
                }
                if (this.wordStatusListener != null) {
                    this.wordStatusListener.onWordStatusChange(n);
                }
                break;
            }
            // Code 3 marks the word found like code 0 but asks nextStimulateWord instead of
            // nextWordIfDue, adds the board's hint count to the player's coins and refreshes the
            // coin display with the board's extra count.
            case 3: {
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.star);
                if (this.wordBoardView != null) {
                    this.pendingPoints = this.wordBoardView.onStatusChange(this.collectMatchingWords(word, n), true);
                }
                if (this.wordStatusListener != null) {
                    this.wordStatusListener.onWordStatusChange(n);
                }
                this.currentRecord.addWord(word);
                final String nextStimulateWord = StimulateWordPicker.getInstance().nextStimulateWord();
                if (!TextUtils.isEmpty(nextStimulateWord) && this.stimulateListener != null) {
                    this.stimulateListener.setStimulateWord(nextStimulateWord);
                    this.stimulateListener.show(this.pendingPoints);
                    this.animationDelay = 1300;
                }
                PlayerProgress.getCoins().addCoins(this.currentLevel.getHintCount());
                if (this.sceneView != null) {
                    PlayerProgress.getCoins().getCoinCount();
                    this.sceneView.refreshCoins(this.getLevelPoints());
                }
                break;
            }
            // Code 4 raises the board's extra count by one before the board update, so the
            // record's bird count copies the new value; the cast to SpecialLevel throws
            // ClassCastException if the current record is a NormalLevel.
            case 4: {
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.star);
                if (this.currentLevel != null) {
                    this.currentLevel.setExtraCount(this.currentLevel.getExtraCount() + 1);
                }
                if (this.wordBoardView != null) {
                    // Under a DependencyPlayRule, collectMatchingWords also calls revealNext(4) on
                    // the rule; under any other rule it returns an empty list.
                    this.pendingPoints = this.wordBoardView.onStatusChange(this.collectMatchingWords(word, n), true);
                }
                if (this.wordStatusListener != null) {
                    this.wordStatusListener.onWordStatusChange(n);
                }
                this.currentRecord.addWord(word);
                ((SpecialLevel)this.currentRecord).setBirdCount(this.currentLevel.getExtraCount());
                final String nextWordIfDue2 = StimulateWordPicker.getInstance().nextWordIfDue();
                if (!TextUtils.isEmpty(nextWordIfDue2) && this.stimulateListener != null) {
                    this.stimulateListener.setStimulateWord(nextWordIfDue2);
                    this.stimulateListener.show(this.pendingPoints);
                    this.animationDelay = 1300;
                    break;
                }
                break;
            }
            // Code 6 arms pendingStarHint, so the next onBoxReset pays 5 coins; under a
            // DependencyPlayRule, collectMatchingWords also moves the rule to its next group.
            case 6: {
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.correct);
                this.pendingStarHint = true;
                if (this.wordBoardView != null) {
                    this.pendingPoints = this.wordBoardView.onStatusChange(this.collectMatchingWords(word, n), true);
                }
                if (this.wordStatusListener != null) {
                    this.wordStatusListener.onWordStatusChange(n);
                }
                this.currentRecord.addWord(word);
                final String nextWordIfDue3 = StimulateWordPicker.getInstance().nextWordIfDue();
                if (!TextUtils.isEmpty(nextWordIfDue3) && this.stimulateListener != null) {
                    this.stimulateListener.setStimulateWord(nextWordIfDue3);
                    this.stimulateListener.show(this.pendingPoints);
                    this.animationDelay = 1300;
                    break;
                }
                break;
            }
            // Code 7 behaves like code 2 but also shows the already-found toast when a scene view
            // is set.
            case 7: {
                SoundManager.getInstance().playEffect(App.getInstance(), R.raw.repeat);
                if (this.wordBoardView != null) {
                    this.wordBoardView.onStatusChange(this.collectMatchingWords(word, n), false);
                }
                if (this.wordStatusListener != null) {
                    this.wordStatusListener.onWordStatusChange(n);
                }
                if (this.sceneView != null) {
                    this.sceneView.showAlreadyFoundToast();
                    break;
                }
                break;
            }
        }
        // Runs for every code, including codes outside 0 to 7, which skip the switch entirely.
        if (this.statusCallback != null) {
            this.statusCallback.onWordHandled(n);
        }
        // After this, onTopWindowReady moves the bird only if a new onBoxReset arrives first.
        this.lastTouchRect = null;
    }

    @Override
    public void onWordsChanged(final List<WordLetters> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (this.wordBoardView != null) {
            this.wordBoardView.onStatusChange(list, false);
        }
    }

    @Override
    public void onAllWordsFound() {
        if (this.sceneView != null) {
            this.sceneView.disableButtons();
            this.sceneView.lockLetters();
        }
        if (this.handler != null) {
            handler.removeCallbacks(rewardRunnable);
            handler.postDelayed(rewardRunnable, pendingPoints + animationDelay + 100);
        }
    }

    @Override
    public List<WordLetters> getCurrentWords() {
        return this.wordCells;
    }

    @Override
    public void onLetterRevealed(final String s, final BasicPlayRule.Letter letter) {
        final HashMap<String, List<LetterCell>> hashMap = new HashMap<String, List<LetterCell>>();
        final ArrayList list = new ArrayList();
        final LetterCell e = new LetterCell(letter.getLetter(), s, letter.getLetterIndex());
        e.setLetterStatus(4);
        list.add(e);
        hashMap.put(s, list);
        if (this.wordBoardView != null) {
            this.wordBoardView.onLetterStatusChange(hashMap);
        }
        final LetterCell letterCell = new LetterCell(letter.getLetter(), s, letter.getLetterIndex());
        letterCell.setLetterStatus(4);
        if (this.currentRecord.addLetter(letterCell)) {
            this.foundWords.add(letterCell);
        }
    }

    /**
     * Returns the live list, so callers see later additions and the clears done by startLevel and
     * tryShuffle.
     */
    public ArrayList<LetterCell> getFoundWords() {
        return this.foundWords;
    }

    public void setWordStatusListener(final WordStatusListener wordStatusListener) {
        this.wordStatusListener = wordStatusListener;
    }

    @Override
    public void onComplete() {
        if (this.currentLevel != null && this.sceneView != null) {
            this.sceneView.startWordsEnter();
        }
    }

    public void refreshScene() {
        if (this.sceneView != null) {
            this.sceneView.resetPlate();
        }
    }

    /**
     * Looks only at normal records with the given coordinates and returns null when none matches
     * or no records exist.
     */
    public Level2 findRecord(final int n, final int n2, final int n3) {
        if (this.levels != null) {
            for (final Level2 levelRecord : this.levels) {
                if (levelRecord.getChapter() == n && levelRecord.getChallenge() == n2 && levelRecord.getLevel() == n3 && !levelRecord.isSpecialLevel()) {
                    return levelRecord;
                }
            }
            return null;
        }
        return null;
    }

    public void setStimulateListener(final StimulateListener stimulateListener) {
        this.stimulateListener = stimulateListener;
    }

    public void setStatusCallback(final WordStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setLetterNodeView(final LetterNodeView letterNodeView) {
        this.letterNodeView = letterNodeView;
    }

    /**
     * Also registers this presenter as the view's AnimationCallback, so board animations reach
     * onBoxReset, onTopWindowReady, onStarFlight and onBirdFlight.
     */
    public void setWordBoardView(final WordBoardView wordBoardView) {
        this.wordBoardView = wordBoardView;
        if (this.wordBoardView != null) {
            this.wordBoardView.setViewPresenter(this);
        }
    }

    public void setBonusWordListener(final BonusWordListener bonusWordListener) {
        this.bonusWordListener = bonusWordListener;
    }

    public void setWordPanel(final WordPanel wordPanel) {
        this.wordPanel = wordPanel;
    }

    /**
     * When a different scene view replaces an existing one, the old one is cast to Activity and
     * finished; passing null only forgets the current one without finishing it.
     */
    public void setSceneView(SceneView sceneView) {
        if (sceneView != null && sceneView != this.sceneView && this.sceneView != null) {
            ((Activity) this.sceneView).finish();
        }
        this.sceneView = sceneView;
    }

    /**
     * Asks the scene view to start its guide; it does nothing when no scene view is set.
     */
    void restoreScene() {
        if (this.sceneView != null) {
            this.sceneView.startGuide();
        }
    }

    /**
     * Builds one RemoteData of kind 1 with the letter_start drawable for each display rect the
     * board reports, packs them under STAR_RECTF_LIST in a bundle sent as REMOTE_DATA, and lets
     * the scene view start the intent.
     */
    void showStarsRewardGuide() {
        if (this.wordBoardView == null) {
            return;
        }
        final List<RectF> displayRectFList = new ArrayList<RectF>();
        this.wordBoardView.getDisplayRectFList(displayRectFList);
        final Bundle bundle = new Bundle();
        final ArrayList list = new ArrayList();
        for (final RectF rectF : displayRectFList) {
            final RemoteData data = new RemoteData(1);
            data.setPositionAndBounds(R.drawable.letter_start, rectF);
            list.add(data);
        }
        final Intent intent = new Intent(App.getInstance(), StarsRewardGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bundle.putParcelableArrayList("STAR_RECTF_LIST", list);
        intent.putExtra("REMOTE_DATA", bundle);
        if (this.sceneView != null && this.sceneView instanceof Activity) {
            this.sceneView.showStarsGuide(intent);
        }
    }

    /**
     * Collects board letters whose status has bit 0x10 set as kind 2 with letter_bird, and
     * otherwise those with bit 0x20 set as kind 3 with box_special_choco; letters with neither bit
     * are left out. With bit 0x10 set, the 0x20 bit is not checked.
     */
    void showSpecialLevelGuide() {
        if (this.wordBoardView == null) {
            return;
        }
        final HashMap<LetterCell, RectF> allLettersDisplayRectF = this.wordBoardView.getAllLettersDisplayRectF();
        if (allLettersDisplayRectF == null) {
            return;
        }
        final ArrayList list = new ArrayList();
        for (final Map.Entry<LetterCell, RectF> entry : allLettersDisplayRectF.entrySet()) {
            final LetterCell key = entry.getKey();
            if ((key.getLetterStatus() & 0x10) > 0) {
                final RectF rectF = entry.getValue();
                final RemoteData data = new RemoteData(2);
                data.setPositionAndBounds(R.drawable.letter_bird, rectF);
                list.add(data);
            }
            else {
                if ((key.getLetterStatus() & 0x20) <= 0) {
                    continue;
                }
                final RectF rectF2 = entry.getValue();
                final RemoteData data2 = new RemoteData(3);
                data2.setPositionAndBounds(R.drawable.box_special_choco, rectF2);
                list.add(data2);
            }
        }
        final Bundle bundle = new Bundle();
        final Intent intent = new Intent(App.getInstance(), SpecialLevelGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bundle.putParcelableArrayList("GENERAL_RECTF_LIST", list);
        intent.putExtra("REMOTE_DATA", bundle);
        if (this.sceneView != null && this.sceneView instanceof Activity) {
            this.sceneView.showSpecialGuide(intent);
        }
    }

    /**
     * Makes one RemoteData of kind 4 per letter node, using the tile drawable for the node's
     * letter, the node's cell as bounds and its rotation passed to setAlpha; it does nothing
     * without nodes.
     */
    void showSpecialLineGuide() {
        if (this.letterNodeView == null) {
            return;
        }
        final List<LetterNode> letterNodeList = this.letterNodeView.getLetterNodeList();
        if (letterNodeList == null || letterNodeList.isEmpty()) {
            return;
        }
        final ArrayList list = new ArrayList();
        for (final LetterNode letterNode : letterNodeList) {
            final RemoteData data = new RemoteData(4);
            data.setPositionAndBounds(LetterLayout.getInstance().getTileResource(letterNode.getLetter().getLetter()), letterNode.getCell());
            data.setAlpha(letterNode.getRotation());
            list.add(data);
        }
        final Bundle bundle = new Bundle();
        final Intent intent = new Intent(App.getInstance(), SpecialLevelLineGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        bundle.putParcelableArrayList("GENERAL_RECTF_LIST", list);
        intent.putExtra("REMOTE_DATA", bundle);
        if (this.sceneView != null && this.sceneView instanceof Activity) {
            this.sceneView.showSpecialLevelGuide(intent);
        }
    }

    /**
     * Forwards the chosen word to the play rule and does nothing when no level is loaded.
     */
    public void selectWord(final String targetWord) {
        if (this.playRule != null) {
            this.playRule.setTargetWord(targetWord);
        }
    }

    /**
     * Clears the play rule's target word, with no effect when no level is loaded.
     */
    public void clearSelection() {
        if (this.playRule != null) {
            this.playRule.clearTargetWord();
        }
    }

    /**
     * When the status callback is an Activity, only that same activity may release; any other
     * caller returns with nothing cleared. The owner also resets the banner flag and removes every
     * post on the handler, including a pending reward run.
     */
    public void release(Activity activity) {
        if (this.statusCallback instanceof Activity) {
            if (!activity.equals(this.statusCallback)) {
                return;
            }
            ConfigPreferences.getInstance().putBoolean2("is_main_scene_banner_ad_shown", false);
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(null);
            }
        }
        // Unhooks the presenter from the board view before dropping it, so its animations no
        // longer call back here.
        if (this.wordBoardView != null) {
            this.wordBoardView.setViewPresenter(null);
        }
        this.wordBoardView = null;
        this.letterNodeView = null;
        this.wordStatusListener = null;
        this.bonusWordListener = null;
        this.wordPanel = null;
        this.sceneView = null;
        this.statusCallback = null;
        this.stimulateListener = null;
        // The level record, board and play rule are kept, so a scene that registers again can
        // continue with the same level.
        this.wrongStreak = 0;
    }

    /**
     * Writes the whole record list, including records created by startLevel but not cleared.
     */
    public void saveRecords() {
        if (this.levelStore != null) {
            this.levelStore.saveAll(this.levels);
        }
    }

    /**
     * Reuses the list object across levels and walks the SparseArray by position, so the cells
     * follow its ascending key order.
     */
    private void loadWordCells(final WordBoard wordBoard) {
        if (this.wordCells == null) {
            this.wordCells = new ArrayList<WordLetters>();
        }
        this.wordCells.clear();
        for (int i = 0; i < wordBoard.getWords().size(); ++i) {
            final WordLetters wordLetters = new WordLetters(wordBoard.getWords().valueAt(i));
            wordLetters.setStatus(1);
            this.wordCells.add(wordLetters);
        }
    }

    /**
     * Returns at most one WordLetters: the first cell whose word equals the given string, which is
     * also switched to status 2. Codes 4 and 6 match only under a DependencyPlayRule and advance
     * that rule even if no cell matches; every other code returns an empty list.
     */
    private List<WordLetters> collectMatchingWords(final String s, final int n) {
        final ArrayList<WordLetters> list = new ArrayList<WordLetters>();
        switch (n) {
            default: {
                return list;
            }
            case 0:
            case 3: {
                for (final WordLetters wordLetters : this.wordCells) {
                    if (TextUtils.equals(wordLetters.getWord(), s)) {
                        wordLetters.setStatus(2);
                        list.add(wordLetters);
                        break;
                    }
                }
                break;
            }
            case 4: {
                if (this.playRule instanceof DependencyPlayRule) {
                    for (final WordLetters wordLetters2 : this.wordCells) {
                        if (TextUtils.equals(wordLetters2.getWord(), s)) {
                            wordLetters2.setStatus(2);
                            list.add(wordLetters2);
                            break;
                        }
                    }
                    ((DependencyPlayRule)this.playRule).revealNext(4);
                    break;
                }
                break;
            }
            case 6: {
                if (this.playRule instanceof DependencyPlayRule) {
                    for (final WordLetters wordLetters3 : this.wordCells) {
                        if (TextUtils.equals(wordLetters3.getWord(), s)) {
                            wordLetters3.setStatus(2);
                            list.add(wordLetters3);
                            break;
                        }
                    }
                    ((DependencyPlayRule)this.playRule).advanceGroup();
                    break;
                }
                break;
            }
        }
        return list;
    }

    /**
     * An empty or null last argument starts a normal level and any other string starts a special
     * level built from that string. Per-level counters and flags are reset first so nothing from
     * the previous level leaks into this one.
     */
    public void startLevel(final int n, final int n2, final int n3, final String s) {
        this.rewardShown = false;
        this.currentRecord = null;
        this.wrongStreak = 0;
        this.matchedCount = 0;
        this.foundWords.clear();
        StimulateWordPicker.getInstance().reset();
        if (this.levels != null) {
            // A normal and a special level may share the same coordinates
            for (final Level2 record : this.levels) {
                // With an empty string only normal records match and otherwise only special ones,
                // so both kinds at the same coordinates stay separate.
                if (record.getChapter() == n && record.getChallenge() == n2 && record.getLevel() == n3 && ((TextUtils.isEmpty(s)) ? !record.isSpecialLevel() : record.isSpecialLevel())) {
                    currentRecord = record;
                    break;
                }
            }
            // A level never played gets a fresh record, which is added to the list so saveRecords
            // will persist it.
            if (this.currentRecord == null) {
                if (s == null || s.length() == 0) {
                    this.currentRecord = new NormalLevel(n, n2, n3);
                }
                else {
                    this.currentRecord = new SpecialLevel(n, n2, n3);
                }
                this.levels.add(this.currentRecord);
            }
        }
        else {
            // Starts an empty record list when none was loaded, holding just this level's record.
            this.levels = new ArrayList<Level2>();
            if (s == null || s.length() == 0) {
                this.currentRecord = new NormalLevel(n, n2, n3);
            }
            else {
                this.currentRecord = new SpecialLevel(n, n2, n3);
            }
            this.levels.add(this.currentRecord);
        }
        // GameData turns the three coordinates into the chapter name, challenge name and level
        // index that loadLevel takes.
        final GameDataManager.GameData gameData = new GameDataManager.GameData(n, n2, n3);
        if (s == null || s.length() == 0) {
            this.currentLevel = GameDataManager.getInstance().loadLevel(gameData.chapterName, gameData.challengeName, gameData.levelIndex);
        }
        else {
            // A special level first loads the normal board at the same coordinates and then lets
            // createLevel derive the special board from it, the string and the record, which is
            // cast to SpecialLevel.
            final WordBoard loadLevel = GameDataManager.getInstance().loadLevel(gameData.chapterName, gameData.challengeName, gameData.levelIndex);
            this.currentLevel = GameDataManager.getInstance().createLevel(loadLevel, s, (SpecialLevel)this.currentRecord);
        }
        // When no board loads, currentLevel stays null and no view is bound, so the views keep
        // showing what they had.
        if (this.currentLevel != null) {
            LetterLayout.getInstance().applyLayout(this.currentRecord);
            ExtraWordTracker.getInstance().loadWords(this.currentRecord);
            if (this.currentLevel instanceof GroupedWordBoard) {
                this.playRule = new DependencyPlayRule();
            }
            else {
                this.playRule = new NormalPlayRule();
            }
            this.loadWordCells(this.currentLevel);
            // The play rule gets the board's letter map, word list and solution along with the
            // record, and only then its listener, so later rule events reach onWordResult and the
            // other callbacks.
            this.playRule.initialize(this.currentLevel.getLetterMap(), this.currentLevel.getWords(), this.currentRecord);
            this.playRule.prepare(this.currentLevel.getSolution(), this.currentRecord);
            // True whenever the chapter is above 1, or the chapter is 1 and either the challenge
            // is above 1 or the level is 0 or more; for example (1,1,0) gives true and (0,5,3)
            // gives false.
            this.playRule.setCheckDictionary(n > 1 || (n == 1 && n2 > 1) || (n == 1 && n2 == 1 && n3 >= 0));
            this.playRule = this.playRule;
            this.playRule.setListener(this);
            if (this.letterNodeView != null) {
                this.letterNodeView.bindData(this.currentLevel.getLetterMap(), this.currentLevel.getSolution(), this.currentRecord);
                this.letterNodeView.bindPlayRule(this.playRule);
            }
            if (this.wordBoardView != null) {
                this.wordBoardView.bindData(this.currentLevel.getWords(), this.currentRecord, this.currentLevel.getSolution());
            }
            // The panel state is recomputed from ExtraWordTracker, which has just loaded this
            // record's words.
            if (this.wordPanel != null) {
                if (ExtraWordTracker.getInstance().canAfford()) {
                    this.wordPanel.showFull();
                }
                else {
                    this.wordPanel.showEmpty();
                }
            }
            if (this.sceneView != null) {
                PlayerProgress.getCoins().getCoinCount();
                this.sceneView.refreshCoins(this.getLevelPoints());
            }
        }
    }

    /**
     * Leaves currentRecord in place, so the chapter, challenge and level getters still report the
     * last level played.
     */
    public void clearLevel() {
        this.playRule = null;
        this.currentLevel = null;
    }

    /**
     * Passes the current letter selection to the status listener and tells the scene view on every
     * call, whatever the motion action.
     */
    public void onLineDragged(final List<BasicPlayRule.Letter> list, final MotionEvent motionEvent) {
        // The line sound plays on touch and drag but not on release.
        if (motionEvent != null && (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                || motionEvent.getAction() == MotionEvent.ACTION_MOVE)) {
            SoundManager.getInstance().playEffect(App.getInstance(), R.raw.line);
        }
        if (this.wordStatusListener != null) {
            this.wordStatusListener.updateWordStatus(list);
        }
        if (this.sceneView != null) {
            this.sceneView.onComplete();
        }
    }

    /**
     * Runs the same steps as onLineDragged for the selection given here.
     */
    public void onLineReleased(final List<BasicPlayRule.Letter> list, final MotionEvent motionEvent) {
        if (motionEvent != null && (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                || motionEvent.getAction() == MotionEvent.ACTION_MOVE)) {
            SoundManager.getInstance().playEffect(App.getInstance(), R.raw.line);
        }
        if (this.wordStatusListener != null) {
            this.wordStatusListener.updateWordStatus(list);
        }
        if (this.sceneView != null) {
            this.sceneView.onComplete();
        }
    }

    /**
     * Decided by the board type, whereas isSpecialKeyAvailable decides from the record.
     */
    public boolean isSpecialLevel() {
        return this.currentLevel instanceof GroupedWordBoard;
    }

    /**
     * Empties foundWords before asking the play rule for its showHint result, and returns false
     * when no rule is set.
     */
    public boolean tryShuffle() {
        this.foundWords.clear();
        return this.playRule != null && this.playRule.showHint();
    }

    /**
     * Shuffles the letter nodes when a letter node view is set.
     */
    public void shuffleLetters() {
        if (this.letterNodeView != null) {
            this.letterNodeView.shuffle();
        }
    }

    @Override
    public void onBoxReset(final RectF rectF) {
        this.lastTouchRect = rectF;
        if (this.pendingStarHint) {
            this.pendingStarHint = false;
            if (!this.currentRecord.isLevelCleared()) {
                PlayerProgress.getCoins().addCoins(5);
                if (this.sceneView != null) {
                    this.sceneView.flyCoinsBack(rectF);
                }
            }
        }
    }

    @Override
    public void onTopWindowReady(final ViewOverlay viewOverlay) {
        if (this.lastTouchRect != null && this.sceneView != null) {
            this.sceneView.moveBirdTo(viewOverlay, this.lastTouchRect);
        }
    }

    @Override
    public void onStarFlight(final RectF rectF) {
        if (this.currentLevel == null) {
            this.matchedCount = 0;
            return;
        }
        final WordBoard.WordSolution solution = this.currentLevel.getSolution();
        if (solution == null) {
            this.matchedCount = 0;
            return;
        }
        if (!(solution instanceof ItemSolution)) {
            this.matchedCount = 0;
            return;
        }
        final List<LetterPosition> items = ((ItemSolution)solution).getItems();
        if (items == null) {
            this.matchedCount = 0;
            return;
        }
        ++this.matchedCount;
        if (this.matchedCount == items.size()) {
            this.matchedCount = 0;
            if (this.sceneView != null) {
                PlayerProgress.getCoins().getCoinCount();
                this.sceneView.flyCoinsToTop(rectF, this.getLevelPoints());
            }
        }
    }

    @Override
    public void onBirdFlight(final RectF rectF) {
        if (this.sceneView != null) {
            PlayerProgress.getCoins().getCoinCount();
            this.sceneView.flyBirdToTop(rectF, this.getLevelPoints());
        }
    }

    /**
     * Board's extra count, shown as level points and 0 when no board is loaded.
     */
    private int getLevelPoints() {
        return (this.currentLevel == null) ? 0 : this.currentLevel.getExtraCount();
    }

    /**
     * Opens the gift box screen only when the scene view is an Activity.
     */
    public void openGiftBox() {
        final Intent intent = new Intent(App.getInstance(), GiftBoxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (this.sceneView != null && this.sceneView instanceof Activity) {
            ((Activity)this.sceneView).startActivity(intent);
        }
    }

    /**
     * Sends the current record's coordinates, which are 0 when no record exists, and loads that
     * board again to read its hint. The hint goes out as current_special_key only for a special
     * record; otherwise the extra is null.
     */
    public void openBilling() {
        final Intent intent = new Intent(App.getInstance(), BillingActivity.class);
        intent.putExtra("billing_enter_page", "billing_page_from_hint");
        intent.putExtra("current_chapter", this.getCurrentChapter());
        intent.putExtra("current_challenge", this.getCurrentChallenge());
        intent.putExtra("current_level", this.getCurrentLevel());
        final GameDataManager.GameData data = new GameDataManager.GameData(this.getCurrentChapter(), this.getCurrentChallenge(), this.getCurrentLevel());
        final String s = GameDataManager.getInstance().loadLevel(data.chapterName, data.challengeName, this.getCurrentLevel()).getHint();

        String s2;
        if (this.isSpecialKeyAvailable()) {
            s2 = s;
        }
        else {
            s2 = null;
        }
        intent.putExtra("current_special_key", s2);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (this.sceneView != null && this.sceneView instanceof Activity) {
            ((Activity)this.sceneView).startActivity(intent);
        }
    }

    public void openShuffleGuide() {
        if (this.sceneView != null && this.sceneView instanceof Activity) {
            this.sceneView.showShuffleGuide();
        }
    }

    public void openExtraGuide(final String s) {
        if (this.sceneView != null && this.sceneView instanceof Activity) {
            this.sceneView.openExtraGuide(s);
        }
    }

    /**
     * This and the next two getters read the record rather than the board and return 0 before any
     * level has been started.
     */
    public int getCurrentChapter() {
        return (this.currentRecord == null) ? 0 : this.currentRecord.getChapter();
    }

    public int getCurrentChallenge() {
        return (this.currentRecord == null) ? 0 : this.currentRecord.getChallenge();
    }

    public int getCurrentLevel() {
        return (this.currentRecord == null) ? 0 : this.currentRecord.getLevel();
    }

    /**
     * True only when a record exists and it is a special level.
     */
    public boolean isSpecialKeyAvailable() {
        return this.currentRecord != null && this.currentRecord.isSpecialLevel();
    }

    /**
     * Matches the coordinates and the special flag, returning the stored cleared state, or false
     * when no such record exists.
     */
    public boolean isRecordFinished(final int n, final int n2, final int n3, final boolean b) {
        if (!this.levels.isEmpty()) {
            for (final Level2 levelRecord : this.levels) {
                if (levelRecord.getChapter() == n && levelRecord.getChallenge() == n2 && levelRecord.getLevel() == n3 && levelRecord.isSpecialLevel() == b) {
                    return levelRecord.isLevelCleared();
                }
            }
        }
        return false;
    }

    /**
     * Receives the letters selected during a drag through updateWordStatus and the result code of
     * each handled word through onWordStatusChange.
     */
    public interface WordStatusListener
    {
        void updateWordStatus(List<BasicPlayRule.Letter> p0);
        
        void onWordStatusChange(int p0);
    }
    
    /**
     * Bound to the board's letter map, solution and record at level start, given the play rule,
     * shuffled on request and read for node positions by showSpecialLineGuide.
     */
    public interface LetterNodeView
    {
        void bindData(SparseArray<BasicPlayRule.Letter> p0, WordBoard.WordSolution p1, Level2 p2);
        
        void bindPlayRule(BasicPlayRule p0);
        
        void shuffle();
        
        List<LetterNode> getLetterNodeList();
    }
    
    /**
     * The int returned by onStatusChange becomes pendingPoints, so it delays the reward by that
     * many milliseconds and is handed to the stimulate listener.
     */
    public interface WordBoardView
    {
        void bindData(SparseArray<String> p0, Level2 p1, WordBoard.WordSolution p2);
        
        int onStatusChange(List<WordLetters> p0, boolean p1);
        
        HashMap<LetterCell, RectF> getAllLettersDisplayRectF();
        
        void getDisplayRectFList(List<RectF> p0);
        
        void onLetterStatusChange(HashMap<String, List<LetterCell>> p0);
        
        void setViewPresenter(AnimationCallback p0);
    }
    
    /**
     * Gets its word first, then show with the board's returned value from the same onWordResult
     * call.
     */
    public interface StimulateListener
    {
        void setStimulateWord(String p0);
        
        void show(int p0);
    }
    
    /**
     * Called last in every onWordResult; release also compares it with the releasing activity to
     * decide who may release.
     */
    public interface WordStatusCallback
    {
        void onWordHandled(int p0);
    }
    
    /**
     * Switched to full or empty by ExtraWordTracker.canAfford at level start and after each code-5
     * result.
     */
    public interface WordPanel
    {
        void showEmpty();
        
        void showFull();
    }
    
    /**
     * Gets each code-5 word so it can animate it to the bonus area.
     */
    public interface BonusWordListener
    {
        void animateWordToExtra(String p0);
    }
    
    /**
     * Host of the game screen; setSceneView, the reward runnable and the open methods cast it to
     * Activity, so its implementations are expected to be activities.
     */
    public interface SceneView
    {
        void startGuide();
        
        void onComplete();
        
        void startWordsEnter();
        
        void showSwipeToast();

        void showAlreadyFoundToast();

        void disableButtons();
        
        void lockLetters();
        
        void moveBirdTo(ViewOverlay p0, RectF p1);
        
        void flyCoinsBack(RectF p0);
        
        void refreshCoins(int p0);
        
        void showShuffleGuide();
        
        void openExtraGuide(String p0);
        
        void flyCoinsToTop(RectF p0, int p1);
        
        void flyBirdToTop(RectF p0, int p1);
        
        void resetPlate();
        
        void showSpecialGuide(Intent p0);
        
        void showStarsGuide(Intent p0);
        
        void showSpecialLevelGuide(Intent p0);
    }
}
