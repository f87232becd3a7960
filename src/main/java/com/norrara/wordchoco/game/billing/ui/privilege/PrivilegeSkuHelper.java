/*
 * Orders SKU lists so that privilege items whose end time is still ahead of the device clock come
 * first. It also offers a lazily created singleton accessor, though every helper here is static.
 */
package com.norrara.wordchoco.game.billing.ui.privilege;

import com.norrara.wordchoco.game.billing.SkuItem;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeSkuHelper {

    private static PrivilegeSkuHelper INSTANCE = null;

    private PrivilegeSkuHelper() {
    }

    public static PrivilegeSkuHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (PrivilegeSkuHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PrivilegeSkuHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Gives the milliseconds left until the item's end time, and the value is negative once that
     * time has passed. For example, an end of 10_000 at a current time of 12_000 gives -2_000.
     */
    public static long getRemainingTime(SkuItem skuItem) {
        return skuItem.getEndTime() - System.currentTimeMillis();
    }

    /**
     * A null item counts as not expired, and exactly zero time remaining counts as expired.
     */
    public static boolean isExpired(SkuItem skuItem) {
        return skuItem != null && getRemainingTime(skuItem) <= 0;
    }

    // Non-expired privilege items go first, the others keep their order behind them.
    public static List<SkuItem> sortPrivilegeFirst(List<SkuItem> priceItems) {
        // Null or empty input yields null, not an empty list.
        if (priceItems == null || priceItems.size() == 0) {
            return null;
        } else {
            // Works on a copy so the removals below never touch the caller's list.
            List<SkuItem> originalList = new ArrayList<>();
            originalList.addAll(priceItems);
            List<SkuItem> sortedList = new ArrayList<>();

            for (int i = 0; i < originalList.size(); i++) {
                SkuItem skuItem = originalList.get(i);
                if (skuItem != null && skuItem.isPrivilege()) {
                    new StringBuilder("canPrivilege----skuItem = ").append(skuItem.getProductId());
                    boolean expired = isExpired(skuItem);
                    if (!expired) {
                        sortedList.add(skuItem);
                        originalList.remove(skuItem);
                        // Removing an item shifts the later items left, so stepping back revisits
                        // the same index. For example, [A valid privilege, B, C expired privilege,
                        // D valid privilege] becomes [A, D, B, C], and null entries stay in the
                        // remainder.
                        i--;
                    }
                }
            }
            for (SkuItem skuItem : originalList) {
                sortedList.add(skuItem);
            }
            return sortedList;
        }
    }
}
