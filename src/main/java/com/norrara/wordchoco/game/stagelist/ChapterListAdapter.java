/*
 * Builds the outer list of chapters for the stage list screen. Each row shows a rank tag for the
 * first five positions, the chapter name, a mark icon when unlocked, and a three-column grid of
 * that chapter's ChapterConfig entries backed by a LevelListAdapter. The constructor copies the
 * map into a LinkedHashMap and reads the saved GameProgress once to find the row holding the saved
 * chapter and the entry in it that matches the saved challenge. onBindViewHolder combines those
 * two indexes with GameDataManager.hasNext to decide each row's unlocked state, and passes the
 * current entry index only to the selected row's grid.
 */
package com.norrara.wordchoco.game.stagelist;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.coin.ChapterConfig;
import com.norrara.wordchoco.game.mainscene.level.GameProgress;
import com.norrara.wordchoco.game.mainscene.words.GameDataManager;
import com.norrara.wordchoco.utils.UiUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ChapterListAdapter extends RecyclerView.Adapter {

    /**
     * Insertion-ordered copy of the source map. Adapter positions are positions in this key order,
     * so selectedIndex and every bind depend on the order the caller's map iterates in.
     */
    private final Map<String, List<ChapterConfig>> chapters;
    /**
     * Row of the saved chapter in key order, or -1 when the saved chapter name is not a key.
     */
    private final int selectedIndex;
    /**
     * Index, inside the saved chapter's list, of the entry whose challengeName matches saved
     * progress; 0 when nothing matches.
     */
    private final int currentLevelIndex;

    public static final class ChapterViewHolder extends RecyclerView.ViewHolder {

        ImageView tagIcon;
        TextView titleText;
        ImageView markIcon;
        RecyclerView gridView;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            tagIcon = (ImageView) itemView.findViewById(R.id.iv_tag);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            markIcon = (ImageView) itemView.findViewById(R.id.iv_mark);
            gridView = (RecyclerView) itemView.findViewById(R.id.rv_grid);
            
            UiUtils.applyFont(itemView.getContext(), UiUtils.FontType.Amaranth, titleText);
        }
    }

    public ChapterListAdapter(Map<String, List<ChapterConfig>> map) {
        this.chapters = new LinkedHashMap<>();
        this.chapters.putAll(map);

        GameProgress gameProgress = new GameProgress();
        String chapterName = gameProgress.getGameData().getChapterName();
        // The keys are copied to a list so indexOf can return a position. For example, keys A, B,
        // C with saved chapter B give 1.
        this.selectedIndex = new ArrayList<>(this.chapters.keySet()).indexOf(chapterName);
        currentLevelIndex = findCurrentLevelIndex();
    }

    /**
     * Linear scan where the first match wins, so a duplicated challenge name resolves to its
     * earliest entry. The saved chapter name must be a key, because the list from get is used
     * without a check.
     */
    private int findCurrentLevelIndex() {
        GameProgress gameProgress = new GameProgress();
        String chapterName = gameProgress.getGameData().getChapterName();
        String challengeName = gameProgress.getGameData().getChallengeName();

        List<ChapterConfig> levels = chapters.get(chapterName);
        final int count = levels.size();
        for (int index = 0; index < count; index++) {
            ChapterConfig level = levels.get(index);
            if (level.challengeName.equals(challengeName)) {
                return index;
            }
        }

        return 0;
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_theme, parent, false);
        ChapterViewHolder holder = new ChapterViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder m, int position) {
        ChapterViewHolder holder = (ChapterViewHolder) m;

        // Only positions 0 to 4 get a tag image. Setting resource 0 clears any image left on a
        // recycled holder.
        switch (position) {
        case 0:
            holder.tagIcon.setImageResource(R.drawable.ic_rank_first);
            break;
        case 1:
            holder.tagIcon.setImageResource(R.drawable.ic_rank_second);
            break;
        case 2:
            holder.tagIcon.setImageResource(R.drawable.ic_rank_three);
            break;
        case 3:
            holder.tagIcon.setImageResource(R.drawable.ic_rank_four);
            break;
        case 4:
            holder.tagIcon.setImageResource(R.drawable.ic_rank_five);
            break;
        default:
            holder.tagIcon.setImageResource(0);
            break;
        }

        // 验证这一关是否能玩
        boolean unlocked = true;
        GameProgress gameProgress = new GameProgress();
        GameDataManager.GameData gameData = gameProgress.getGameData();
        // A row is locked only when hasNext returns false for the saved chapter, challenge and
        // level indexes and the row is at or after selectedIndex. Example: selectedIndex 2 and
        // hasNext false leave rows 0 and 1 unlocked and lock rows 2 onward; if hasNext is true,
        // every row stays unlocked.
        if (!GameDataManager.getInstance().hasNext(gameData.getChapterIndex(), gameData.getChallengeIndex(),
                gameData.getLevelIndex())) {
            // 上次没有玩到这一关
            if (position >= selectedIndex) {
                unlocked = false;
            }
        }
        holder.markIcon.setVisibility(unlocked ? View.VISIBLE : View.GONE);

        // The key list is rebuilt on every bind to map the position to a chapter name, so the cost
        // grows with the chapter count.
        ArrayList<String> chapterNames = new ArrayList<>(chapters.keySet());
        String chapterName = chapterNames.get(position);
        holder.titleText.setText(chapterName);

        List<ChapterConfig> levels = chapters.get(chapterName);
        // Only the saved chapter's grid gets a highlight index. Other rows pass -1, which
        // LevelListAdapter treats as no current entry.
        int currentLevel = -1;
        if (position == selectedIndex) {
            currentLevel = currentLevelIndex;
        }
        // A new layout manager and adapter are set on each bind, so a recycled row never keeps
        // another chapter's entries.
        GridLayoutManager layoutManager = new GridLayoutManager(holder.gridView.getContext(), 3);
        holder.gridView.setLayoutManager(layoutManager);
        holder.gridView.setAdapter(new LevelListAdapter(levels, unlocked, currentLevel));
    }

    @Override
    public int getItemCount() {
        // One row per chapter key.
        return chapters.size();
    }
}
