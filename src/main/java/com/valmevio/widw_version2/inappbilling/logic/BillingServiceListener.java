package com.valmevio.widw_version2.inappbilling.logic;

import android.view.View;

/**
 * A screen that sells categories: it starts a purchase and hears how it ends.
 */
public interface BillingServiceListener {
    /**
     * Starts the purchase of the shown category (the purchase button's onClick).
     */
    void purchase(View view);

    void purchaseFailed();

    void queryInventoryFailed();

    void consumingSucceeded();

    void consumingFailed();
}
