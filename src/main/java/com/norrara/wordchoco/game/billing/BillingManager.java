/*
 * A process-wide singleton that keeps the purchase state and cached SKU prices in step with the
 * store. It owns an application-level checkout, which initCheckout starts lazily, and a
 * main-thread handler. On that handler RefreshTask is scheduled at once when a local broadcast
 * arrives, or ten seconds after the device's Google account changes. RefreshTask reconnects the
 * checkout, and through RefreshCallback it runs refreshPurchases. refreshPurchases launches a
 * purchase query handled by QueryPurchasesCallback and a SKU-details query handled by
 * SkuQueryCallback, and two atomic flags keep at most one of each in flight.
 */
package com.norrara.wordchoco.game.billing;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norrara.wordchoco.App;
import com.norrara.wordchoco.game.billing.checkout.BillingClient;
import com.norrara.wordchoco.game.billing.checkout.Inventory;
import com.norrara.wordchoco.game.billing.checkout.Purchase;
import com.norrara.wordchoco.game.billing.ui.BillingUpdateListener;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BillingManager {

    private static BillingManager instance;

    private Application application;

    /**
     * Bound to the main looper, so refresh tasks and account-update callbacks run on the main
     * thread.
     */
    Handler handler;

    /**
     * The last known Google account name, seeded from "bpla"; when a different name is reported, a
     * refresh is scheduled.
     */
    private String googleAccount;

    BillingClient checkout;

    private boolean initialized;

    /**
     * Keeps only purchases that have a non-empty sku containing "noadstest", "no_ads" or "gold"
     * and that are in the PURCHASED state. For example, "gold_100" passes, while "hint_pack" does
     * not, and neither does a "no_ads" in another state. Returns a new list, which is empty when
     * nothing matches.
     */
    static List<Purchase> getPurchasesByType(Inventory.PurchaseResult pr, String skuType) {
        List<Purchase> purchases = pr.get(skuType).getPurchases();
        List<Purchase> ps = new ArrayList<>();
        if (purchases.size() > 0) {
            for (Purchase p : purchases) {
                if (!TextUtils.isEmpty(p.sku) && p.state == Purchase.PurchaseState.PURCHASED) {
                    if (p.sku.contains("noadstest") || p.sku.contains("no_ads") || p.sku.contains("gold")) {
                        ps.add(p);
                    }
                }
            }
        }

        return ps;
    }

    private BillingManager(Application context) {
        android.support.v7.app.c_2 acb = new EmptyActivityCallback();
        this.activityCallback = acb;
        this.activityCallbacks = new ArrayList<>();
        this.application = context;
        handler = new Handler(Looper.getMainLooper());
        ConfigPreferences.getInstance().getIntDefault("bpras");
        checkout = BillingClient.forApplication(App.getInstance().getBillingCheckout());

        try {
            android.support.v4.content.LocalBroadcastManager
                    .getInstance(application).registerReceiver(
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            // Removing the pending task before a zero-second post makes a burst of
                            // broadcasts end in a single refresh.
                            handler.removeCallbacks(refreshTask);
                            int delay = 0;
                            handler.postDelayed(refreshTask, TimeUnit.SECONDS.toMillis(delay));
                        }
                    }, new IntentFilter("com.grandleaf.wordchoco:7f308f942De0ceC612eEf3cf69A15feF")
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
        googleAccount = ConfigPreferences.getInstance().getStringDefault("bpla");
        // Passing true as the last argument makes the listener run right away with the current
        // accounts, so an account that differs from the stored "bpla" value is caught at startup
        // as well.
        AccountManager.get(application).addOnAccountsUpdatedListener(
                new OnAccountsUpdateListener() {
                    @Override
                    public final void onAccountsUpdated(Account[] accounts) {
                        String newAccount = DeviceInfo.getAccountName(accounts, "com.google");
                        if (!TextUtils.equals(googleAccount, newAccount)) {
                            googleAccount = newAccount;
                            accountChanged.set(true);
                            handler.removeCallbacks(refreshTask);
                            // Each change restarts the ten-second wait, so rapid account updates
                            // lead to one refresh.
                            int delay = 10;
                            handler.postDelayed(refreshTask, TimeUnit.SECONDS.toMillis(delay));
                        }
                    }
                },
                this.handler,
                true
        );
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager(App.getInstance());
                }
            }
        }
        return instance;
    }

    private List<android.support.v7.app.c_2> activityCallbacks;

    private android.support.v7.app.c_2 activityCallback;

    /**
     * Set while a purchase query is in flight; QueryPurchasesCallback clears it, and so does a
     * failed launch.
     */
    AtomicBoolean purchaseQueryRunning = new AtomicBoolean(false);

    AtomicBoolean skuQueryRunning = new AtomicBoolean(false);

    private AtomicBoolean accountChanged = new AtomicBoolean(false);

    Runnable queryRunnable = new Runnable() {
        @Override
        public final void run() {
            refreshPurchases();
        }
    };

    private Runnable refreshTask = new RefreshTask(this);

    /**
     * A separate purchase query that ignores the running flags. Any exception is swallowed, and l
     * then gets no call.
     */
    public final void restorePurchases(BillingUpdateListener l) {
        try {
            Inventory.QueryBuilder qb = Inventory.QueryBuilder.create();
            qb.loadAllPurchases();
            initCheckout();
            checkout.loadInventory(qb, new PurchaseListCallback(l));
        } catch (Exception e) {
        }
    }

    public final void refreshPurchases() {

        if (activityCallback != null && !activityCallbacks.contains(activityCallback)) {
            activityCallbacks.add(activityCallback);
        }
        // getAndSet(true) tests the flag and claims it in one step, so overlapping refreshes start
        // only one purchase query.
        if (!purchaseQueryRunning.getAndSet(true)) {
            try {
                Inventory.QueryBuilder qb = Inventory.QueryBuilder.create();
                qb.loadAllPurchases();
                initCheckout();
                checkout.loadInventory(qb, new QueryPurchasesCallback(this));
            } catch (Exception e) {
                // Releasing the flag on failure lets the next refresh try again.
                purchaseQueryRunning.set(false);
            }
        }

        if (!skuQueryRunning.getAndSet(true)) {
            try {
                Inventory.QueryBuilder qb = Inventory.QueryBuilder.create();
                qb.loadSkus("inapp", SkuRepository.getInstance().getProductIds("inapp"));
                qb.loadSkus("subs", SkuRepository.getInstance().getProductIds("subs"));
                initCheckout();
                checkout.loadInventory(qb, new SkuQueryCallback(this));
            } catch (Exception e) {
                skuQueryRunning.set(false);
            }
        }
    }

    /**
     * The lock and the initialized flag make sure the checkout is started only once, with no
     * listener; readiness is then awaited through whenReady in RefreshTask.
     */
    final synchronized void initCheckout() {
        if (!this.initialized) {
            this.initialized = true;
            this.checkout.start((BillingClient.CheckoutListener) null);
        }
    }
}
