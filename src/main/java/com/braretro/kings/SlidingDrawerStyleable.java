/*
 * Holds a five-element int array plus five int constants whose values, 0 to 4, each match one
 * position in that array.
 */
package com.braretro.kings;

public final class SlidingDrawerStyleable {
    public static final int[] SlidingDrawer = {
      0x7f010000,  0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
    };
    public static final int SlidingDrawer_animationDuration = 0;
    public static final int SlidingDrawer_closedHandle = 4;
    public static final int SlidingDrawer_linearFlying = 2;
    public static final int SlidingDrawer_openedHandle = 3;
    public static final int SlidingDrawer_position = 1;
}
