/*
 * Stand-in for the ad SDK's extras interface: the extras an ad request carries.
 */
package com.google.ads.a;

import java.util.Map;

public interface j {
    /** The extras, name to value. */
    Map b();
}
