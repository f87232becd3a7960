/*
 * Lists the individual levels of one challenge, mixing regular levels and SpecialLevel entries,
 * with each cell titled by StageItem.title. A cell's style comes first from
 * GamePlayPresenter.isRecordFinished for its chapter, challenge and level indexes, then from
 * whether it matches the saved GameProgress. Tapping an enabled cell launches MainSceneActivity on
 * that level and finishes the StageListActivity. When showGuide is set, binding also drives a
 * LevelGuide. The guide is shown once, with disable called first, on the first bound cell when
 * this challenge is not the saved one, and it is posted against the cell that matches saved
 * progress.
 */
package com.norrara.wordchoco.game.stagelist;

import android.app.Activity;
import android.content.Intent;
import android.support.constraint.a.a.e;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.ad.NativeAdManager;
import com.norrara.wordchoco.game.coin.ChapterConfig;
import com.norrara.wordchoco.game.coin.GameDataProvider;
import com.norrara.wordchoco.game.coin.SpecialLevel;
import com.norrara.wordchoco.game.mainscene.MainSceneActivity;
import com.norrara.wordchoco.game.mainscene.level.GameProgress;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.game.mainscene.words.GamePlayPresenter;
import com.norrara.wordchoco.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public final class StageListAdapter extends RecyclerView.Adapter {

    /**
     * Shared guide instance. Its own showing flag makes later show calls no-ops while it is
     * visible.
     */
    LevelGuide guide;

    /**
     * title is the cell label, index is sent as LEVEL_INDEX, and data is only tested for being a
     * SpecialLevel.
     */
    static final class StageItem {

        String title;
        int index;
        Object data;

    }

    static final class StageViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        /**
         * Pack key for GameDataProvider.getPack; the chapter and challenge names in the launch
         * intent come from that pack.
         */
        private String chapterName;
        TextView titleText;

        public StageViewHolder(View itemView, String chapterName) {
            super(itemView);
            this.chapterName = chapterName;
            titleText = (TextView) itemView.findViewById(R.id.tv_text);
            UiUtils.applyFont(itemView.getContext(), UiUtils.FontType.Amaranth, titleText);
        }

        @Override
        public void onClick(View view) {
            // The tag is set in onBindViewHolder, so the click launches the item last bound to
            // this cell.
            StageItem item = (StageItem) view.getTag();

            // 跳转到特定关卡
            Intent intent = new Intent(view.getContext(), MainSceneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // STAGE_TYPE is chosen from the item, not from saved progress.
            if (item.data instanceof SpecialLevel) {
                intent.putExtra("STAGE_TYPE", "SPECIFIC_SPECIAL_LEVEL");
            } else {
                intent.putExtra("STAGE_TYPE", "SPECIFIC_LEVEL");
            }
            ChapterConfig config = GameDataProvider.getInstance().getPack(chapterName);
            intent.putExtra("CHAPTER_NAME", config.chapterName);
            intent.putExtra("CHALLENGE_NAME", config.challengeName);
            intent.putExtra("LEVEL_INDEX", item.index);
            ((StageListActivity) view.getContext()).startActivity(intent);
            ((StageListActivity) view.getContext()).finishImmediately();

            // 显示广告
            NativeAdManager.showAd((Activity) view.getContext(), 1);
        }
    }

    /**
     * Makes the disabled guide appear at most once per adapter instance, however many cells are
     * bound.
     */
    private boolean guideShown;

    /**
     * Every cell uses this one pack, so all cells share the same chapter and challenge indexes.
     */
    private final String chapterName;
    // current level index
    private final int currentIndex;

    /**
     * Gates both guide paths in onBindViewHolder.
     */
    private final boolean showGuide;

    private final List<StageItem> items;

    public StageListAdapter(List<StageItem> list, String chapterName, int currentIndex,
                            boolean showGuide, LevelGuide guide) {
        guideShown = false;
        items = new ArrayList<>();
        items.addAll(list);
        this.chapterName = chapterName;
        this.currentIndex = currentIndex;
        this.showGuide = showGuide;
        this.guide = guide;
        guideShown = false;
    }

    /**
     * Builds a GameData for the given names and index and compares it with saved progress using
     * GameData.equals. The special-level flag must also match, so a regular level and a special
     * level at the same index are told apart.
     */
    private static boolean isCurrentLevel(final String chapterName, final String challengeName,
                                          final int levelIndex, boolean isSpecialLevel) {
        GameDataManager.GameData gameData = new GameDataManager.GameData(chapterName,
                challengeName, levelIndex);
        GameProgress gameProgress = new GameProgress();
        return gameProgress.getGameData().equals(gameData)
                && isSpecialLevel == gameProgress.getSpecialLevel();
    }

    @Override
    public StageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pack, parent, false);
        // Each holder carries the adapter's chapterName for its click handler.
        StageViewHolder holder = new StageViewHolder(view, chapterName);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder m, int position) {
        final StageViewHolder holder = (StageViewHolder)m;
        // Alpha, rotation and listener are reset because holders are recycled and the styling
        // branches change them.
        holder.itemView.setAlpha(1);
        holder.itemView.setRotation(0);
        holder.itemView.setOnClickListener(null);
        e.addTouchSound(R.raw.menu_button_effect, new View[]{holder.itemView});
        StageItem item = items.get(position);
        holder.itemView.setTag(item);
        // The listener is set before styling; branches that lock a cell clear it again.
        holder.itemView.setOnClickListener(holder);
        holder.titleText.setText(item.title);

        // The pack is looked up on every bind to get its chapter and challenge names.
        ChapterConfig config = GameDataProvider.getInstance().getPack(this.chapterName);
        GameDataManager.GameData gameData = new GameDataManager.GameData(
                config.chapterName, config.challengeName, item.index);
        // Special cells: a finished cell is normal and a current cell is highlighted. Otherwise,
        // with currentIndex -1 or an index below currentIndex, the cell has the disabled look but
        // stays clickable; any other cell is faded and unclickable. Example with currentIndex 5:
        // an unfinished special at index 3 is clickable, one at 7 is faded.
        if (item.data instanceof SpecialLevel) {
            if (GamePlayPresenter.getInstance().isRecordFinished(
                    gameData.getChapterIndex(), gameData.getChallengeIndex(), gameData.getLevelIndex(), true)) {
                holder.itemView.setBackgroundResource(R.drawable.special_level_normal);
                int textColor = holder.itemView.getResources().getColor(R.color.special_level_current_text_color);
                holder.titleText.setTextColor(textColor);
            } else {
                if (isCurrentLevel(config.chapterName, config.challengeName, item.index, true)) {
                    holder.itemView.setBackgroundResource(R.drawable.special_level_current);
                    int textColor = holder.itemView.getResources().getColor(R.color.special_level_current_text_color);
                    holder.titleText.setTextColor(textColor);
                } else if (this.currentIndex == -1 || item.index < this.currentIndex) {
                    holder.itemView.setBackgroundResource(R.drawable.special_level_disable);
                    int textColor = holder.itemView.getResources().getColor(R.color.special_level_disable_text_color);
                    holder.titleText.setTextColor(textColor);
                } else {
                    holder.itemView.setAlpha(0.5f);
                    holder.itemView.setOnClickListener(null);
                    holder.itemView.setBackgroundResource(R.drawable.special_level_disable);
                    int textColor = holder.itemView.getResources().getColor(R.color.special_level_disable_text_color);
                    holder.titleText.setTextColor(textColor);
                }
            }
        } else {
            // Regular cells: a finished cell is normal and a current cell is highlighted. A cell
            // right after a special entry that is the current level is styled normally. Every
            // other cell is faded and unclickable. Example: items L4, S4, L5 with progress on
            // special 4, so L5 at position 2 looks normal.
            if (GamePlayPresenter.getInstance().isRecordFinished(
                    gameData.getChapterIndex(), gameData.getChallengeIndex(), gameData.getLevelIndex(), false)) {
                holder.itemView.setBackgroundResource(R.drawable.level_normal);
                int textColor = holder.itemView.getResources().getColor(R.color.level_current_text_color);
                holder.titleText.setTextColor(textColor);
            } else {
                if (isCurrentLevel(config.chapterName, config.challengeName, item.index, false)) {
                    holder.itemView.setBackgroundResource(R.drawable.level_current);
                    int textColor = holder.itemView.getResources().getColor(R.color.level_current_text_color);
                    holder.titleText.setTextColor(textColor);
                } else if (position > 0 && items.get(position - 1).data instanceof SpecialLevel
                        && isCurrentLevel(config.chapterName, config.challengeName, items.get(position - 1).index, true)) {
                    holder.itemView.setBackgroundResource(R.drawable.level_normal);
                    int textColor = holder.itemView.getResources().getColor(R.color.level_current_text_color);
                    holder.titleText.setTextColor(textColor);
                } else {
                    holder.itemView.setAlpha(0.5f);
                    holder.itemView.setOnClickListener(null);
                    holder.itemView.setBackgroundResource(R.drawable.level_disable);
                    int textColor = holder.itemView.getResources().getColor(R.color.level_disable_text_color);
                    holder.titleText.setTextColor(textColor);
                }
            }
        }

        // 判断是否显示指南层
        boolean isSpecialLevel = item.data instanceof SpecialLevel;
        // isCurrent compares the chapter, challenge and level indexes one by one, where
        // isCurrentLevel relies on GameData.equals.
        GameProgress gameProgress = new GameProgress();
        boolean isCurrent = false;
        if (gameProgress.getGameData().getChapterIndex() == gameData.getChapterIndex()
                && gameProgress.getGameData().getChallengeIndex() == gameData.getChallengeIndex()
                && gameProgress.getGameData().getLevelIndex() == gameData.getLevelIndex()
                && gameProgress.getSpecialLevel() == isSpecialLevel) {
            isCurrent = true;
        }

        // The indexes are the same for every cell, so once showGuide is set, the first cell bound
        // triggers this when the challenge is not the saved one.
        if ((gameData.getChallengeIndex() != gameProgress.getGameData().getChallengeIndex()
            || gameData.getChapterIndex() != gameProgress.getGameData().getChapterIndex())
                && showGuide && !guideShown) {
            guideShown = true;
            // disable must come before show, because show reads the flag once to set up the mask.
            guide.disable();
            guide.show(holder.itemView);
        }

        // Posted so show runs after the cell is laid out and its screen position is known. If the
        // guide is already showing, this call is ignored.
        if (showGuide && isCurrent) {
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    guide.show(holder.itemView);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One cell per StageItem.
        return items.size();
    }
}
