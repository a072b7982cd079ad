/*
 * TextWatcher for a rule-name field inside an AlertDialog; only afterTextChanged acts, and the
 * other two callbacks are empty.
 */
package com.braretro.kings.preferences;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the dialog's OK button only while the rule name has text.
 */
class RuleNameWatcher
    implements TextWatcher {

    private final AlertDialog dialog;

    RuleNameWatcher (AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged (Editable s) {
        // Any character counts, so a name made of spaces enables OK, while an empty field disables
        // it.
        dialog.getButton (AlertDialog.BUTTON_POSITIVE).setEnabled (s.length () > 0);
    }

    @Override
    public void beforeTextChanged (CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {
    }
}
