package com.norrara.wordchoco.game.billing.checkout;

/**
 * Wraps a caller's callback; subclasses decide how results reach it.
 */
abstract class BaseResultCallback<R> implements PurchaseCallback<R> {
    protected final PurchaseCallback<R> callback;

    BaseResultCallback(PurchaseCallback<R> callback) {
        this.callback = callback;
    }

    public void deliverResult(R result) {
        callback.onSuccess(result);
    }

    public void deliverError(int errorCode, Exception exception) {
        callback.onError(errorCode, exception);
    }

    /** Withdraws results not yet handed to the wrapped callback. */
    public abstract void cancelPending();

    @Override public final void onSuccess(R result) {
        deliverResult(result);
    }

    @Override public final void onError(int errorCode, Exception ex) {
        deliverError(errorCode, ex);
    }
}
