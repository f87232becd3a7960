/*
 * Works out how many coins a product id grants. It searches the list given to setSkuList first,
 * then SkuCache's in-app SKUs, then a fixed table for gold1 to gold5. A matched privilege item
 * that is still unexpired yields its extra coins, and any other matched item yields its base
 * coins. The list and the lookup are static, so the singleton instance holds no state of its own.
 */
package com.norrara.wordchoco.game.billing.ui;

import android.text.TextUtils;

import com.norrara.wordchoco.game.billing.SkuCache;
import com.norrara.wordchoco.game.billing.SkuItem;
import com.norrara.wordchoco.game.billing.ui.privilege.PrivilegeSkuHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 对所有的sku信息进行管理集中
 */
public class BillingSkuManager {

    private static BillingSkuManager instance;
    private BillingSkuManager(){}
    public static BillingSkuManager getInstance() {
        if(instance == null) {
            synchronized (BillingSkuManager.class) {
                if(instance == null) {
                    instance = new BillingSkuManager();
                }
            }
        }
        return instance;
    }

    /**
     * Replaced whole by setSkuList. It starts empty, so lookups go straight to the cache until a
     * list is set.
     */
    private static List<SkuItem> skuList = new ArrayList<>();

    /**
     * 返回购买该sku后给的金币值
     * @param productId sku
     * @return coins
     */
    public static long getCoinsFor(String productId) {
        for (final SkuItem item : skuList) {
            if (TextUtils.equals(productId, item.getProductId())) {
                if (item.isPrivilege() && !PrivilegeSkuHelper.getInstance().isExpired(item)) {
                    return item.getExtraCoins();
                } else {
                    return item.getCoins();
                }
            }
        }

        // This local list shadows the static field and is searched only when the set list has no
        // match.
        final List<SkuItem> skuList = SkuCache.getInstance().getInAppSkus();
        for (final SkuItem item : skuList) {
            if (TextUtils.equals(productId, item.getProductId())) {
                if (item.isPrivilege() && !PrivilegeSkuHelper.getInstance().isExpired(item)) {
                    return item.getExtraCoins();
                } else {
                    return item.getCoins();
                }
            }
        }
        // 都查询不到的情况下,手动根据金币的sku id,分配平常一系列的金币值
        long coins = 0L;
        // Ids outside gold1 to gold5 return 0. A null id that matched nothing throws
        // NullPointerException here, because a switch on a null String does so.
        switch (productId) {
            case "gold1":
                coins = 1200L;
                break;
            case "gold2":
                coins = 3600L;
                break;
            case "gold3":
                coins = 6700L;
                break;
            case "gold4":
                coins = 14700L;
                break;
            case "gold5":
                coins = 31200L;
                break;
        }
        return coins;
    }

    /**
     * 设置查询到的sku列表
     * @param skuItems 所有的SkuItem列表
     */
    public static void setSkuList(List<SkuItem> skuItems){
        // Keeps the caller's list itself rather than a copy. A null list makes the next
        // getCoinsFor throw when it iterates.
        skuList = skuItems;
    }
}
