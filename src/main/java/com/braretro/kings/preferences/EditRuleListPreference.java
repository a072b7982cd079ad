/*
 * Lets the user pick one high rule and edit it in a second dialog. The list dialog shows rule
 * names and has no OK button. A tap goes through EditRuleItemListener to showEditDialog. That
 * method inflates the shared add/edit layout, prefills it from the repository and shows it with
 * save and cancel listeners. EditRuleSaveListener reads the typed text back through the
 * dialogLayout field, so that field must point at the form currently shown.
 */
package com.braretro.kings.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.braretro.kings.R;
import com.braretro.kings.model.Rule;

import java.util.TreeMap;

public class EditRuleListPreference extends CustomListPreference {

    private AlertDialog dialog;
    LinearLayout dialogLayout;

    public EditRuleListPreference (Context context) {
        super (context);

        setPersistent (false);
    }

    /**
     * Each call inflates a new layout and replaces both dialogLayout and dialog. An id that has
     * been deleted in the meantime would leave rule without a usable value.
     */
    final void showEditDialog (String ruleId) {
        Rule rule = ruleRepository.getRuleById (ruleId);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

        dialogLayout = (LinearLayout) inflater.inflate (R.layout.add_edit_rule_dialog, null);

        EditText nameField = (EditText) dialogLayout.findViewById (R.id.editTextRuleName);
        EditText descField = (EditText) dialogLayout.findViewById (R.id.editTextRuleDescription);

        nameField.setText (rule.getName ());
        descField.setText (rule.getDescription ());

        AlertDialog.Builder builder = new AlertDialog.Builder (context);
        builder.setTitle (R.string.pref_edit_rule_title);
        builder.setView (dialogLayout);

        builder.setPositiveButton (android.R.string.ok, new EditRuleSaveListener (this, ruleId));
        builder.setNegativeButton (android.R.string.cancel, new EditRuleCancelListener (this));

        dialog = builder.create ();

        dialog.show ();

        // The watcher is attached after setText and after show, so prefilling the fields does not
        // reach it.
        nameField.addTextChangedListener (new RuleNameWatcher (dialog));
    }

    @Override
        protected TreeMap getRules () {
            return ruleRepository.getHighRules ();
        }

    @Override
        protected void onPrepareDialogBuilder (AlertDialog.Builder builder) {

            CharSequence[] entries = getEntries ();
            CharSequence[] entryValues = getEntryValues ();

            if (entries == null || entryValues == null ||
                    entries.length != entryValues.length) {
                throw new IllegalStateException (
                        "ListPreference requires an entries array and an entryValues "
                      + "array which are both the same length");
            }

            // Plain items rather than choice items: a tap dismisses the list dialog and calls the
            // listener with the position.
            builder.setItems (entries, new EditRuleItemListener (this, entryValues));

            // DON'T allow user to press OK button on dialog
            builder.setPositiveButton (null, null);
        }
}
