/*
 * Handles OK in the add-rule dialog. It reads the typed name and description from the preference's
 * fields and stores them through the repository. It then broadcasts RULE_ADDED so that
 * RulesChangedReceiver, while PreferencesActivity is resumed, refreshes the rule lists.
 */
package com.braretro.kings.preferences;

import android.content.DialogInterface;
import android.content.Intent;

class AddRuleClickListener 
    implements DialogInterface.OnClickListener {

    final AddRuleDialogPreference preference;

    AddRuleClickListener (AddRuleDialogPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        String name = preference.ruleNameField.getText ().toString ();
        String desc = preference.ruleDescriptionField.getText ().toString ();

        // Insert new rule
        preference.ruleRepository.addRule (name, desc);

        // The broadcast goes out after the insert, so receivers re-read data that already holds
        // the new rule.
        Intent intent = new Intent ();
        intent.setAction ("com.braretro.kings.intent.action.RULE_ADDED");
        preference.context.sendBroadcast (intent);
    }
}
