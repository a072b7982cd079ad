/*
 * Handles a tap in the edit list. It maps the tapped position to its rule id in entryValues and
 * opens the edit dialog for that rule. The String cast relies on the values set by
 * populateEntries.
 */
package com.braretro.kings.preferences;

import android.content.DialogInterface;

class EditRuleItemListener
    implements DialogInterface.OnClickListener {

    final EditRuleListPreference preference;
    private final CharSequence[] entryValues;

    EditRuleItemListener (EditRuleListPreference preference, CharSequence[] entryValues) {
        this.preference = preference;
        this.entryValues = entryValues;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        String value = (String) entryValues[which];

        preference.showEditDialog (value);
    }
}
