package com.norrara.wordchoco.game.billing.checkout;

/**
 * Receives the outcome of one store request: the result, or a response code with the exception
 * that caused it (may be null).
 */
public interface PurchaseCallback<R> {
    void onSuccess(R result);

    void onError(int errorCode, Exception ex);
}
