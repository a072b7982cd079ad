/*
 * Observer that links billing answers to the PreferencesActivity. It posts each answer to the
 * given Handler, so the changes to the preferences run on that Handler's thread and never on the
 * thread that called in.
 */
package com.braretro.kings.preferences;

import android.os.Handler;

import com.braretro.kings.billing.BillingObserverRegistry;
import com.braretro.kings.billing.PurchaseState;

class BillingListener
    implements BillingObserverRegistry.Observer {

    final PreferencesActivity activity;
    private final Handler handler;

    BillingListener (PreferencesActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onBillingSupported (final boolean supported) {
        handler.post (new Runnable () {
            @Override
            public void run () {
                // The buy preference is enabled only by a supported answer, and an unsupported
                // answer disables it.
                activity.buyPreference.setEnabled (supported);
            }
        });
    }

    @Override
    public void onPurchaseStateChange (final String productId, final PurchaseState state) {
        handler.post (new Runnable () {
            @Override
            public void run () {
                // Ad removal bought: nothing is left to buy
                if (state == PurchaseState.PURCHASED
                        && productId.equals ("com.braretro.kings.removeads")) {
                    // Answers for other products and states other than PURCHASED change nothing,
                    // and nothing here adds a removed preference back.
                    activity.otherCategory.removePreference (activity.buyPreference);
                }
            }
        });
    }
}
