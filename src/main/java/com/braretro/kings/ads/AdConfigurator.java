/*
 * Single static helper that applies one fixed setting to a given ad request.
 */
package com.braretro.kings.ads;

import com.google.ads.d;

/**
 * Builds from this source show test ads only: the emulator is named as a test device.
 */
public class AdConfigurator {
    public static void configureAd(d adRequest) {
        adRequest.b(d.a);
    }
}
