/*
 * Routes a tap on a store item by its product id. Gold and no_ads start a purchase through
 * activity.presenter unless pendingCoins is 6 or 8. free opens a rewarded-video flow and SHARE
 * opens the share screen. Every non-null tap that is not blocked is tracked.
 */
package com.norrara.wordchoco.game.billing.ui;

import android.content.Intent;

import com.norrara.wordchoco.analytics.AnalyticsEvents;
import com.norrara.wordchoco.game.billing.SkuItem;
import com.norrara.wordchoco.game.share.activity.ShareAppActivity;
import com.norrara.wordchoco.utils.ConfigPreferences;

public final class SkuClickHandler {

    private BillingActivity activity;

    SkuClickHandler(BillingActivity billingActivity) {
        this.activity = billingActivity;
    }

    /**
     * A null item does nothing. The unavailable branches return early, so their taps are not
     * tracked.
     */
    public final void onSkuClick(Object skuObj) {
        SkuItem skuItem = (SkuItem) skuObj;
        if (skuItem != null) {
            switch (skuItem.getProductId()) {
                case "gold1":
                case "gold2":
                case "gold3":
                case "gold4":
                case "gold5":
                    // 6 and 8 are the values BillingPresenter's inventory callback passes to
                    // setStatus when no items are available or billing is connected but not ready.
                    // In either case the purchase flow is not started.
                    if (this.activity.pendingCoins == 6 || this.activity.pendingCoins == 8) {
                        this.activity.showBillingUnavailable();
                        return;
                    }

                    this.activity.presenter.purchase(skuItem);
                    break;
                case "no_ads":
                    if (this.activity.pendingCoins == 6 || this.activity.pendingCoins == 8) {
                        this.activity.showBillingUnavailable();
                        return;
                    }

                    // BillingPresenter stores bpras 2 once a no_ads purchase is seen, so the
                    // result is shown instead of starting another purchase.
                    if (ConfigPreferences.getInstance().getIntDefault("bpras") == 2) {
                        this.activity.showRemoveAdsResult();
                    } else {
                        this.activity.presenter.purchase(skuItem);
                    }
                    break;
                case "free":
                    // Depending on this check, LoadingActivity is opened for a result with request
                    // code 0, or VideoAdsPromptActivity is opened without one.
                    if (android.support.constraint.a.a.e.canPlayRewardedVideo()) {
                        Intent intent = new Intent(this.activity, LoadingActivity.class);
                        this.activity.startActivityForResult(intent, 0);
                    } else {
                        Intent intent2 = new Intent(this.activity, VideoAdsPromptActivity.class);
                        this.activity.startActivity(intent2);
                    }
                    break;
                case "SHARE": {
                    // The share source is stored before the share screen opens.
                    ConfigPreferences.getInstance().putInt2("share_source", 2);
                    this.activity.startActivity(new Intent(this.activity, ShareAppActivity.class));
                    break;
                }
                // Unknown product ids start nothing but are still tracked.
                default:
                    break;
            }
            AnalyticsEvents.trackBillingClickGoods(skuItem.getProductId());
        }
    }
}
