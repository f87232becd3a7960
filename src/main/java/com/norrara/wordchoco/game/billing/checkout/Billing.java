package com.norrara.wordchoco.game.billing.checkout;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.norrara.wordchoco.game.billing.SkuRepository;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app-wide billing engine (App.getBillingCheckout()): owns the connection to the store's
 * billing service, runs every request on one background thread, caches the answers in a
 * PurchaseStore and verifies purchase signatures with the catalogue's key. Clients
 * (BillingClient, CheckoutClient) hand the results to the main thread.
 */
public final class Billing {

    public static final int RESPONSE_OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int BILLING_UNAVAILABLE = 3;
    public static final int ITEM_NOT_OWNED = 8;
    public static final int ERROR = 6;
    public static final int SERVICE_NOT_CONNECTED = 10000;
    public static final int EXCEPTION = 10001;
    public static final int WRONG_SIGNATURE = 10002;

    static final int API_VERSION = 3;
    static final int REQUEST_PURCHASES = 1;
    static final int REQUEST_SKUS = 2;
    private static final long PURCHASES_TTL = 5 * 60 * 1000L;
    private static final long SKUS_TTL = 24 * 60 * 60 * 1000L;

    /** A service answer other than RESPONSE_OK. */
    static final class BillingException extends Exception {
        final int code;

        BillingException(int code) {
            super("billing response " + code);
            this.code = code;
        }
    }

    private final Context context;
    private final String packageName;
    private final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "billing");
        thread.setDaemon(true);
        return thread;
    });
    /** Only touched on the background thread. */
    private final PurchaseStore store = new InMemoryPurchaseStore();
    private volatile StoreService service;

    final ExecutorHandle mainThread = new ExecutorHandle() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override public void execute(Runnable runnable) {
            handler.post(runnable);
        }

        @Override public void cancel(Runnable runnable) {
            handler.removeCallbacks(runnable);
        }
    };

    public Billing(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.packageName = context.getPackageName();
    }

    /** Binds the store's billing service unless bound. */
    synchronized void connect() {
        if (service == null) {
            service = InAppBillingService.bind(context);
        }
    }

    /** Unbinds the service; cached answers stay valid. The next request binds again. */
    synchronized void disconnect() {
        service = null;
    }

    void runInBackground(Runnable task) {
        background.execute(task);
    }

    private StoreService service() throws BillingException {
        connect();
        StoreService s = service;
        if (s == null) throw new BillingException(SERVICE_NOT_CONNECTED);
        return s;
    }

    private static void check(int code) throws BillingException {
        if (code != RESPONSE_OK) throw new BillingException(code);
    }

    private static void check(Bundle bundle) throws BillingException {
        check(bundle == null ? ERROR : bundle.getInt("RESPONSE_CODE", ERROR));
    }

    boolean isSupported(String type) {
        try {
            return service().isBillingSupported(API_VERSION, packageName, type) == RESPONSE_OK;
        } catch (BillingException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> cached(PurchaseStore.PurchaseKey key) {
        PurchaseStore.PurchaseValue value = store.getPurchase(key);
        if (value == null) return null;
        if (value.expiresAt < System.currentTimeMillis()) {
            store.removePurchase(key);
            return null;
        }
        return (List<T>) value.data;
    }

    /** Owned purchases of one type whose signature verifies; background thread only. */
    List<Purchase> getPurchases(String type) throws BillingException {
        PurchaseStore.PurchaseKey key = new PurchaseStore.PurchaseKey(REQUEST_PURCHASES, type);
        List<Purchase> purchases = cached(key);
        if (purchases != null) return purchases;
        purchases = new ArrayList<>();
        String continuation = null;
        do {
            Bundle bundle = service().getPurchases(API_VERSION, packageName, type, continuation);
            check(bundle);
            List<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            List<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; data != null && i < data.size(); i++) {
                String signature = signatures != null && i < signatures.size() ? signatures.get(i) : null;
                if (verify(data.get(i), signature)) {
                    try {
                        purchases.add(new Purchase(data.get(i), signature));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            continuation = bundle.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuation));
        store.putPurchase(key, new PurchaseStore.PurchaseValue(purchases, System.currentTimeMillis() + PURCHASES_TTL));
        return purchases;
    }

    /** Store details of the given products; background thread only. */
    List<SkuDetails> getSkuDetails(String type, List<String> productIds) throws BillingException {
        PurchaseStore.PurchaseKey key = new PurchaseStore.PurchaseKey(REQUEST_SKUS, type + ":" + TextUtils.join(",", productIds));
        List<SkuDetails> skus = cached(key);
        if (skus != null) return skus;
        skus = new ArrayList<>();
        // The service takes at most 20 ids per call.
        for (int from = 0; from < productIds.size(); from += 20) {
            Bundle request = new Bundle();
            request.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(productIds.subList(from, Math.min(from + 20, productIds.size()))));
            Bundle bundle = service().getSkuDetails(API_VERSION, packageName, type, request);
            check(bundle);
            List<String> details = bundle.getStringArrayList("DETAILS_LIST");
            for (int i = 0; details != null && i < details.size(); i++) {
                try {
                    skus.add(new SkuDetails(type, details.get(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        store.putPurchase(key, new PurchaseStore.PurchaseValue(skus, System.currentTimeMillis() + SKUS_TTL));
        return skus;
    }

    PendingIntent getBuyIntent(String productId, String type, String payload) throws BillingException {
        Bundle bundle = service().getBuyIntent(API_VERSION, packageName, productId, type, payload == null ? "" : payload);
        check(bundle);
        PendingIntent intent = bundle.getParcelable("BUY_INTENT");
        if (intent == null) throw new BillingException(ERROR);
        return intent;
    }

    void consume(String purchaseToken) throws BillingException {
        check(service().consumePurchase(API_VERSION, packageName, purchaseToken));
        store.removePurchasesForRequest(REQUEST_PURCHASES);
    }

    /** Drops the cached purchases, e.g. after a purchase; the next load asks the service. */
    void invalidatePurchases() {
        runInBackground(() -> store.removePurchasesForRequest(REQUEST_PURCHASES));
    }

    /** The Base64 X.509 RSA key, or null when the text is not one. */
    static PublicKey parseKey(String base64Key) {
        if (TextUtils.isEmpty(base64Key)) return null;
        try {
            byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        } catch (Exception e) {
            return null;
        }
    }

    /** True when signature is the catalogue key's SHA1withRSA signature of data. */
    static boolean verify(String data, String signature) {
        PublicKey key = parseKey(SkuRepository.getInstance().getKey());
        if (key == null || TextUtils.isEmpty(data) || TextUtils.isEmpty(signature)) return false;
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(data.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
