/*
 * Store screen that BillingPresenter drives: it takes the status number, the sorted items,
 * progress and error signals, and purchase outcomes.
 */
package com.norrara.wordchoco.game.billing.ui;

import com.norrara.wordchoco.game.billing.SkuItem;

import java.util.List;

public interface BillingView {

	void setStatus(int status);

	/** Show sku list */
	void showSkus(List<SkuItem> skuItems);

	void showError();

	void hideProgress();

	void refreshView();

	void showPurchaseFailure();

	/** Purchase is complete */
	void onPurchaseComplete(int coins);

	/** Removed ads */
	void onAdsRemoved();
}
