/*
 * Preference click handler that only sets the activity's restoreTable flag and changes no setting
 * itself.
 */
package com.braretro.kings.preferences;

import android.preference.Preference;

class FullScreenClickListener
    implements Preference.OnPreferenceClickListener {

    final PreferencesActivity activity;

    FullScreenClickListener (PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick (Preference preference) {
        // Back then restarts an open table, which takes the new theme
        activity.restoreTable = true;

        // True marks the click as handled.
        return true;
    }
}
