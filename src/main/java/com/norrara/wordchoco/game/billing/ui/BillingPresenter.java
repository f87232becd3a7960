/*
 * Runs the store screen: it connects a BillingHelper, queries owned purchases and SKU prices, and
 * turns them into selectable SkuItem lists and a numeric status for the BillingView. It also
 * handles purchase results. connect() must run first, because its ready callback sets connected
 * and billingReady and then calls loadProducts(). loadProducts() feeds inventoryCallback, which
 * ranks subscription and in-app items by priority, marks which ones can be chosen, then sorts and
 * shows them. Gold purchases are credited by consuming them, and purchaseResultCallback adds the
 * coins held in pendingGoldAmount. no_ads purchases set stored preference flags and tell the view
 * that ads are removed.
 */
package com.norrara.wordchoco.game.billing.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.norrara.wordchoco.App;
import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.billing.BillingHelper;
import com.norrara.wordchoco.game.billing.BillingManager;
import com.norrara.wordchoco.game.billing.BillingResult;
import com.norrara.wordchoco.game.billing.NoAdsStatus;
import com.norrara.wordchoco.game.billing.SkuItem;
import com.norrara.wordchoco.game.billing.SkuRepository;
import com.norrara.wordchoco.game.billing.checkout.BillingClient;
import com.norrara.wordchoco.game.billing.checkout.BillingRequests;
import com.norrara.wordchoco.game.billing.checkout.CheckoutClient;
import com.norrara.wordchoco.game.billing.checkout.Inventory;
import com.norrara.wordchoco.game.billing.checkout.Purchase;
import com.norrara.wordchoco.game.billing.checkout.PurchaseCallback;
import com.norrara.wordchoco.game.billing.checkout.SkuDetails;
import com.norrara.wordchoco.game.coin.PlayerProgress;
import com.norrara.wordchoco.utils.Callback;
import com.norrara.wordchoco.utils.ConfigPreferences;
import com.norrara.wordchoco.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class BillingPresenter {

    static {
        new HashMap<String, Integer>() {
            {
                this.put("gold1", 1);
                this.put("gold2", 2);
                this.put("gold3", 3);
                this.put("gold4", 4);
                this.put("gold5", 5);
                this.put("no_ads", 6);
                this.put("free", 7);
            }
        };
    }

    private Activity activity;

    private BillingUpdateListener purchaseUpdateListener;

    private BillingUpdateListener purchaseListener;

    private PurchaseCallback<Object> purchaseResultCallback;

    private PurchaseCallback<Purchase> purchaseCallback;

    private Callback<BillingResult> queryCallback;

    private Inventory.QueryCallback inventoryCallback;

    /**
     * Set from billingClient.isReady() when the checkout reports ready. If connected is true but
     * this is false, inventoryCallback reports status 8 whatever the purchases are.
     */
    private boolean billingReady;
    private BillingHelper billingClient;
    /**
     * Becomes true only inside connect()'s onReady callback. Before that, inventoryCallback never
     * picks status 8.
     */
    private boolean connected = false;
    /**
     * Each gold purchase overwrites this just before its consume call, and purchaseResultCallback
     * credits whatever value it holds when a consume succeeds.
     */
    private int pendingGoldAmount;
    private BillingView view;

    public BillingPresenter(Activity activity, BillingView view) {
        // Passed to BillingManager.restorePurchases by registerUpdateListener(). Each restored
        // no_ads purchase is consumed and the stored flags are set back to bpras 1 and
        // has_billing_purchase_remove_ads false, so the item counts as not owned. Every other SKU
        // is skipped.
        this.purchaseUpdateListener = new  BillingUpdateListener() {
            @Override
            public final void onPurchasesUpdated(List<Purchase> purchases) {
                // A null or empty list does nothing.
                if (purchases != null && purchases.size() != 0) {
                    for (Purchase purchase : purchases) {
                        if (purchase.sku.contains("no_ads")) {
                            BillingPresenter.this.billingClient.consumePurchase(purchase, BillingPresenter.this.purchaseResultCallback);
                            ConfigPreferences.getInstance().putInt2("bpras", 1);
                            ConfigPreferences.getInstance().putBoolean2("has_billing_purchase_remove_ads", false);
                        } else {
                            continue;
                        }
                    }
                }
            }
        };

        // Receives the outcome of every consumePurchase call made here. Coins are added only on
        // success, using the amount stored in pendingGoldAmount. An error is tracked and shown,
        // and no coins are added.
        this.purchaseResultCallback = new PurchaseCallback<Object>() {
            @Override
            public final void onSuccess(Object respData) {
                AnalyticsEvents.trackConsumeResult("success", DeviceInfo.getAccountMap(BillingPresenter.this.activity));
                PlayerProgress.getInstance().addCoins(BillingPresenter.this.pendingGoldAmount);
                BillingPresenter.this.view.hideProgress();
                BillingPresenter.this.view.onPurchaseComplete(BillingPresenter.this.pendingGoldAmount);
            }

            @Override
            public final void onError(int errorCode, Exception ex) {
                AnalyticsEvents.trackConsumeResult("fail", DeviceInfo.getAccountMap(BillingPresenter.this.activity));
                BillingPresenter.this.view.showPurchaseFailure();
            }
        };

        new PurchaseCallback<Object>() {
            @Override
            public final void onSuccess(Object respData) {
                BillingPresenter.this.loadProducts();
            }

            @Override
            public final void onError(int errorCode, Exception ex) {
                BillingPresenter.this.loadProducts();
            }
        };

        // Receives the result of purchase(). Any successful purchase marks the player as paid.
        // Gold is refreshed, priced through BillingSkuManager, logged and then consumed, and the
        // coins arrive later in purchaseResultCallback. For no_ads the stored flag guard means
        // logging and onAdsRemoved run only the first time. Other SKUs only set the paid flag.
        this.purchaseCallback = new PurchaseCallback<Purchase>() {
            @Override
            public final void onSuccess(Purchase purchase) {
                if (!ConfigPreferences.getInstance().getBooleanDefault("is_paid_user")) {
                    ConfigPreferences.getInstance().putBoolean2("is_paid_user", true);
                }

                if (purchase.sku.contains("gold")) {
                    BillingPresenter.this.view.refreshView();
                    BillingPresenter.this.pendingGoldAmount = (int) BillingSkuManager.getInstance().getCoinsFor(purchase.sku);
                    AnalyticsEvents.trackPurchaseCoins(BillingPresenter.this.pendingGoldAmount);
                    BillingPresenter.this.logPurchase(purchase);
                    BillingPresenter.this.billingClient.consumePurchase(purchase, BillingPresenter.this.purchaseResultCallback);
                } else {
                    if (purchase.sku.contains("no_ads")) {
                        ConfigPreferences.getInstance().putInt2("bpras", 2);
                        if (!ConfigPreferences.getInstance().getBooleanDefault("has_billing_purchase_remove_ads")) {
                            ConfigPreferences.getInstance().putBoolean2("has_billing_purchase_remove_ads", true);
                            BillingPresenter.this.logPurchase(purchase);
                            BillingPresenter.this.view.onAdsRemoved();
                        }
                    }
                }
            }

            @Override
            public final void onError(int errorCode, Exception ex) {
                // A failure is tracked with no SKU and no order id, because the purchase object is
                // not available here.
                AnalyticsEvents.trackPurchaseResult("fail", null, false, null, DeviceInfo.getAccountMap(BillingPresenter.this.activity));
                BillingPresenter.this.view.showError();
            }
        };

        // Given to SkuRepository.loadSkus when SKUs are not yet loaded, so the purchase query runs
        // once that load calls back.
        this.queryCallback = new Callback<BillingResult>() {
            @Override
            public final void execute() {
                BillingPresenter.this.loadProducts();
            }
        };

        // Builds the whole store state from one query result. status 8 means connected but not
        // ready. status 6 means no items are available: with both lists empty, getMax finds no
        // purchased item, so that branch always lands on 6. Otherwise the status starts at 1 and
        // the subscription and in-app loops refine it to 2, 3, 4 or 5. The same loops set each
        // item's canSelect.
        this.inventoryCallback = new Inventory.QueryCallback() {
            @Override
            public final void onLoaded(Inventory.PurchaseResult purchaseResult) {
                int current = 5;
                // Owned in-app purchases go to purchaseListener first, so gold is consumed and the
                // no_ads flags are updated before the list is built.
                if (purchaseResult.get("inapp") != null) {
                    BillingPresenter.this.purchaseListener.onPurchasesUpdated(purchaseResult.get("inapp").getPurchases());
                }
                List<SkuItem> subsSkuList = BillingPresenter.getSubsSkus2(purchaseResult);
                List<SkuItem> inappSkuList = BillingPresenter.getInAppSkus2(purchaseResult);
                // Each pair holds the highest priority in the list and the highest-priority item
                // that has a purchase, or null if none does.
                Pair<Integer, SkuItem> subsMax = BillingPresenter.getMax(subsSkuList);
                Pair<Integer, SkuItem> inappMax = BillingPresenter.getMax(inappSkuList);
                SkuItem subsSkuItem = (SkuItem) subsMax.second;
                SkuItem inappSkuItem = (SkuItem) inappMax.second;
                int skuStatus;
                if ((subsSkuList.size() + inappSkuList.size()) > 0) {
                    skuStatus = 1;
                } else {
                    skuStatus = 0;
                }

                // Status 8 takes precedence over any purchase state.
                if (BillingPresenter.this.connected && !BillingPresenter.this.billingReady) {
                    current = 8;
                } else if ((subsSkuList.size() + inappSkuList.size()) <= 0) {
                    if (inappSkuItem == null) {
                        if (subsSkuItem != null) {
                            current = 7;
                        } else {
                            current = 6;
                        }
                    }
                } else {
                    // If an in-app purchase is owned, every subscription is disabled. If nothing
                    // is owned, all are enabled. If a subscription is owned, an item that shares
                    // the top priority with it stays selectable only when it is not auto-renewing;
                    // otherwise items at or below the owned priority are disabled. Example: owned
                    // priority 2, top priority 3 gives item 3 enabled and items 1 and 2 disabled.
                    for (SkuItem item : subsSkuList) {
                        if (inappSkuItem == null) {
                            if (subsSkuItem != null) {
                                int downgrade = subsSkuItem.getPriority();
                                if (downgrade == ((Integer)subsMax.first).intValue() && item.getPriority() == ((Integer)subsMax.first).intValue()) {
                                    if (item.getPurchase() != null && item.getPurchase().autoRenewing) {
                                        item.setCanSelect(false);
                                    } else {
                                        item.setCanSelect(true);
                                    }
                                } else {
                                    int currentMaxLowerOrDowngrade = subsSkuItem.getPriority();
                                    if (currentMaxLowerOrDowngrade >= item.getPriority()) {
                                        item.setCanSelect(false);
                                    } else {
                                        item.setCanSelect(true);
                                    }
                                }
                            } else {
                                item.setCanSelect(true);
                            }
                        } else {
                            item.setCanSelect(false);
                        }

                        // Runs once per item, so the last item that matches decides the status.
                        // The owned item at top priority gives 4 if auto-renewing, or 3 and
                        // re-enables the item if not. Any item above the owned one gives 2.
                        // Example: owned 2 of top 3 ends at 2.
                        if (subsSkuItem != null) {
                            if (item.getPriority() == subsSkuItem.getPriority()
                                && subsSkuItem.getPriority() == ((Integer)subsMax.first).intValue()) {
                                if (subsSkuItem.getPurchase().autoRenewing) {
                                    skuStatus = 4;
                                } else {
                                    item.setCanSelect(true);
                                    skuStatus = 3;
                                }
                            } else {
                                if (item.getPriority() > subsSkuItem.getPriority()) {
                                    skuStatus = 2;
                                }
                            }
                        }
                    }

                    // Any owned subscription disables every in-app item. Otherwise an item is
                    // selectable when nothing in-app is owned or its priority is strictly above
                    // the owned one.
                    for (SkuItem item : inappSkuList) {
                        if (subsSkuItem == null) {
                            int newIAPPriority = item.getPriority();
                            if (inappSkuItem == null) {
                                item.setCanSelect(true);
                            } else {
                                if (newIAPPriority > inappSkuItem.getPriority()) {
                                    item.setCanSelect(true);
                                } else {
                                    item.setCanSelect(false);
                                }
                            }
                        } else {
                            item.setCanSelect(false);
                        }

                        if (inappSkuItem != null) {
                            // An owned in-app item sets status 5, and this overrides whatever the
                            // subscription loop chose.
                            skuStatus = 5;
                        }
                    }
                    current = skuStatus;
                }

                // Both lists are merged, sorted ascending by priority, stored in BillingSkuManager
                // and then shown. The status reaches the view just before the sort.
                List<SkuItem> allList = new ArrayList<>();
                allList.addAll(subsSkuList);
                allList.addAll(inappSkuList);

                BillingPresenter.this.view.setStatus(current);
                Collections.sort(allList, new BillingPresenter.SkuPriorityComparator());
                BillingSkuManager.getInstance().setSkuList(allList);
                BillingPresenter.this.view.showSkus(allList);

                // A repository sync is triggered only when the query returned some SKU details.
                if ((purchaseResult.get("inapp").getSkus().size() + purchaseResult.get("subs").getSkus().size()) > 0) {
                    SkuRepository.getInstance().syncPurchases();
                }

                // Statuses 0, 1 and 6 count as no ad removal. Every other status, including 8,
                // counts as removed. When this differs from NoAdsStatus, a local broadcast is sent
                // so another component can reconcile.
                boolean local = NoAdsStatus.getInstance().isNoAds();
                boolean server;
                if (current != 0
                        && current != 1
                        && current != 6) {
                    server = true;
                } else {
                    server = false;
                }

                if (local != server) {
                    Intent intent = new Intent("com.grandleaf.wordchoco:7f308f942De0ceC612eEf3cf69A15feF");
                    android.support.v4.content.LocalBroadcastManager.getInstance(BillingPresenter.this.activity).sendBroadcast(intent);
                }
            }
        };

        // Handles owned in-app purchases found by the inventory query. The first pass consumes
        // every gold purchase. The second pass sets bpras per purchase, so the last purchase in
        // the list decides it. Example: [no_ads, gold1] ends with bpras 1.
        this.purchaseListener = new BillingUpdateListener() {
            @Override
            public final void onPurchasesUpdated(List<Purchase> purchases) {
                if (purchases != null && purchases.size() != 0) {
                    if (!ConfigPreferences.getInstance().getBooleanDefault("is_paid_user")) {
                        ConfigPreferences.getInstance().putBoolean2("is_paid_user", true);
                    }

                    for (Purchase purchase : purchases) {
                        StringBuilder sb = new StringBuilder("getPurchaseListener--purchase = ");
                        sb.append(purchase.sku);

                        if (purchase.sku.contains("gold")) {
                            BillingPresenter.this.pendingGoldAmount
                                    = (int) BillingSkuManager.getInstance().getCoinsFor(purchase.sku);
                            AnalyticsEvents.trackPurchaseCoins(BillingPresenter.this.pendingGoldAmount);
                            BillingPresenter.this.logPurchase(purchase);
                            BillingPresenter.this.billingClient.consumePurchase(purchase, BillingPresenter.this.purchaseResultCallback);
                        }
                    }

                    Iterator iterator2 = purchases.iterator();
                    while (iterator2.hasNext()) {
                        Purchase purchase = (Purchase) iterator2.next();
                        if (purchase.sku.contains("no_ads")) {
                            ConfigPreferences.getInstance().putInt2("bpras", 2);
                            if (!ConfigPreferences.getInstance().getBooleanDefault("has_billing_purchase_remove_ads")) {
                                ConfigPreferences.getInstance().putBoolean2("has_billing_purchase_remove_ads", true);
                                BillingPresenter.this.logPurchase(purchase);
                                BillingPresenter.this.view.onAdsRemoved();
                            }
                        } else {
                            ConfigPreferences.getInstance().putInt2("bpras", 1);
                        }
                    }
                }
            }
        };

        // These fields are assigned after the callbacks are built. The callbacks read them only
        // when invoked, so none of them may run inside this constructor.
        this.activity = activity;
        this.view = view;
        this.billingClient = new BillingHelper(activity);
    }

    public final void connect() {
        // onReady is the only entry that starts loading. onProductReady is ignored.
        this.billingClient.registerListener(new BillingClient.CheckoutListener() {
            @Override
            public final void onReady(BillingRequests requests) {
                BillingPresenter.this.connected = true;
                BillingPresenter.this.billingReady = BillingPresenter.this.billingClient.isReady();
                BillingPresenter.this.loadProducts();
            }

            @Override
            public final void onProductReady(BillingRequests requests, String result, boolean isSuccessful) {

            }
        });
    }

    /**
     * If the checkout is invalid or SKUs are not loaded, an empty result goes straight to
     * inventoryCallback, so the view still gets a status (6, or 8) and an empty list.
     */
    private void loadProducts() {
        if (!CheckoutClient.isValid(App.getInstance().getBillingCheckout(), SkuRepository.getInstance().getKey()) || !SkuRepository.getInstance().isLoaded()) {
            this.inventoryCallback.onLoaded(new Inventory.PurchaseResult());
            return;
        }
        // Maps each SKU type to its product ids so that one query covers both in-app items and
        // subscriptions.
        Map<String, List<String>> skuType2SkuListMap = new android.support.v4.util.ArrayMap<>();
        skuType2SkuListMap.put("inapp", SkuRepository.getInstance().getProductIds("inapp"));
        skuType2SkuListMap.put("subs", SkuRepository.getInstance().getProductIds("subs"));
        this.billingClient.queryPurchases(this.inventoryCallback, skuType2SkuListMap);
    }

    public final void disconnect() {
        this.billingClient.reset();
    }

    /**
     * Offline, only an empty result is pushed. Online with NoAdsStatus false, an empty result is
     * pushed first. Then, if SKUs are loaded, purchases are queried at once and SKUs reload
     * without a callback; if not, the load goes through queryCallback so the query follows it.
     */
    public final void refresh(boolean force) {
        List<String> supportedTypes = new ArrayList<>(3);
        supportedTypes.add("2");
        supportedTypes.add("1");
        supportedTypes.add("3");
        if (!DeviceInfo.isNetworkConnected(this.activity)) {
            this.inventoryCallback.onLoaded(new Inventory.PurchaseResult());
        } else {
            if (!NoAdsStatus.getInstance().isNoAds()) {
                this.inventoryCallback.onLoaded(new Inventory.PurchaseResult());
            }

            if (SkuRepository.getInstance().isLoaded()) {
                loadProducts();
                SkuRepository.getInstance().loadSkus(force, supportedTypes, null);
            } else {
                SkuRepository.getInstance().loadSkus(force, supportedTypes, this.queryCallback);
            }
        }
    }

    private void logPurchase(Purchase purchase) {
        Map<String, String> logMap = DeviceInfo.getAccountMap(this.activity);
        AnalyticsEvents.trackPurchaseResult("success", purchase.sku, purchase.autoRenewing, purchase.orderId, logMap);
    }

    /**
     * The result arrives in purchaseCallback.
     */
    public final void purchase(SkuItem skuItem) {
        this.billingClient.purchaseItem(skuItem, this.purchaseCallback);
    }

    /**
     * Returns whether billingClient consumed the activity result.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return this.billingClient.handleActivityResult(requestCode, resultCode, data);
    }

    public final void registerUpdateListener() {
        BillingManager.getInstance().restorePurchases(this.purchaseUpdateListener);
    }

    /**
     * Fills subscription items with their owned PURCHASED purchase and price details from the
     * batch for their type. If that batch is missing, the item keeps its earlier values. Active or
     * purchased items are kept, one per priority: on a clash a purchased item replaces the earlier
     * one, otherwise the first one wins. The HashMap order is unspecified, and the caller sorts
     * later.
     */
    private static List<SkuItem> getSubsSkus2(Inventory.PurchaseResult inventory) {
        List<SkuItem> skuList = new ArrayList<>();
        Map<Integer, SkuItem> skuMap = new HashMap<>();
        List<SkuItem> skuPlanList = skuList;

        for (SkuItem currentSkuItem : SkuRepository.getInstance().getSkuItems("subs")) {
            Inventory.PurchaseBatch purchaseBatch = inventory.get(currentSkuItem.getType());
            if (purchaseBatch != null) {
                currentSkuItem.setPurchase(
                        purchaseBatch.getPurchaseInState(currentSkuItem.getProductId(), Purchase.PurchaseState.PURCHASED));
                SkuDetails skuDetailsCandidate = purchaseBatch.getSkuDetails(currentSkuItem.getProductId());
                if (skuDetailsCandidate != null) {
                    currentSkuItem.setCurrency(skuDetailsCandidate.price.currency);
                    currentSkuItem.setPrice(BillingHelper.getPriceText(skuDetailsCandidate));
                    currentSkuItem.setPriceMicros(skuDetailsCandidate.price.amountMicros);
                    currentSkuItem.setTotalPrice(BillingHelper.getDisplayPrice(currentSkuItem));
                }
            }

            if (currentSkuItem.isActive() || currentSkuItem.getPurchase() != null) {
                if (!skuMap.containsKey(currentSkuItem.getPriority())) {
                    skuMap.put(currentSkuItem.getPriority(), currentSkuItem);
                } else {
                    if (currentSkuItem.getPurchase() != null) {
                        skuMap.put(currentSkuItem.getPriority(), currentSkuItem);
                    }
                }
            }
        }
        skuPlanList.addAll(skuMap.values());
        return skuPlanList;
    }

    /**
     * Same steps as getSubsSkus2, applied to the in-app items.
     */
    private static List<SkuItem> getInAppSkus2(Inventory.PurchaseResult inventory) {
        List<SkuItem> skuList = new ArrayList<>();
        Map<Integer, SkuItem> skuMap = new HashMap<>();
        List<SkuItem> skuPlanList = skuList;

        for (SkuItem currentSkuItem : SkuRepository.getInstance().getSkuItems("inapp")) {
            Inventory.PurchaseBatch purchaseBatch = inventory.get(currentSkuItem.getType());
            if (purchaseBatch != null) {
                currentSkuItem.setPurchase(
                        purchaseBatch.getPurchaseInState(currentSkuItem.getProductId(), Purchase.PurchaseState.PURCHASED));

                SkuDetails skuDetailsCandidate = purchaseBatch.getSkuDetails(currentSkuItem.getProductId());
                if (skuDetailsCandidate != null) {
                    currentSkuItem.setCurrency(skuDetailsCandidate.price.currency);
                    currentSkuItem.setPrice(BillingHelper.getPriceText(skuDetailsCandidate));
                    currentSkuItem.setPriceMicros(skuDetailsCandidate.price.amountMicros);
                    currentSkuItem.setTotalPrice(BillingHelper.getDisplayPrice(currentSkuItem));
                }
            }

            if (currentSkuItem.isActive() || currentSkuItem.getPurchase() != null) {
                if (!skuMap.containsKey(currentSkuItem.getPriority())) {
                    skuMap.put(currentSkuItem.getPriority(), currentSkuItem);
                } else {
                    if (currentSkuItem.getPurchase() != null) {
                        skuMap.put(currentSkuItem.getPriority(), currentSkuItem);
                    }
                }
            }
        }
        skuPlanList.addAll(skuMap.values());
        return skuPlanList;
    }

    /**
     * Orders items ascending by priority.
     */
    final class SkuPriorityComparator
            implements Comparator {
        private SkuPriorityComparator() {
        }

        SkuPriorityComparator(byte unused) {
            this();
        }

        @Override
        public final int compare(Object o1, Object o2) {
            SkuItem sku1 = (SkuItem) o1;
            SkuItem sku2 = (SkuItem) o2;
            return sku1.getPriority() - sku2.getPriority();
        }
    }

    public static void prepare() {
    }

    /**
     * max covers every item, purchased or not. The purchased pick keeps the earlier item on ties
     * because of >=. A null or empty list gives (0, null). Example: [p1 owned, p3 unowned, p2
     * owned] gives (3, p2).
     */
    private static Pair getMax(List<SkuItem> purchases2SkuResp) {
        int max = 0;
        SkuItem maxPurchased = null;
        if (purchases2SkuResp != null && purchases2SkuResp.size() > 0) {
            for (SkuItem p : purchases2SkuResp) {
                boolean isValid = p != null && p.getPurchase() != null ? true : false;
                if (isValid) {
                    if (maxPurchased != null) {
                        if (maxPurchased.getPriority() >= p.getPriority()) {
                            ;
                        } else {
                            maxPurchased = p;
                        }
                    } else {
                        maxPurchased = p;
                    }
                }

                max = Math.max(p.getPriority(), max);
            }
        }

        return new Pair<Integer, SkuItem>(max, maxPurchased);
    }
    
}
