/*
 * Builds the settings screen in code and keeps it in step with the calling activity and in-app
 * billing. onCreate reads the king count extra and the calling activity, then buildScreen
 * assembles the rule add, edit and delete entries, the per-rank assignments, and the gameplay and
 * display options. Billing is set up only while ad removal is not purchased. Rule dialogs
 * broadcast their changes, and two receivers, registered only between onResume and onPause,
 * re-read the repository to refresh lists and summaries. On Back, endOnLastKing and restoreTable
 * decide whether the saved deck is deleted or the table is restarted.
 */
package com.braretro.kings.preferences;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.braretro.kings.KingsActivity;
import com.braretro.kings.KingsApplication;
import com.braretro.kings.R;
import com.braretro.kings.TableActivity;
import com.braretro.kings.billing.BillingChecker;
import com.braretro.kings.billing.BillingObserverRegistry;
import com.braretro.kings.billing.BillingService;
import com.braretro.kings.billing.PurchaseState;
import com.braretro.kings.database.RuleRepository;
import com.braretro.kings.model.CardRank;

import java.util.ArrayList;

public class PreferencesActivity 
    extends PreferenceActivity 
{

    RuleRepository ruleRepository;
    /**
     * One AssignRulesListPreference per card rank, filled by buildScreen; both receivers iterate
     * over it.
     */
    ArrayList assignPreferences;

    /**
     * Created only by initBilling, so it is null when ad removal is already purchased; onDestroy
     * checks for that.
     */
    BillingService billingService;

    private Handler handler;
    private BillingListener billingListener;
    private BroadcastReceiver assignSummaryReceiver;
    private BroadcastReceiver rulesChangedReceiver;
    PreferenceCategory otherCategory;
    private CheckBoxPreference fullScreenPreference;
    /**
     * Number of kings taken from the launching intent, or 0 if no extras came. It decides whether
     * the end-on-last-king option is enabled or watched.
     */
    private int kingCount;

    /**
     * Reset to false in each onCreate. When it is true and the caller was TableActivity, Back
     * restarts the table instead of simply leaving.
     */
    boolean restoreTable;
    /**
     * Set by LastKingClickListener. On Back from a KingsActivity caller, true deletes the saved
     * deck.
     */
    boolean endOnLastKing;

    /**
     * Class name of the activity that started this one for a result, or "" otherwise. An empty
     * name matches neither caller check, so every caller-dependent branch is skipped.
     */
    private String callerClassName;

    EditRuleListPreference editRulePreference;
    DeleteRulesListPreference deleteRulesPreference;
    Preference buyPreference;

    /**
     * The receivers are created once here but registered only while the activity is resumed.
     */
    public PreferencesActivity () {
        assignPreferences = new ArrayList ();
        assignSummaryReceiver = new AssignSummaryReceiver (this);
        rulesChangedReceiver = new RulesChangedReceiver (this);
    }

    /**
     * The listener is registered before checkBillingSupported is requested, so it is already in
     * place when billing reports back.
     */
    private void initBilling () {
        handler = new Handler ();
        billingListener = new BillingListener (this, handler);

        billingService = new BillingService ();
        billingService.setContext (this);

        BillingObserverRegistry.register (billingListener);

        billingService.checkBillingSupported ("inapp");

    }

    /**
     * Re-reads the rule now assigned to the preference's rank and shows its name; both receivers
     * call this.
     */
    final void refreshAssignSummary (AssignRulesListPreference pref) {
        pref.setSummary (ruleRepository.getRuleForRank (pref.getRuleType ()).getName ());
    }

    /**
     * getCallingActivity is non-null only when this activity was started with
     * startActivityForResult.
     */
    private void readCallerClass () {
        // Get calling component
        ComponentName callingActivity = getCallingActivity ();

        if (callingActivity != null) {
            callerClassName = callingActivity.getClassName ();
        } else {
            callerClassName = "";
        }
    }

    private PreferenceScreen buildScreen () {
        PreferenceScreen root = getPreferenceManager ().createPreferenceScreen (this);
        PreferenceCategory category;

        category = new PreferenceCategory (this);
        category.setTitle (R.string.pref_modify_rules_title);
        root.addPreference (category);

        AddRuleDialogPreference addRulePreference = new AddRuleDialogPreference (this, null);
        addRulePreference.setTitle (R.string.pref_add_rule_title);
        addRulePreference.setSummary (R.string.pref_add_rule_summary);
        addRulePreference.setDialogTitle (R.string.pref_add_rule_title);
        category.addPreference (addRulePreference);

        editRulePreference = new EditRuleListPreference (this);
        editRulePreference.setTitle (R.string.pref_edit_rule_title);
        editRulePreference.setSummary (R.string.pref_edit_rule_summary);
        // Editing and deleting need at least one high rule. RulesChangedReceiver re-checks this
        // after every change.
        editRulePreference.setEnabled (ruleRepository.getHighRuleCount () > 0);
        category.addPreference (editRulePreference);

        deleteRulesPreference = new DeleteRulesListPreference (this);
        deleteRulesPreference.setTitle (R.string.pref_delete_rules_title);
        deleteRulesPreference.setSummary (R.string.pref_delete_rules_summary);
        deleteRulesPreference.setEnabled (ruleRepository.getHighRuleCount () > 0);
        category.addPreference (deleteRulesPreference);

        PreferenceCategory subCategory = new PreferenceCategory (this);
        subCategory.setTitle (R.string.pref_assign_rules_title);
        root.addPreference (subCategory);

        PreferenceScreen assignRulesScreen = getPreferenceManager ().createPreferenceScreen (this);
        assignRulesScreen.setTitle (R.string.pref_assign_rules_title);
        assignRulesScreen.setSummary (R.string.pref_assign_rules_summary);
        subCategory.addPreference (assignRulesScreen);

        PreferenceCategory categoryAssignRules = new PreferenceCategory (this);
        categoryAssignRules.setTitle (R.string.pref_assign_rules_title);
        assignRulesScreen.addPreference (categoryAssignRules);

        // One assignment preference per card rank
        for (CardRank rank : CardRank.values ()) {
            AssignRulesListPreference listPreference = 
                new AssignRulesListPreference (this, rank);

            categoryAssignRules.addPreference (listPreference);

            // Save in list for refresh after reset
            assignPreferences.add (listPreference);
        }

        ResetRulesDialogPreference resetRulesPreference = new ResetRulesDialogPreference (this, null);
        resetRulesPreference.setTitle (R.string.pref_reset_rules_title);
        resetRulesPreference.setSummary (R.string.pref_reset_ruels_summary);
        resetRulesPreference.setDialogTitle (R.string.pref_reset_rules_title);
        resetRulesPreference.setDialogMessage (R.string.pref_reset_rules_message);
        subCategory.addPreference (resetRulesPreference);

        subCategory = new PreferenceCategory (this);
        subCategory.setTitle (R.string.pref_gameplay_title);
        root.addPreference (subCategory);

        CheckBoxPreference endOnLastKingPreference = new CheckBoxPreference (this);
        endOnLastKingPreference.setTitle (R.string.pref_end_on_last_king);
        endOnLastKingPreference.setSummary (R.string.pref_end_on_last_king_summary);
        endOnLastKingPreference.setKey (getString (R.string.pref_end_on_last_king_key));
        endOnLastKingPreference.setDefaultValue (true);
        // When called from TableActivity, the option locks once all four kings are out: a
        // kingCount of 4 disables it, while 0 to 3 leave it enabled.
        if (callerClassName.equals (TableActivity.class.getName ())) {
            endOnLastKingPreference.setEnabled (kingCount < 4);
        }
        // When called from KingsActivity with all four kings drawn, the listener is attached so
        // that toggling sets endOnLastKing for the Back handler.
        if (callerClassName.equals (KingsActivity.class.getName ())) {
            if (kingCount == 4) {
                endOnLastKingPreference.setOnPreferenceClickListener (
                        new LastKingClickListener (this));
            }
        }
        subCategory.addPreference (endOnLastKingPreference);

        // Other preferences
        otherCategory = new PreferenceCategory (this);
        otherCategory.setTitle (R.string.pref_other_title);
        root.addPreference (otherCategory);

        CheckBoxPreference keepScreenOnPref = new CheckBoxPreference (this);
        keepScreenOnPref.setTitle (R.string.pref_keep_screen_on);
        keepScreenOnPref.setSummary (R.string.pref_keep_screen_on_summary);
        keepScreenOnPref.setKey (getString (R.string.pref_keep_screen_on_key));
        otherCategory.addPreference (keepScreenOnPref);

        fullScreenPreference = new CheckBoxPreference (this);
        fullScreenPreference.setTitle (R.string.pref_full_screen);
        fullScreenPreference.setSummary (R.string.pref_full_screen_summary);
        fullScreenPreference.setKey (getString (R.string.pref_full_screen_key));
        fullScreenPreference.setOnPreferenceClickListener (new FullScreenClickListener (this));
        otherCategory.addPreference (fullScreenPreference);

        // Offer the purchase unless ad removal has already been bought
        if (BillingChecker.getPurchaseState (this,
                    "com.braretro.kings.removeads") != PurchaseState.PURCHASED) {
            // The buy entry is added disabled, with BuyClickListener ready for clicks once it is
            // enabled.
            buyPreference = new Preference (this);
            buyPreference.setLayoutResource (R.layout.buy_preference);
            buyPreference.setEnabled (false);
            buyPreference.setOnPreferenceClickListener (
                    new BuyClickListener (this));
            otherCategory.addPreference (buyPreference);
        }

        return root;
    }

    /** Called when the activity is first created. */
    @Override
        public void onCreate (Bundle savedInstanceState) {
            super.onCreate (savedInstanceState);

            overridePendingTransition (R.anim.activity_transition_in, R.anim.activity_transition_out);

            // kingCount and callerClassName must both be set before buildScreen, because it reads
            // both.
            Bundle extras = getIntent ().getExtras ();
            if (extras != null) {
                kingCount = extras.getInt ("com.braretro.kings.KING_COUNT");
            } else {
                kingCount = 0;
            }

            ruleRepository = ((KingsApplication)getApplicationContext()).getRuleRepository ();

            // Assume no restore of table
            restoreTable = false;

            // Assume not ending game on last king
            endOnLastKing = false;

            // Set calling class
            readCallerClass ();

            // Build the preferences screen
            setPreferenceScreen (buildScreen ());

            // Set up in-app billing
            if (BillingChecker.getPurchaseState (this,
                        "com.braretro.kings.removeads") != PurchaseState.PURCHASED) {
                // This uses the same purchase check and product id as buildScreen, so billing is
                // set up under the same condition that adds the buy preference.
                initBilling ();
            }
        }

    @Override
        protected void onDestroy () {

            super.onDestroy ();

            // billingService stays null when ad removal was already purchased.
            if (billingService != null) {
                 billingService.unbind ();
            }
        }

    @Override
        public boolean onKeyDown (int keyCode, KeyEvent event) {
            // Only Back is intercepted; every other key goes straight to super.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Check for ending on last king
                if (callerClassName.equals (KingsActivity.class.getName ())) {
                    if (endOnLastKing) {

                        // Remove saved deck so game treats as no previous deck
                        deleteFile ("deck.xml");
                    }
                }

                if (callerClassName.equals (TableActivity.class.getName ())) {
                    if (restoreTable) {

                        // Start table
                        Intent intent = new Intent (this, TableActivity.class);
                        // CLEAR_TOP returns to the existing TableActivity and finishes the
                        // activities above it, this one included, and RESTORE is passed as true.
                        // Returning true consumes Back so super does not handle it as well.
                        intent.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra ("RESTORE", true);
                        startActivity (intent);

                        return true;
                    }
                }
            }
            return super.onKeyDown (keyCode, event);
        }

    @Override
        protected void onPause () {
            // This mirrors the registrations in onResume. Each receiver must be registered exactly
            // once before this point, or unregisterReceiver throws IllegalArgumentException.
            unregisterReceiver (assignSummaryReceiver);
            unregisterReceiver (rulesChangedReceiver);

            super.onPause ();
        }

    @Override
        protected void onResume () {
            // RULES_RESET changes only the assignments, so it goes to the summary receiver. Add,
            // edit and delete can change the rule set itself, so they go to RulesChangedReceiver.
            IntentFilter filter = new IntentFilter ();
            filter.addAction ("com.braretro.kings.intent.action.RULES_RESET");
            registerReceiver (assignSummaryReceiver, filter);

            IntentFilter secondFilter = new IntentFilter ();
            secondFilter.addAction ("com.braretro.kings.intent.action.RULE_ADDED");
            secondFilter.addAction ("com.braretro.kings.intent.action.RULE_EDITED");
            secondFilter.addAction ("com.braretro.kings.intent.action.RULES_DELETED");
            registerReceiver (rulesChangedReceiver, secondFilter);

            super.onResume ();
        }

    @Override
        protected void onStart () {
            super.onStart ();

            // Paired with the unregister in onStop; initBilling has also registered the listener
            // during onCreate.
            BillingObserverRegistry.register (billingListener);
        }

    @Override
        protected void onStop () {
            super.onStop ();

            BillingObserverRegistry.unregister (billingListener);
        }
}
