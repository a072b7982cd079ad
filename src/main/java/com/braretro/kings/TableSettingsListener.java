/*
 * Opens settings from the table, passing the live deck's king count, with request code 1 so
 * onActivityResult can restart the table; activity.game must already be set.
 */
package com.braretro.kings;

import android.content.Intent;
import android.view.View;

import com.braretro.kings.preferences.PreferencesActivity;

class TableSettingsListener implements View.OnClickListener {
    final TableActivity activity;

    TableSettingsListener(TableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent settingsIntent = new Intent(activity, PreferencesActivity.class);
        settingsIntent.putExtra("com.braretro.kings.KING_COUNT", activity.game.getKingCount());
        activity.startActivityForResult(settingsIntent, 1);
    }
}
