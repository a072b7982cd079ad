/*
 * Closes the rule edit dialog on Cancel, leaving the rule and the repository unchanged; the
 * preference it holds is not used here.
 */
package com.braretro.kings.preferences;

import android.content.DialogInterface;

class EditRuleCancelListener
    implements DialogInterface.OnClickListener {

    final EditRuleListPreference preference;

    EditRuleCancelListener (EditRuleListPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        dialog.cancel ();
    }
}
