/*
 * Preference click handler that starts the ad-removal purchase; the outcome arrives later through
 * BillingListener, not from this click.
 */
package com.braretro.kings.preferences;

import android.preference.Preference;

class BuyClickListener
    implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    BuyClickListener (PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick (Preference preference) {
        activity.billingService.requestPurchase ("com.braretro.kings.removeads");

        // True tells the preference framework that the click was handled.
        return true;
    }
}
