package com.braretro.kings;

/**
 * Holds no fields or methods and is final, so it cannot be extended.
 */
public final class EmptyMarker {
}
