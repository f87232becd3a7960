package com.norrara.wordchoco.game.billing;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norrara.wordchoco.App;
import com.norrara.wordchoco.network2.IabInfoResponse;
import com.norrara.wordchoco.network2.SkuRecord;
import com.norrara.wordchoco.utils.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The shop's catalogue: the products the game server offers ("iabGetinfo"), kept in SkuCache so
 * the last known (or the default asset's) list serves while offline.
 */
public final class SkuRepository {

    private static final long RELOAD_INTERVAL = TimeUnit.HOURS.toMillis(1);

    private static SkuRepository instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile long lastServerLoad;
    private volatile boolean loading;

    private SkuRepository() {
    }

    public static SkuRepository getInstance() {
        if (instance == null) {
            synchronized (SkuRepository.class) {
                if (instance == null) {
                    instance = new SkuRepository();
                }
            }
        }
        return instance;
    }

    /** The server's key that purchase signatures are checked with. */
    public String getKey() {
        return SkuCache.getInstance().buildSkuResult().checkKey;
    }

    /** True once the server's list, or a cached one with its key, is at hand. */
    public boolean isLoaded() {
        SkuResult cached = SkuCache.getInstance().buildSkuResult();
        return lastServerLoad > 0
                || (!TextUtils.isEmpty(cached.checkKey) && cached.inAppSkus.size() + cached.subSkus.size() > 0);
    }

    /** The cached items themselves, so changes made to them are kept by syncPurchases. */
    public List<SkuItem> getSkuItems(String skuType) {
        SkuResult cached = SkuCache.getInstance().buildSkuResult();
        return "subs".equals(skuType) ? cached.subSkus : cached.inAppSkus;
    }

    public List<String> getProductIds(String skuType) {
        List<String> ids = new ArrayList<>();
        for (SkuItem item : getSkuItems(skuType)) {
            ids.add(item.getProductId());
        }
        return ids;
    }

    /** Saves the store prices merged into the cached items. */
    public void syncPurchases() {
        SkuCache.getInstance().refreshWithResult(SkuCache.getInstance().buildSkuResult());
    }

    /**
     * Asks the game server for the catalogue of the given server-side types off the main thread,
     * unless it answered within the last hour and force is false; callback (may be null) runs on
     * the main thread afterwards, whatever the outcome.
     */
    public void loadSkus(boolean force, final List<String> types, final Callback<BillingResult> callback) {
        if (loading || (!force && System.currentTimeMillis() - lastServerLoad < RELOAD_INTERVAL)) {
            if (callback != null) handler.post(callback::execute);
            return;
        }
        loading = true;
        new Thread(() -> {
            SkuResult result = null;
            try {
                IabInfoResponse response = android.support.constraint.a.a.e.a(App.getInstance(),
                        android.support.constraint.a.a.e.a(App.getInstance(), types));
                if (response != null && response.skus != null && response.skus.length > 0) {
                    result = new SkuResult();
                    result.checkKey = response.checkKey;
                    for (SkuRecord record : response.skus) {
                        SkuItem item = SkuItem.parse(record);
                        (TextUtils.equals(item.getType(), "subs") ? result.subSkus : result.inAppSkus).add(item);
                    }
                }
            } catch (Throwable e) {
                // Also an Error from the transport: the callback below must still run.
                e.printStackTrace();
            }
            final SkuResult loaded = result;
            // SkuCache is used on the main thread only.
            handler.post(() -> {
                if (loaded != null) {
                    SkuCache.getInstance().refreshWithResult(loaded);
                    lastServerLoad = System.currentTimeMillis();
                }
                loading = false;
                if (callback != null) callback.execute();
            });
        }, "sku-load").start();
    }
}
