/*
 * Static reads of the record that BillingService writes. Both sides get the preference key from
 * recordKey, so a purchase stored by one is found by the other.
 */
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
		// A missing record reads as CANCELED, so the result is PURCHASED only when BillingService
		// stored it; a stored string that names no constant makes valueOf throw.
		return PurchaseState.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
				.getString(recordKey(context, productId), PurchaseState.CANCELED.name()));
	}

	static String recordKey(Context context, String productId) {
		return new PrefKeyResolver(context).resolve(productId);
	}

	public static boolean isAdFree(Context context) {
		return getPurchaseState(context, "com.braretro.kings.removeads") == PurchaseState.PURCHASED;
	}
}
