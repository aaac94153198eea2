package com.android.vending.billing;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play's in-app billing, the store, which is not rebuilt here; it holds only what
 * BillingService calls. It answers every purchase unpaid, at once. Only a test's own call to
 * answerPaid(true) makes it sell: then the buy intent is the purchase screen, and its extras are the
 * result that screen gives back. A sold product is owned until it is consumed.
 */
public class PlayStore {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PRODUCT_ID = "PRODUCT_ID";
    public static final String PAYLOAD = "DEVELOPER_PAYLOAD";
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private static boolean paid = false;
    /** Product id to purchase token of every product bought and not yet consumed. */
    private static final Map<String, String> owned = new HashMap<>();
    private boolean connected = true;

    public static void answerPaid(boolean value) {
        paid = value;
    }

    /**
     * @return the purchase screen, or null when the purchase is refused
     */
    public Intent getBuyIntent(String productId, String payload) {
        if (!connected || !paid)
            return null;
        owned.put(productId, UUID.randomUUID().toString());
        return new Intent("com.android.vending.billing.PURCHASE")
                .putExtra(RESPONSE_CODE, OK)
                .putExtra(PRODUCT_ID, productId)
                .putExtra(PAYLOAD, payload);
    }

    /**
     * @return the token of the owned product, or null when it is not owned or the store can't be reached
     */
    public String getPurchaseToken(String productId) {
        return connected ? owned.get(productId) : null;
    }

    /**
     * @return whether the purchase was owned and is consumed now
     */
    public boolean consume(String token) {
        return connected && owned.values().remove(token);
    }

    public void disconnect() {
        connected = false;
    }
}
