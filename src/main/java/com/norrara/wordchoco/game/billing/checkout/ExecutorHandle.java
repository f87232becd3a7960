package com.norrara.wordchoco.game.billing.checkout;

/**
 * Runs tasks somewhere (the main thread for callbacks) and can withdraw one not yet run.
 */
public interface ExecutorHandle {
    void execute(Runnable runnable);

    void cancel(Runnable runnable);
}
