/*
 * Handles OK in the edit-rule dialog. It reads the name and description from the preference's
 * current dialogLayout. If the name is non-empty, it updates the rule by id and broadcasts
 * RULE_EDITED so RulesChangedReceiver refreshes the lists. An empty name leaves the rule untouched
 * and shows a long toast, and the dialog still closes.
 */
package com.braretro.kings.preferences;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.braretro.kings.R;
import com.braretro.kings.widgets.ToastHelper;

class EditRuleSaveListener
    implements DialogInterface.OnClickListener {

    final EditRuleListPreference preference;
    /**
     * Id of the rule being edited, fixed when the edit dialog was built.
     */
    private final String ruleId;

    EditRuleSaveListener (EditRuleListPreference preference, String ruleId) {
        this.preference = preference;
        this.ruleId = ruleId;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        EditText nameField = (EditText) preference.dialogLayout.findViewById (R.id.editTextRuleName);
        EditText descField = (EditText) preference.dialogLayout.findViewById (R.id.editTextRuleDescription);

        String name = nameField.getText ().toString ();
        String description = descField.getText ().toString ();

        if (name.length () > 0) {
            preference.ruleRepository.updateRule (ruleId, name, description);

            Intent intent = new Intent ();
            intent.setAction ("com.braretro.kings.intent.action.RULE_EDITED");
            preference.context.sendBroadcast (intent);
        } else {
            ToastHelper.show (preference.context, R.string.pref_add_edit_rule_name_empty, Toast.LENGTH_LONG);
        }
    }
}
