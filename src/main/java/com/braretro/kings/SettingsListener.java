/*
 * Opens the settings screen from the main menu and passes the king count read from the save file
 * (0 without one), using request code 0, unlike the table's 1.
 */
package com.braretro.kings;

import android.content.Intent;
import android.view.View;

import com.braretro.kings.preferences.PreferencesActivity;

class SettingsListener implements View.OnClickListener {
    final KingsActivity activity;

    SettingsListener(KingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent settingsIntent = new Intent(activity, PreferencesActivity.class);
        settingsIntent.putExtra("com.braretro.kings.KING_COUNT", activity.getKingCount());
        activity.startActivityForResult(settingsIntent, 0);
    }
}
