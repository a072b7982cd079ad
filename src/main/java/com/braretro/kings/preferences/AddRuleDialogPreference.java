/*
 * Shows a dialog with name and description fields for creating a rule. The constructor takes the
 * shared rule repository from the application object and sets the dialog layout. When the dialog
 * opens, onBindDialogView captures the two fields, onPrepareDialogBuilder attaches the OK and
 * Cancel listeners, and showDialog wires the name watcher. The listeners reach the fields and the
 * repository through package-visible fields, so those must be set before any button is pressed.
 */
package com.braretro.kings.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.braretro.kings.KingsApplication;
import com.braretro.kings.R;
import com.braretro.kings.database.RuleRepository;

public class AddRuleDialogPreference extends DialogPreference {

    Context context;

    EditText ruleNameField;
    EditText ruleDescriptionField;

    RuleRepository ruleRepository;

    private View dialogView;

    public AddRuleDialogPreference (Context context, AttributeSet attrs) {
        super (context, attrs);

        // Nothing is written to shared preferences for this entry; the new rule goes to the
        // repository instead.
        setPersistent (false);

        this.context = context;
        ruleRepository = ((KingsApplication) context.getApplicationContext ()).getRuleRepository ();

        setDialogLayoutResource (R.layout.add_edit_rule_dialog);
    }

    @Override
        protected void onBindDialogView (View view) {
            dialogView = view;
            
            ruleNameField = (EditText) dialogView.findViewById (R.id.editTextRuleName);
            ruleDescriptionField = (EditText) dialogView.findViewById (R.id.editTextRuleDescription);
        }

    @Override
        protected void onPrepareDialogBuilder (AlertDialog.Builder builder) {
            builder.setPositiveButton (android.R.string.ok, new AddRuleClickListener (this));
            builder.setNegativeButton (android.R.string.cancel, new AddRuleCancelListener (this));
        }

    @Override
        protected void showDialog (Bundle state) {
            // super creates, binds and shows the dialog, so getDialog and ruleNameField are usable
            // only after it. getButton returns null before the dialog is shown.
            super.showDialog (state);

            AlertDialog dialog = (AlertDialog) getDialog ();
            ruleNameField.addTextChangedListener (new RuleNameWatcher (dialog));
            // OK starts disabled every time the dialog opens. The watcher above is handed the
            // dialog so it can reach that button.
            dialog.getButton (AlertDialog.BUTTON_POSITIVE).setEnabled (false);
        }
}
