/*
 * Stand-in for the ad SDK's banner size.
 */
package com.google.ads;

public class g {
    /** The standard banner, 320 by 50 dp. */
    public static final g a = new g(320, 50);

    final int b;
    final int c;

    g(int width, int height) {
        b = width;
        c = height;
    }
}
