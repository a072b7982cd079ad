/*
 * Launches TableActivity with RESTORE set to true, so it calls resumeGame, which falls back to a
 * new game when the saved deck has no top discard.
 */
package com.braretro.kings;

import android.content.Intent;
import android.view.View;

class ResumeGameListener implements View.OnClickListener {
    final KingsActivity activity;

    ResumeGameListener(KingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent resumeIntent = new Intent(activity, TableActivity.class);
        resumeIntent.putExtra("RESTORE", true);
        activity.startActivity(resumeIntent);
    }
}
