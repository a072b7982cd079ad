/*
 * A multi-choice dialog for deleting rules from the repository's high-rule set.
 * onPrepareDialogBuilder builds a fresh all-false selected array and hands it both to the dialog
 * and to DeleteRuleChoiceListener, which records the user's taps. onDialogClosed then deletes the
 * checked ids and broadcasts RULES_DELETED so RulesChangedReceiver rebuilds every list.
 */
package com.braretro.kings.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.braretro.kings.R;

import java.util.ArrayList;
import java.util.TreeMap;

public class DeleteRulesListPreference extends CustomListPreference {

    boolean[] selected;

    public DeleteRulesListPreference (Context context) {
        super (context);

        // Nothing is stored in shared preferences; deletions go straight to the repository.
        setPersistent (false);
    }

    @Override
        protected TreeMap getRules () {
            return ruleRepository.getHighRules ();
        }

    @Override
        protected void onDialogClosed (boolean positiveResult) {

            // Only OK deletes anything. Index i of selected maps to entryValues[i]: with values
            // "3" and "7" and only the second checked, ["7"] is deleted. If nothing is checked,
            // deleteRules still gets an empty list and the broadcast still goes out.
            if (positiveResult) {
                CharSequence[] entryValues = getEntryValues ();
                ArrayList<String> rules = new ArrayList<String> ();

                for (int i = 0; i < entryValues.length; i++) {
                    if (selected[i]) {
                        rules.add (entryValues[i].toString ());
                    }
                }

                ruleRepository.deleteRules (rules);

                Intent intent = new Intent ();
                intent.setAction ("com.braretro.kings.intent.action.RULES_DELETED");
                context.sendBroadcast (intent);
            }

            super.onDialogClosed (positiveResult);
        }

    @Override
        protected void onPrepareDialogBuilder (AlertDialog.Builder builder) {
            CharSequence[] entries = getEntries ();
            CharSequence[] entryValues = getEntryValues ();

            // The array is recreated on each open, so no box starts checked.
            selected = new boolean[entries.length];

            if (entries == null || entryValues == null ||
                    entries.length != entryValues.length) {
                throw new IllegalStateException (
                        "ListPreference requires an entries array and an entryValues "
                      + "array which are both the same length");
            }

            // Ids of rules currently in use, passed on so the listener can warn when one of them
            // is checked.
            ArrayList activeRules = ruleRepository.getPreferenceValues ();

            builder.setTitle (context.getString (R.string.pref_delete_rules_title));

            builder.setMultiChoiceItems (entries, selected,
                    new DeleteRuleChoiceListener (this, activeRules, entryValues));
        }
}
