/*
 * Responds to the rule added, edited and deleted broadcasts while PreferencesActivity is resumed.
 * It repopulates every rank preference's entries and summary. It then refreshes and enables the
 * edit and delete preferences if any high rules remain, or disables both otherwise.
 */
package com.braretro.kings.preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class RulesChangedReceiver 
    extends BroadcastReceiver {

    final PreferencesActivity activity;

    RulesChangedReceiver (PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
        public void onReceive (Context context, Intent intent) {
            for (AssignRulesListPreference pref : (ArrayList<AssignRulesListPreference>) activity.assignPreferences) {
                // Entries are rebuilt before the summary is refreshed, so the list matches the
                // changed rule set.
                pref.populateEntries ();
                activity.refreshAssignSummary (pref);
            }

            // disable all if no high rules left
            if (activity.ruleRepository.getHighRuleCount () > 0) {
                activity.deleteRulesPreference.populateEntries ();
                activity.deleteRulesPreference.setEnabled (true);

                activity.editRulePreference.populateEntries ();
                activity.editRulePreference.setEnabled (true);
            } else {
                // With no high rules left, both are disabled without repopulating, so their stale
                // entries cannot be opened.
                activity.deleteRulesPreference.setEnabled (false);
                activity.editRulePreference.setEnabled (false);
            }
        }
}
