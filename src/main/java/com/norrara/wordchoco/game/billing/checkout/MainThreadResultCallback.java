/*
 * Sends purchase results and errors to a PurchaseCallback through an ExecutorHandle instead of
 * calling it on the delivering thread. Each deliver call wraps the callback call in a Runnable,
 * keeps it in a field and hands it to the executor. cancelPending asks the executor to cancel
 * whichever Runnables are still kept.
 */
package com.norrara.wordchoco.game.billing.checkout;

final class MainThreadResultCallback<R> extends BaseResultCallback<R> {
    private final ExecutorHandle executor;
    private Runnable pendingSuccess;
    private Runnable pendingError;

    MainThreadResultCallback(ExecutorHandle executor, PurchaseCallback<R> callback) {
        super(callback);
        this.executor = executor;
    }

    @Override public final void deliverResult(final R result) {
        // Only the latest success Runnable is kept. A second delivery overwrites the field, so
        // cancelPending can reach just that one.
        pendingSuccess = new Runnable() {
            @Override public final void run() {
                callback.onSuccess(result);
            }
        };
        executor.execute(pendingSuccess);
    }

    @Override public final void deliverError(final int errorCode, final Exception exception) {
        pendingError = new Runnable() {
            @Override public final void run() {
                callback.onError(errorCode, exception);
            }
        };
        executor.execute(pendingError);
    }
    @Override public final void cancelPending() {
        // Each field is cleared after cancelling, so a repeated call skips it.
        if (pendingSuccess != null) {
            executor.cancel(pendingSuccess);
            pendingSuccess = null;
        }
        if (pendingError != null) {
            executor.cancel(pendingError);
            pendingError = null;
        }
    }
}
