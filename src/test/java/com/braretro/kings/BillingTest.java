/*
 * Robolectric tests of the ad-removal purchase from end to end. They drive the real screens
 * through Screens, answer billing with the StandInMarket from Device, and check three outcomes:
 * the stored record, the buy preference in Settings, and the ad container at a new table. Whether
 * and when the market answers PURCHASED, before or after the menu starts, decides each case.
 */
package com.braretro.kings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;

import com.android.vending.billing.StandInMarket;
import com.braretro.kings.crypto.PrefKeyResolver;
import com.braretro.kings.preferences.PreferencesActivity;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * The product id the app buys to remove ads.
     */
    private static final String REMOVE_ADS = "com.braretro.kings.removeads";

    @Before
    public void setUp() {
        Device.setUp();
    }

    /** The last category, "Other", that holds the buy preference while there is one. */
    private static PreferenceCategory otherCategory(PreferencesActivity settings) {
        PreferenceScreen root = settings.getPreferenceScreen();
        // Relies on Other being the last category of the Settings screen.
        return (PreferenceCategory) root.getPreference(root.getPreferenceCount() - 1);
    }

    /** The buy preference of Settings opened from the menu, or null when there is none. */
    private static Preference buyPreference(Screens screens) {
        PreferencesActivity settings = screens.openSettings(screens.menu, R.id.btnSettings);
        // Runs the Handler posts of BillingListener, so the enabled state and presence of the
        // preference are settled before they are read.
        ShadowLooper.idleMainLooper();
        PreferenceCategory other = otherCategory(settings);
        for (int i = 0; i < other.getPreferenceCount(); i++) {
            // Found by its layout, so a preference that was removed gives null.
            if (other.getPreference(i).getLayoutResource() == R.layout.buy_preference) {
                return other.getPreference(i);
            }
        }
        return null;
    }

    private static void buy(Screens screens, Preference buy) {
        // Idling afterwards runs the work that the market's answer posts.
        buy.performClick(screens.settings.get().getPreferenceScreen());
        ShadowLooper.idleMainLooper();
    }

    private static ViewGroup adsAtTheTable(Screens screens) {
        // Back from Settings to the menu and then a new game, so the table shows the ad state
        // after the purchase.
        screens.leaveSettings(screens.menu);
        return (ViewGroup) screens.openTable(R.id.btnNewGame).findViewById(R.id.adContainer);
    }

    private static boolean purchaseRecorded() {
        String key = new PrefKeyResolver(RuntimeEnvironment.getApplication()).resolve(REMOVE_ADS);
        // The presence of the key is the test, since BillingService keeps the record only while
        // the product is PURCHASED.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains(key);
    }

    @Test
    public void unpaidThePurchaseLeavesTheAdsAndTheBuyPreference() {
        // The market is installed with no purchased answer, so the click records nothing.
        Device.installMarket();
        Screens screens = new Screens();
        Preference buy = buyPreference(screens);
        assertTrue(buy.isEnabled());

        buy(screens, buy);
        assertFalse(purchaseRecorded());
        assertTrue(buy.isEnabled());
        ViewGroup ads = adsAtTheTable(screens);
        // One AdView in the container means ads are still shown.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
    }

    @Test
    public void withNoMarketTheBuyPreferenceStaysDisabled() {
        // No market is installed, so the preference is never enabled.
        Screens screens = new Screens();
        assertFalse(buyPreference(screens).isEnabled());
    }

    @Test
    public void aPurchaseMadeEarlierIsRestoredAtStart() {
        // The answer is set before the menu starts, so the market already reports the purchase at
        // start; idling runs what that start posts.
        Device.installMarket().answerPurchased(REMOVE_ADS);
        Screens screens = new Screens();
        ShadowLooper.idleMainLooper();

        assertTrue(purchaseRecorded());
        assertNull(buyPreference(screens));
        assertEquals(0, adsAtTheTable(screens).getChildCount());
    }

    @Test
    public void aPaidPurchaseRemovesTheBuyPreferenceAndTheAds() {
        StandInMarket market = Device.installMarket();
        Screens screens = new Screens();
        // Set after the menu started, so only the click on buy brings the purchase.
        market.answerPurchased(REMOVE_ADS);
        Preference buy = buyPreference(screens);

        buy(screens, buy);
        assertTrue(purchaseRecorded());
        // Once buy is removed, the Other category keeps two preferences.
        assertEquals(2, otherCategory(screens.settings.get()).getPreferenceCount());
        assertEquals(0, adsAtTheTable(screens).getChildCount());
    }
}
