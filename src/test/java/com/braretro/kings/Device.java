/*
 * Test helper for host setup: setUp writes a fixed ANDROID_ID into the secure settings, and
 * installMarket tells Robolectric which service object answers the billing bind, returning it so
 * that a test can set its answers.
 */
package com.braretro.kings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import com.android.vending.billing.StandInMarket;

import org.robolectric.RuntimeEnvironment;

/**
 * What a device gives the app and Robolectric does not: an 8-character ANDROID_ID (the salt of
 * PrefKeyResolver) and, where asked for, the market's billing service (the stand-in).
 */
final class Device {
    static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Must run before PrefKeyResolver is used, so that the app and purchaseRecorded in the
        // tests resolve the same record key.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f0a27");
    }

    static StandInMarket installMarket() {
        StandInMarket market = new StandInMarket();
        // Same action and package as BillingService builds; with any other pair, its bindService
        // would not reach this market.
        Intent bind = new Intent("com.android.vending.billing.MarketBillingService.BIND");
        bind.setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", StandInMarket.class.getName()), market);
        return market;
    }
}
