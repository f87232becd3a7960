package com.norrara.wordchoco.game.billing.checkout;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One user of the billing engine (the whole app, or one Activity through CheckoutClient). Its
 * callbacks arrive on the main thread; stop() withdraws those not yet delivered.
 */
public class BillingClient {

    /** Told when the store is reachable, then once per product type whether it can be bought. */
    public interface CheckoutListener {
        void onReady(BillingRequests requests);

        void onProductReady(BillingRequests requests, String product, boolean billingSupported);
    }

    /** A listener that needs only some of the calls. */
    public static class PurchaseCallbackBase implements CheckoutListener {
        public PurchaseCallbackBase() {
        }

        @Override public void onReady(BillingRequests requests) {
        }

        @Override public void onProductReady(BillingRequests requests, String product, boolean billingSupported) {
        }
    }

    final Billing billing;
    private final Map<String, Boolean> supported = new ConcurrentHashMap<>();
    /** Main-thread tasks not yet run, by the task handed in. */
    private final Map<Runnable, Runnable> posted = new HashMap<>();

    final ExecutorHandle mainThread = new ExecutorHandle() {
        @Override public void execute(final Runnable task) {
            Runnable run = new Runnable() {
                @Override public void run() {
                    synchronized (posted) {
                        if (posted.remove(task) == null) return;
                    }
                    task.run();
                }
            };
            synchronized (posted) {
                posted.put(task, run);
            }
            billing.mainThread.execute(run);
        }

        @Override public void cancel(Runnable task) {
            Runnable run;
            synchronized (posted) {
                run = posted.remove(task);
            }
            if (run != null) billing.mainThread.cancel(run);
        }
    };

    private final BillingRequests requests = new BillingRequests() {
        @Override public void consume(final String purchaseToken, PurchaseCallback<Object> listener) {
            final PurchaseCallback<Object> target = new MainThreadResultCallback<>(mainThread, listener);
            billing.runInBackground(() -> {
                try {
                    billing.consume(purchaseToken);
                    target.onSuccess(null);
                } catch (Billing.BillingException e) {
                    target.onError(e.code, e);
                } catch (RuntimeException e) {
                    target.onError(Billing.EXCEPTION, e);
                }
            });
        }
    };

    BillingClient(Billing billing) {
        this.billing = billing;
    }

    public static CheckoutClient forActivity(Activity activity, Billing billing) {
        return new CheckoutClient(activity, billing);
    }

    public static BillingClient forApplication(Billing billing) {
        return new BillingClient(billing);
    }

    /** Connects and learns which product types the store sells; l (may be null) is told then. */
    public void start(CheckoutListener l) {
        connect();
        whenReady(l != null ? l : new PurchaseCallbackBase());
    }

    /** Withdraws every callback of this client not yet delivered. */
    public void stop() {
        ArrayList<Runnable> tasks;
        synchronized (posted) {
            tasks = new ArrayList<>(posted.keySet());
        }
        for (Runnable task : tasks) {
            mainThread.cancel(task);
        }
    }

    public void connect() {
        billing.connect();
    }

    public void disconnect() {
        billing.disconnect();
    }

    /** Asks the store for each product type and then tells l on the main thread. */
    public void whenReady(final CheckoutListener l) {
        billing.runInBackground(() -> {
            final Map<String, Boolean> answers = new HashMap<>();
            for (String type : SkuTypes.ALL) {
                answers.put(type, billing.isSupported(type));
            }
            supported.putAll(answers);
            mainThread.execute(() -> {
                l.onReady(requests);
                for (String type : SkuTypes.ALL) {
                    l.onProductReady(requests, type, answers.get(type));
                }
            });
        });
    }

    /** Loads what q asks for; cb always gets a result, with empty batches where loading failed. */
    public void loadInventory(final Inventory.QueryBuilder q, final Inventory.QueryCallback cb) {
        billing.runInBackground(() -> {
            final Inventory.PurchaseResult result = new Inventory.PurchaseResult();
            for (Inventory.PurchaseBatch batch : result) {
                try {
                    if (!billing.isSupported(batch.type)) continue;
                    if (q.allPurchases) {
                        batch.purchases.addAll(billing.getPurchases(batch.type));
                    }
                    if (q.skus.containsKey(batch.type) && !q.skus.get(batch.type).isEmpty()) {
                        batch.skus.addAll(billing.getSkuDetails(batch.type, q.skus.get(batch.type)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mainThread.execute(() -> cb.onLoaded(result));
        });
    }

    /** The answer learned by the last start or whenReady; false before that. */
    public boolean isBillingSupported(String type) {
        return Boolean.TRUE.equals(supported.get(type));
    }
}
