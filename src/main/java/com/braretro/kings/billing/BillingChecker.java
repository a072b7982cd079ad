package com.braretro.kings.billing;

import android.content.Context;
import android.preference.PreferenceManager;

import com.braretro.kings.crypto.PrefKeyResolver;

/**
 * Reads the purchase record: a default preference under the resolved product id, kept only while
 * the product is purchased.
 */
public class BillingChecker {
	public static PurchaseState getPurchaseState(Context context, String productId) {
		String key = new PrefKeyResolver(context).resolve(productId);
		return PurchaseState.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, PurchaseState.CANCELED.name()));
	}

	public static boolean isAdFree(Context context) {
		return getPurchaseState(context, "com.braretro.kings.removeads") == PurchaseState.PURCHASED;
	}
}
