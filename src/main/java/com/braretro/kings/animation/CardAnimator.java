/*
 * Drives the table screen for each drawn card. It pins the previous card underneath, slides the
 * new face in, fills the rule panel, silvers a crown for a king, and raises the game-over layout
 * when the game ends. Its only state is overlayPending, which setGame sets and nothing in this
 * class clears, so once set it stays set for this CardAnimator.
 */
package com.braretro.kings.animation;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.braretro.kings.R;
import com.braretro.kings.TableActivity;
import com.braretro.kings.model.Card;
import com.braretro.kings.model.CardRank;
import com.braretro.kings.model.Deck;

/**
 * The table's view of the game: shows each drawn card, its rule and the crowns, and ends the game.
 */
public class CardAnimator {
	private TableActivity activity;
	/**
	 * Set when the game ends; DrawCardListener reads it through isOverlayPending and then refuses
	 * any further draw.
	 */
	private boolean overlayPending;

	public CardAnimator(TableActivity activity) {
		this.activity = activity;
	}

	/**
	 * True once the game is over and its overlay shown.
	 */
	public boolean isOverlayPending() {
		return this.overlayPending;
	}

	/**
	 * Called by Deck.draw with the drawn card, after it left the queue and before a king is
	 * counted.
	 */
	public void setGame(Card card) {
		Deck deck = card.getDeck();
		ImageView front = this.activity.getFrontCardView();
		ImageView back = this.activity.getBackCardView();

		// The card drawn before stays underneath, where the new one lands.
		back.setImageDrawable(front.getDrawable());
		back.setVisibility(front.getVisibility());
		// A duration of 0 with fill-after pins the old card at once at 0.2 of its width, the spot
		// where the new card's slide ends, so the new card covers it.
		moveCard(back, 0.2f, 0.2f, 0);

		// The face moves from the deck to the place resumeGame gives a restored card.
		front.setImageDrawable(card.getDrawable());
		front.setVisibility(View.VISIBLE);
		front.bringToFront();
		// Slides from offset 0, where the deck lies, to 0.2 of its own width over 400 ms, and
		// stays there.
		moveCard(front, 0.0f, 0.2f, 400);

		this.activity.getCardTitleView().setText(card.getRule().getTitle());
		this.activity.getCardDescriptionView().setText(card.getRule().getDescription());
		// The info panel becomes clickable and shows its arrow from the first drawn card on, since
		// only then is there a rule to show.
		this.activity.getCardInfoContainer().setClickable(true);
		this.activity.getCardInfoContainer().findViewById(R.id.arrow_icon).setVisibility(View.VISIBLE);

		// The queue no longer holds this card here, so a size of 0 means this was the last card.
		if (deck.getQueueSize() == 0) {
			this.activity.getDeckView().setVisibility(View.INVISIBLE);
		}

		boolean lastKing = false;
		if (card.getRank() == CardRank.KING) {
			// Counts only the kings drawn before this one, so 0..3 picks the crown in the bottom
			// bar for the first to fourth king; for example, the third king gives 2, the third
			// crown.
			int crown = deck.getKingCount();
			((ImageView) this.activity.getBottomBar().getChildAt(crown)).setImageResource(R.drawable.crown_icon_silver);
			// The fourth king ends the game only while the end-on-last-king preference is on, and
			// it is on when it was never set.
			lastKing = crown == 3 && PreferenceManager.getDefaultSharedPreferences(this.activity)
					.getBoolean(this.activity.getString(R.string.pref_end_on_last_king_key), true);
		}

		// Either ending raises the same overlay, and from then on DrawCardListener draws no more.
		if (lastKing || deck.getQueueSize() == 0) {
			this.overlayPending = true;
			this.activity.getGameOverLayout().setVisibility(View.VISIBLE);
			this.activity.getGameOverLayout().bringToFront();
		}
	}

	/**
	 * Moves the card horizontally between fractions of its own width and keeps it there.
	 */
	private void moveCard(View card, float fromXPercent, float toXPercent, long duration) {
		// RELATIVE_TO_SELF makes the values fractions of the card's own width, so 0.2 is a fifth
		// of it; the vertical offset stays 0.
		TranslateAnimation anim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, fromXPercent,
				TranslateAnimation.RELATIVE_TO_SELF, toXPercent,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		// Without fill-after, the card would jump back to its layout place when the animation
		// ends.
		anim.setFillAfter(true);
		anim.setDuration(duration);
		card.startAnimation(anim);
	}
}
