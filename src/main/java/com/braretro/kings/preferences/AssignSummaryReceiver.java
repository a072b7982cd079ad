/*
 * Receives the rules-reset broadcast while PreferencesActivity is resumed. It refreshes the
 * summary of every rank assignment preference so each one shows the rule name now assigned to its
 * rank.
 */
package com.braretro.kings.preferences;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

class AssignSummaryReceiver
    extends BroadcastReceiver {

    final PreferencesActivity activity;

    AssignSummaryReceiver (PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
        public void onReceive (Context context, Intent intent) {
            for (AssignRulesListPreference pref : (ArrayList<AssignRulesListPreference>) activity.assignPreferences) {
                activity.refreshAssignSummary (pref);
            }
        }
}
