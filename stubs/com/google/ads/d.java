/*
 * Stand-in for the ad SDK's ad request: its extras and the test devices it names.
 */
package com.google.ads;

import com.google.ads.a.j;

import java.util.HashSet;
import java.util.Set;

public class d {
    /** The id that names the emulator as a test device. */
    public static final String a = "TEST_EMULATOR";

    j b;
    final Set c = new HashSet();

    public d a(j extras) {
        b = extras;
        return this;
    }

    /** Adds a test device: such a request never asks for live ads. */
    public d b(String testDevice) {
        c.add(testDevice);
        return this;
    }
}
