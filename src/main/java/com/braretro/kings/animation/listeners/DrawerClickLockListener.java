/*
 * Drawer listener that holds the two views whose clickable flags follow the drawer; SlidingDrawer
 * calls it as soon as a toggle starts, before the slide ends.
 */
package com.braretro.kings.animation.listeners;

import android.view.View;

import com.braretro.kings.widgets.SlidingDrawer;

/**
 * While the rule drawer is open it covers the card area, and a tap there draws no card; the info
 * panel stays the way to close it.
 */
public class DrawerClickLockListener implements SlidingDrawer.SlidingDrawerListener {
	private View cardInfoContainer;
	private View cardContainer;

	public DrawerClickLockListener(View cardInfoContainer, View cardContainer) {
		this.cardInfoContainer = cardInfoContainer;
		this.cardContainer = cardContainer;
	}

	public void onOpened() {
		this.cardContainer.setClickable(false);
		this.cardInfoContainer.setClickable(true);
	}

	public void onClosed() {
		// Only the card area changes back; the info panel keeps the clickable state it already
		// has.
		this.cardContainer.setClickable(true);
	}
}
