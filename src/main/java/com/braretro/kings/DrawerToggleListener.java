/*
 * Click handler that flips its TableActivity's rule drawer, turning the arrow first so that the
 * arrow and the drawer change together.
 */
package com.braretro.kings;

import android.view.View;

class DrawerToggleListener implements View.OnClickListener {
    final TableActivity activity;

    DrawerToggleListener(TableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // rotateArrow reads the drawer state, so it runs before the toggle.
        activity.rotateArrow();
        activity.ruleDrawer.toggle();
    }
}
