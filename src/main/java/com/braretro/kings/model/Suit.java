/*
 * Lists the four suits used to build and name cards.
 */
package com.braretro.kings.model;

public enum Suit {SPADES, HEARTS, DIAMONDS, CLUBS}
