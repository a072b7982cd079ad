/*
 * Holds one playing card's rank, suit, current rule and owning deck, names the card as RANK_SUIT,
 * and uses that name, lowercased, to find its drawable image.
 */
package com.braretro.kings.model;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.braretro.kings.R;

import java.util.Locale;

public class Card {
	private Suit suit;
	private CardRank rank;
	private Rule rule;
	private Deck deck;
	private Resources resources;
	
	public Card(CardRank rank, Suit suit, Rule rule, Deck deck, Resources res) {
		this.suit = suit;
		this.rank = rank;
		this.rule = rule;
		this.deck = deck;
		this.resources = res;
	}

	public CardRank getRank() {
		return this.rank;
	}
	
	public void setRule(Rule rule) {
		this.rule = rule;
	}
	
	public Drawable getDrawable() {
		// Looks up a drawable named e.g. "king_spades" in the package given by the namespace
		// string resource.
		return resources.getDrawable(resources.getIdentifier(this.toString().toLowerCase(Locale.ROOT), "drawable", resources.getString(R.string.namespace)));
	}
	
	public Rule getRule() {
		return this.rule;
	}
	
	public Deck getDeck() {
		return this.deck;
	}
	
	@Override
	public String toString() {
		return this.rank.name() + "_" + this.suit.name();
	}
}
