/*
 * Closes the add-rule dialog on Cancel without touching the repository; the preference it holds is
 * not used here.
 */
package com.braretro.kings.preferences;

import android.content.DialogInterface;

class AddRuleCancelListener
    implements DialogInterface.OnClickListener {

    final AddRuleDialogPreference preference;

    AddRuleCancelListener (AddRuleDialogPreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        dialog.cancel ();
    }
}
