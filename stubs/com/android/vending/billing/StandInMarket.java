/*
 * Stand-in for the market's billing service: a request bundle names BILLING_REQUEST
 * (CHECK_BILLING_SUPPORTED, REQUEST_PURCHASE with ITEM_ID, RESTORE_TRANSACTIONS); the answer holds
 * RESPONSE_CODE (0 for OK) and, for purchases and restores, PURCHASES: item id to state name.
 * Billing is supported and nothing is bought, unless a test's own call to answerPurchased says so.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.LinkedHashSet;

public class StandInMarket extends IMarketBillingService.Stub {
    /**
     * Purchases live only in this object, so a new instance has nothing bought, unlike the real
     * market, which keeps them.
     */
    private final LinkedHashSet<String> purchased = new LinkedHashSet<String>();

    /** For tests only: from now on the item is answered PURCHASED. */
    public void answerPurchased(String itemId) {
        purchased.add(itemId);
    }

    @Override
    public Bundle sendBillingRequest(Bundle request) {
        String method = request.getString("BILLING_REQUEST");
        Bundle response = new Bundle();
        Bundle purchases = new Bundle();
        if ("REQUEST_PURCHASE".equals(method)) {
            String itemId = request.getString("ITEM_ID");
            purchases.putString(itemId, purchased.contains(itemId) ? "PURCHASED" : "CANCELED");
        } else if ("RESTORE_TRANSACTIONS".equals(method)) {
            for (String itemId : purchased) {
                purchases.putString(itemId, "PURCHASED");
            }
        } else if (!"CHECK_BILLING_SUPPORTED".equals(method)) {
            // RESULT_DEVELOPER_ERROR: a request this market does not know
            response.putInt("RESPONSE_CODE", 5);
            return response;
        }
        response.putInt("RESPONSE_CODE", 0);
        response.putBundle("PURCHASES", purchases);
        return response;
    }
}
