/*
 * Tracks checkbox taps in the delete-rules dialog by writing each state into the preference's
 * selected array, which onDialogClosed reads later. When the user checks a rule whose id appears
 * among the repository's current preference values, a long toast warns them, but the selection
 * still stands.
 */
package com.braretro.kings.preferences;

import android.content.DialogInterface;
import android.widget.Toast;

import com.braretro.kings.R;
import com.braretro.kings.widgets.ToastHelper;

import java.util.ArrayList;

class DeleteRuleChoiceListener
    implements DialogInterface.OnMultiChoiceClickListener {

    final DeleteRulesListPreference preference;
    private final ArrayList activeRules;
    private final CharSequence[] entryValues;

    DeleteRuleChoiceListener (DeleteRulesListPreference preference, ArrayList activeRules, CharSequence[] entryValues) {
        this.preference = preference;
        this.activeRules = activeRules;
        this.entryValues = entryValues;
    }

    @Override
    public void onClick (DialogInterface dialogInterface, int which, boolean isChecked) {
        // which indexes both selected and entryValues, because both come from the same populated
        // entries.
        preference.selected[which] = isChecked;

        // Did we just select an active rule
        if (isChecked && activeRules.contains (entryValues[which].toString ())) {
            ToastHelper.show (preference.context, R.string.pref_delete_active_rule_message, Toast.LENGTH_LONG);
        }
    }
}
