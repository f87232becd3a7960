/*
 * Fills one chapter's grid of ChapterConfig entries in the stage list, with each cell showing the
 * entry's challengeName. Each cell's look and clickability follow from the unlocked flag and
 * currentIndex chosen by ChapterListAdapter. A tap on an enabled cell reads the ChapterConfig
 * stored as the view's tag and calls StageListActivity.showLevels for that challenge, passing the
 * saved level index only when the tapped entry matches saved progress.
 */
package com.norrara.wordchoco.game.stagelist;

import android.content.Context;
import android.support.constraint.a.a.e;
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
import java.util.List;

public final class LevelListAdapter extends RecyclerView.Adapter {

    /**
     * Own copy of the caller's list, so later changes to that list do not shift positions.
     */
    private final List<ChapterConfig> levels;
    /**
     * When true, every cell is styled as normal and clickable, and currentIndex is ignored.
     */
    private final boolean unlocked;
    /**
     * Position of the current entry; -1 means none, which fades every cell when the chapter is
     * locked.
     */
    private final int currentIndex;

    static final class LevelViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView iconView;
        TextView textView;

        public LevelViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            textView = (TextView) itemView.findViewById(R.id.tv_text);

            UiUtils.applyFont(itemView.getContext(), UiUtils.FontType.Amaranth, textView);
        }

        @Override
        public void onClick(View view) {
            // The tag is set in onBindViewHolder, so the click always sees the entry last bound to
            // this cell.
            ChapterConfig level = (ChapterConfig) view.getTag();

            Context context = view.getContext();
            // Does nothing unless the cell sits in a StageListActivity.
            if (context instanceof StageListActivity) {
                GameProgress gameProgress = new GameProgress();
                GameDataManager.GameData gameData = gameProgress.getGameData();
                int currentLevel = -1;
                // currentLevel stays -1 unless both chapter and challenge names match saved
                // progress.
                if (level.chapterName.equals(gameData.getChapterName())
                        && level.challengeName.equals(gameData.getChallengeName())) {
                    currentLevel = gameData.getLevelIndex();
                }
                ((StageListActivity) context).showLevels(level.challengeName,
                        level.title, currentLevel, false);
            }
        }
    }

    public LevelListAdapter(List<ChapterConfig> list, boolean unlocked, int currentIndex) {
        this.levels = new ArrayList<>();
        // Copy of the list, taken once at construction.
        this.levels.addAll(list);
        this.unlocked = unlocked;
        this.currentIndex = currentIndex;
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pack, parent, false);
        LevelViewHolder holder = new LevelViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder m, int position) {
        LevelViewHolder holder = (LevelViewHolder) m;
        // Rotation, alpha, listener and icon are reset first because holders are recycled and the
        // branches below change them.
        holder.itemView.setRotation(0);
        holder.itemView.setAlpha(1);
        holder.itemView.setOnClickListener(null);
        holder.iconView.setVisibility(View.GONE);
        e.addTouchSound(R.raw.menu_button_effect, new View[]{holder.itemView});
        ChapterConfig level = levels.get(position);
        // The tag is read back by LevelViewHolder.onClick.
        holder.itemView.setTag(level);
        if (unlocked) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(holder);
            holder.itemView.setBackgroundResource(R.drawable.level_normal);
            int textColor = holder.itemView.getResources().getColor(R.color.level_current_text_color);
            holder.textView.setTextColor(textColor);
        } else {
            // 验证这一关是否能玩
            if (currentIndex < 0 || position > currentIndex) {
                holder.itemView.setAlpha(0.5f);
                holder.itemView.setBackgroundResource(R.drawable.level_disable);
                int textColor = holder.itemView.getResources().getColor(R.color.level_disable_text_color);
                holder.textView.setTextColor(textColor);
            } else if (position == currentIndex){
                // 当前关卡
                holder.iconView.setVisibility(View.GONE);
                holder.itemView.setBackgroundResource(R.drawable.level_current);
                holder.itemView.setOnClickListener(holder);
                int textColor = holder.itemView.getResources().getColor(R.color.level_current_text_color);
                holder.textView.setTextColor(textColor);
            } else if (position < currentIndex) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(holder);
                holder.itemView.setBackgroundResource(R.drawable.level_normal);
                int textColor = holder.itemView.getResources().getColor(R.color.level_current_text_color);
                holder.textView.setTextColor(textColor);
            }
        }

        // The label is set in every branch.
        holder.textView.setText(level.challengeName);
    }

    @Override
    public int getItemCount() {
        // One cell per entry.
        return levels.size();
    }


}
