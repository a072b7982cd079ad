/*
 * Copies the end-on-last-king checkbox state into the activity's endOnLastKing flag. On Back,
 * onKeyDown reads that flag to decide whether to delete the saved deck. The checkbox has already
 * toggled before this runs, so isChecked gives the new state, and checking it also shows an
 * explanatory long toast. Returning true marks the click as handled.
 */
package com.braretro.kings.preferences;

import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.braretro.kings.R;
import com.braretro.kings.widgets.ToastHelper;

class LastKingClickListener
    implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    LastKingClickListener (PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick (Preference preference) {

        CheckBoxPreference checkBox = (CheckBoxPreference) preference;

        if (checkBox.isChecked ()) {
            ToastHelper.show (activity.getApplicationContext (), R.string.pref_end_on_last_king_message, Toast.LENGTH_LONG);
            activity.endOnLastKing = true;
        } else {
            activity.endOnLastKing = false;
        }

        return true;
    }
}
