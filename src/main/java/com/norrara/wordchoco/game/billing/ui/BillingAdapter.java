/*
 * Fills a RecyclerView shop list from SkuItem objects and chooses one of two row layouts for each
 * position. setItems replaces the held items and refreshes the list. getItemViewType returns 101
 * for a privilege item that PrivilegeSkuHelper reports as unexpired, and 100 for everything else;
 * onCreateViewHolder and onBindViewHolder both branch on that code. Binding fills each row
 * according to its product id and wires the buy button and the row container to pass the item to
 * the SkuClickHandler. A single adapter-wide clicked flag lets one tap through until resetClicked
 * is called.
 */
package com.norrara.wordchoco.game.billing.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.grandleaf.wordchoco.R;
import com.norrara.wordchoco.game.billing.SkuItem;
import com.norrara.wordchoco.game.billing.ui.privilege.PrivilegeSkuHelper;
import com.norrara.wordchoco.game.mainscene.widget.MainSceneStrokeTextView;
import com.norrara.wordchoco.game.widget.CountDownTextView;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.UiUtils;

import android.support.constraint.a.a.e;

import java.util.ArrayList;
import java.util.List;

public final class BillingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private LayoutInflater inflater;
    /**
     * Owned list of items. setItems copies entries into it, so later edits to the caller's list
     * are not seen until setItems is called again.
     */
    private List<SkuItem> skuItems = new ArrayList<>();

    /**
     * Receives the tapped item. It may be null, in which case an accepted tap only sets the
     * clicked flag.
     */
    private SkuClickHandler listener;

    /**
     * The context is kept for the colors and strings looked up during binding.
     */
    public BillingAdapter(Context context, SkuClickHandler listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored and the current rows stay as they are, while an empty list clears
     * every row.
     */
    public void setItems(final List<SkuItem> items) {
        if (items != null) {
            skuItems.clear();
            skuItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 100 is the code getItemViewType gives any item that is not an unexpired privilege. Every
        // other code, which in practice is 101, gets the privilege layout.
        if (viewType == 100) {
            return new GoldViewHolder(inflater.inflate(R.layout.item_billing,
                    parent, false));
        }
        return new PrivilegeViewHolder(inflater.inflate(R.layout.billing_item_privilege,
                parent, false));
    }

    /**
     * Gold & Video item
     */
    final class GoldViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView icon;
        private TextView title;
        private TextView desc;
        private ImageView popular;
        private MainSceneStrokeTextView buyButton;
        private RelativeLayout content;
        private ImageView point;

        public GoldViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.container);
            icon = (ImageView) itemView.findViewById(R.id.img_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            popular = (ImageView) itemView.findViewById(R.id.img_popular);
            buyButton = (MainSceneStrokeTextView) itemView.findViewById(R.id.btn_buy);
            content = (RelativeLayout) itemView.findViewById(R.id.ly_content);
            point = (ImageView) itemView.findViewById(R.id.point);

            e.addTouchSound(R.raw.menu_button_effect, new View[]{buyButton});

            UiUtils.applyFont(itemView.getContext(), UiUtils.FontType.Amaranth,
                    title, desc, buyButton);
        }
    }

    /**
     * Privilege
     */
    final class PrivilegeViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout container;
        private ImageView icon;
        private TextView title;
        private TextView wasCoins;
        private TextView extraCoins;
        private ImageView popular;
        private MainSceneStrokeTextView buyButton;
        private RelativeLayout content;
        private CountDownTextView countDown;

        public PrivilegeViewHolder(View itemView) {
            super(itemView);

            container = (FrameLayout) itemView.findViewById(R.id.container);
            icon = (ImageView) itemView.findViewById(R.id.img_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            wasCoins = (TextView) itemView.findViewById(R.id.tv_was_coins);
            extraCoins = (TextView) itemView.findViewById(R.id.tv_extra_coins);
            popular = (ImageView) itemView.findViewById(R.id.img_popular);
            buyButton = (MainSceneStrokeTextView) itemView.findViewById(R.id.btn_buy);
            content = (RelativeLayout) itemView.findViewById(R.id.ly_content);
            itemView.findViewById(R.id.point);
            countDown = (CountDownTextView) itemView.findViewById(R.id.tv_count_down);
            itemView.findViewById(R.id.img_time_line);

            e.addTouchSound(R.raw.menu_button_effect, new View[]{buyButton});

            UiUtils.applyFont(itemView.getContext(), UiUtils.FontType.Amaranth,
                    title, wasCoins, extraCoins, buyButton, countDown);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are never reused for other positions. Binding changes visibility, text size,
        // background and enabled state only in some product cases and never resets them, so a
        // reused holder could carry another row's settings.
        holder.setIsRecyclable(false);

        final SkuItem item = skuItems.get(position);
        // Picks the branch with the same rule onCreateViewHolder used, so the holder cast below
        // matches the layout that was inflated.
        if (getItemViewType(position) == 100) {
            GoldViewHolder goldHolder = (GoldViewHolder) holder;
            if (item != null) {
                goldHolder.icon.setImageResource(
                        e.shopItemImage(item.getPictureId()));
                // Any product id not listed here gets only the icon set above, plus the click
                // listeners further down.
                switch (item.getProductId()) { // 商品品类选择
                    case "gold1":
                    case "gold2":
                    case "gold3":
                    case "gold4":
                    case "gold5":
                        goldHolder.content.setBackgroundResource(R.drawable.selector_billing_gold_bg);
                        goldHolder.buyButton.setTextColor(
                                context.getResources().getColor(R.color.label_color_shadow));
                        // 设置item:"XX金币"
                        goldHolder.title.setText(String.valueOf(item.getCoins()));
                        // update discount
                        TextView desc = goldHolder.desc;
                        // A discount of exactly 1 means the normal price, and any other value is
                        // shown as a whole percent. For example, 0.2 becomes "20% " followed by
                        // the off string.
                        float discount = item.getDiscount();
                        if (discount == 1) { // 平常价格
                            desc.setText("");
                        } else { // 折扣价格,需要更新如:(%20 off(打X折))
                            // Only this branch makes the description visible. The normal-price
                            // branch just empties the text and leaves the visibility the layout
                            // gave it.
                            desc.setVisibility(View.VISIBLE);
                            // %.0f rounds half up to a whole number, so a discount of 0.125 shows
                            // as "13".
                            String discountStr = String.format("%.0f", 100 * discount)
                                    + "% " + context.getString(R.string.off);
                            desc.setText(discountStr);
                        }
                        // Shows the extra-tag or popular badge according to the rules in
                        // applyBadge.
                        applyBadge(goldHolder.popular, item);
                        goldHolder.buyButton.setText(item.getPrice());
                        break;
                    case "no_ads": // 不需要广告的item
                        // no_ads keeps the layout's background and description, and only the
                        // button and the title are changed.
                        goldHolder.buyButton.setTextColor(
                                context.getResources().getColor(R.color.label_color_shadow));
                        /** 根据是否已购买去广告调整按钮上的文字信息 */
                        if(ConfigPreferences.getInstance().getIntDefault("bpras") == 2){
                            goldHolder.buyButton.setText(context.getString(R.string.purchased));
                            // 已购买,按钮不可用
                            goldHolder.buyButton.setEnabled(false);
                        } else {
                            goldHolder.buyButton.setText(item.getPrice());
                        }
                        // The title is resized only for no_ads, free and SHARE rows. Gold rows
                        // keep the layout size.
                        goldHolder.title.setTextSize(17f);
                        goldHolder.title.setText(context.getString(R.string.no_ads));
                        break;
                    case "free":
                        goldHolder.content.setBackgroundResource(R.drawable.selector_billing_video_bg);
                        // The point image is hidden only for the free and SHARE rows.
                        goldHolder.point.setVisibility(View.GONE);
                        goldHolder.icon.setImageResource(R.drawable.shop_video);
                        goldHolder.title.setTextSize(18f);
                        goldHolder.title.setText(context.getString(R.string.billing_reward));
                        // 设置描述信息
                        goldHolder.desc.setVisibility(View.VISIBLE);
                        // Two leading spaces, then the value from e.rewardedVideosPlayedToday() over a
                        // fixed 6, e.g. "  3/6" when it returns 3.
                        String countDesc = "  " + String.valueOf(e.rewardedVideosPlayedToday()) + "/6";
                        String desc2 = context.getString(R.string.billing_reward_desc) + countDesc;
                        goldHolder.desc.setText(desc2);
                        goldHolder.desc.setTextSize(10f);
                        // 设置按钮文字
                        goldHolder.buyButton.setTextSize(18f);
                        goldHolder.buyButton.setText(e.coinBonusLabel(50));
                        break;
                    case "SHARE":
                        goldHolder.point.setVisibility(View.GONE);
                        goldHolder.content.setBackgroundResource(R.drawable.selector_billing_share_bg);
                        goldHolder.icon.setImageResource(R.drawable.shop_share);
                        goldHolder.title.setTextSize(18f);
                        goldHolder.title.setText(context.getString(R.string.billing_share));
                        // 设置描述信息
                        goldHolder.desc.setVisibility(View.VISIBLE);
                        goldHolder.desc.setTextSize(10f);
                        goldHolder.desc.setText(context.getString(R.string.billing_share_desc));
                        // 设置按钮文字
                        goldHolder.buyButton.setTextSize(18f);
                        // The free label is the default. It is replaced by e.coinBonusLabel(25)
                        // only when e.isAskFriendsCooledDown() is true.
                        goldHolder.buyButton.setText(context.getString(R.string.free));
                        if (e.isAskFriendsCooledDown()) {
                            goldHolder.buyButton.setText(e.coinBonusLabel(25));
                        }
                        break;
                }
            }
            // Every bind installs new listeners that capture this position's item. Both the button
            // and the container check and set the adapter-wide clicked flag, so after the first
            // accepted tap no row responds until resetClicked runs.
            goldHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clicked) {
                        clicked = true; // 标记已点击,防止重复点击
                        // Rows whose product id is EXPECT or MORE never reach the handler.
                        if (TextUtils.equals(item.getProductId(), "EXPECT")
                                || TextUtils.equals(item.getProductId(), "MORE")) {
                            return;
                        }
                        if (listener != null) {
                            listener.onSkuClick(item);
                        }
                    }
                }
            });
            // Follows the same rule as the button, so a tap on the row body is handled like a tap
            // on buy.
            goldHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clicked) {
                        clicked = true;
                        if (TextUtils.equals(item.getProductId(), "EXPECT")
                                || TextUtils.equals(item.getProductId(), "MORE")) {
                            return;
                        }
                        if (listener != null) {
                            listener.onSkuClick(item);
                        }
                    }
                }
            });
        } else if (getItemViewType(position) == 101) {
            PrivilegeViewHolder privilegeHolder = (PrivilegeViewHolder) holder;
            if (item != null) {
                // Privilege rows always use the gold background and label color, whatever their
                // product id.
                privilegeHolder.icon.setImageResource(e.shopItemImage(item.getPictureId()));
                privilegeHolder.content.setBackgroundResource(R.drawable.selector_billing_gold_bg);
                privilegeHolder.buyButton.setTextColor(
                        context.getResources().getColor(R.color.label_color_shadow));
                // 设置item:"XX金币"
                privilegeHolder.title.setText(String.valueOf(item.getExtraCoins()));
                // The title shows the boosted amount, while these two lines show the base amount
                // and the gain. For example, coins 1200 and extra coins 1800 give "was 1200" and
                // "now +600".
                privilegeHolder.wasCoins.setText(context.getString(R.string.billing_was)
                        + " " + String.valueOf(item.getCoins()));
                privilegeHolder.extraCoins.setText(context.getString(R.string.billing_now)
                        + " +" + String.valueOf(item.getExtraCoins() - item.getCoins()));
                applyBadge(privilegeHolder.popular, item);
                privilegeHolder.buyButton.setText(item.getPrice());

                // 开始特权剩余时间倒计时
                privilegeHolder.countDown.startTime(PrivilegeSkuHelper.getInstance()
                        .getRemainingTime(item));
            }
            // The same single-tap rule as the general row's buy button.
            privilegeHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clicked) {
                        clicked = true; // 标记已点击,防止重复点击
                        if (TextUtils.equals(item.getProductId(), "EXPECT")
                                || TextUtils.equals(item.getProductId(), "MORE")) {
                            return;
                        }
                        if (listener != null) {
                            listener.onSkuClick(item);
                        }
                    }
                }
            });
            // A tap on the privilege row body is also passed on as a purchase.
            privilegeHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clicked) {
                        clicked = true;
                        if (TextUtils.equals(item.getProductId(), "EXPECT")
                                || TextUtils.equals(item.getProductId(), "MORE")) {
                            return;
                        }
                        if (listener != null) {
                            listener.onSkuClick(item);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list copied in by setItems.
        return skuItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Expects a non-null item at every position, because isPrivilege is called on it directly.
        SkuItem item = skuItems.get(position);
        boolean isPrivilege = false;
        if (item.isPrivilege()) {
            // An expired privilege item is shown as a general row. The privilege layout is used
            // only while PrivilegeSkuHelper reports the item unexpired.
            isPrivilege = !PrivilegeSkuHelper.getInstance().isExpired(item);
        }
        return isPrivilege ? 101 : 100;
    }

    /**
     * 根据商品类型显示对应的角标
     *
     * @param badge 角标视图
     * @param item SkuItem
     */
    private static void applyBadge(ImageView badge, SkuItem item) {
        // A null item leaves the badge untouched.
        if (item == null) {
            return;
        }

        // An unexpired privilege shows only its extra tag and then returns, so its popular type is
        // ignored. A tag other than 1 or 2 leaves the badge as the layout set it. Expired
        // privileges and ordinary items fall through to the popular-type check.
        if (item.isPrivilege()) {
            if (!PrivilegeSkuHelper.getInstance().isExpired(item)) {
                if (item.getExtraTag() == 1) { // 需要更新 "Extra 50%"标
                    badge.setVisibility(View.VISIBLE);
                    badge.setImageResource(R.drawable.billing_extra_50);
                } else if (item.getExtraTag() == 2) { // 需要更新 "Extra 100%"标签
                    badge.setVisibility(View.VISIBLE);
                    badge.setImageResource(R.drawable.billing_extra_100);
                }
                return;
            }
        }

        // Popular types other than 1 and 2 leave the badge unchanged.
        if (item.getPopularType() == 1) { // The most popular
            badge.setVisibility(View.VISIBLE);
            badge.setImageResource(R.drawable.billing_most_popular);
        } else if (item.getPopularType() == 2) { // Best value
            badge.setVisibility(View.VISIBLE);
            badge.setImageResource(R.drawable.billing_best_value);
        }
    }

    /**
     * Shared by every row and listener. It is set on the first accepted tap and cleared only by
     * resetClicked, which the owner must call before another tap is accepted.
     */
    private boolean clicked = false; // 是否已经被点击

    /**
     * 重置点击状态
     */
    public void resetClicked(){
        this.clicked = false;
    }
}
