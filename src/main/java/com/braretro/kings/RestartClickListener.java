/*
 * Click handler for the restart button: it changes only the activity's own intent and leaves all
 * other restart work to restartActivity.
 */
package com.braretro.kings;

import android.view.View;

class RestartClickListener implements View.OnClickListener {
    final TableActivity activity;

    RestartClickListener(TableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // restartActivity reuses the intent, so RESTORE false makes it a new game.
        activity.getIntent().putExtra("RESTORE", false);
        activity.restartActivity();
    }
}
