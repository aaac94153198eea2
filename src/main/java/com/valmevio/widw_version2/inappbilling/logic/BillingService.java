package com.valmevio.widw_version2.inappbilling.logic;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.PlayStore;
import com.valmevio.widw_version2.model.Category;

/**
 * Buys categories from the store: it launches the store's purchase screen, takes its result,
 * looks the purchase up in the inventory, consumes it and tells the listener how it went.
 */
public class BillingService {
    private final BillingServiceListener listener;
    private final PlayStore store = new PlayStore();
    private int requestCode = -1;
    private String payload;

    public BillingService(BillingServiceListener listener) {
        this.listener = listener;
    }

    /**
     * @return the store's product id of the category
     */
    public String getId(Category category) {
        return category.getName().toLowerCase();
    }

    public void launchPurchase(Activity activity, String productId, int requestCode, String payload) {
        Intent buyIntent = store.getBuyIntent(productId, payload);
        if (buyIntent == null) {
            listener.purchaseFailed();
            return;
        }
        this.requestCode = requestCode;
        this.payload = payload;
        activity.startActivityForResult(buyIntent, requestCode);
    }

    /**
     * Takes the result of the store's purchase screen.
     * @return false when the result belongs to another request, so the activity handles it
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode)
            return false;
        this.requestCode = -1;
        if (resultCode != Activity.RESULT_OK || data == null
                || data.getIntExtra(PlayStore.RESPONSE_CODE, PlayStore.USER_CANCELED) != PlayStore.OK
                || !payload.equals(data.getStringExtra(PlayStore.PAYLOAD))) {
            listener.purchaseFailed();
            return true;
        }
        String token = store.getPurchaseToken(data.getStringExtra(PlayStore.PRODUCT_ID));
        if (token == null)
            listener.queryInventoryFailed();
        else if (store.consume(token))
            listener.consumingSucceeded();
        else
            listener.consumingFailed();
        return true;
    }

    /**
     * Releases the connection to the store.
     */
    public void destroy() {
        store.disconnect();
    }
}
