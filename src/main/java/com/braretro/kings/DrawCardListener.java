/*
 * Click handler tied to one TableActivity: each click may ask the activity's game for one draw,
 * after checking both the queue size and the CardAnimator's game-over flag.
 */
package com.braretro.kings;

import android.view.View;

class DrawCardListener implements View.OnClickListener {
    final TableActivity activity;

    DrawCardListener(TableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is drawn once the deck is empty or the game is over.
        if (activity.game.getQueueSize() > 0 && !activity.table.isOverlayPending()) {
            activity.game.draw();
        }
    }
}
