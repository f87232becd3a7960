/*
 * Implements c_2 with no members; BillingManager sets it as activityCallback.
 */
package com.norrara.wordchoco.game.billing;

final class EmptyActivityCallback implements android.support.v7.app.c_2 {
}
