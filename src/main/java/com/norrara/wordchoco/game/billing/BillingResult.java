package com.norrara.wordchoco.game.billing;

/**
 * Names what SkuRepository.loadSkus finished loading: its callback (utils.Callback) carries no
 * value, the fresh catalogue is read back from SkuRepository.
 */
public final class BillingResult {
    private BillingResult() {
    }
}
