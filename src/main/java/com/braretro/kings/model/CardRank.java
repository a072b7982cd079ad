/*
 * Rank enum whose only behaviour is the default rule id; inserting or reordering constants moves
 * the id of every later rank.
 */
package com.braretro.kings.model;

/**
 * Names appear in saved decks, drawable names and rule preferences; renaming breaks all three.
 * The default rule ids 0..12 follow the declaration order.
 */
public enum CardRank {
	ACE, TWO, THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN, JACK, QUEEN, KING;

	public int getDefaultRuleId() {
		return this.ordinal();
	}
}
