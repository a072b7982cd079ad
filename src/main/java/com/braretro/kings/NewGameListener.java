/*
 * Launches TableActivity with RESTORE set to false, so restoreOrStart takes the startNewGame
 * branch instead of loading the saved deck.
 */
package com.braretro.kings;

import android.content.Intent;
import android.view.View;

class NewGameListener implements View.OnClickListener {
    final KingsActivity activity;

    NewGameListener(KingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent newGameIntent = new Intent(activity, TableActivity.class);
        newGameIntent.putExtra("RESTORE", false);
        activity.startActivity(newGameIntent);
    }
}
