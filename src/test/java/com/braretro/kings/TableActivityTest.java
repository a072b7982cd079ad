/*
 * Robolectric tests of the game table: dealing, drawing, the kings' crowns, the end of a game, the
 * rule drawer and resuming a left game. Most tests seed a known deck with Screens.saveDeck, open
 * the table through the menu's resume button and tap the card container to draw. Images are
 * checked by the drawable resource they were created from. The crowns are counted from the first
 * four children of the bottom bar.
 */
package com.braretro.kings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.braretro.kings.model.Card;

import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    private static int resourceOf(ImageView view) {
        // Robolectric's shadow records which resource id a drawable was inflated from. This lets
        // the test compare drawables by id instead of by pixels.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts the silver crowns among the bottom bar's first four children, with one expected per
     * king drawn.
     */
    private int silverCrowns(TableActivity activity) {
        int silver = 0;
        for (int i = 0; i < 4; i++) {
            ImageView crown = (ImageView) activity.getBottomBar().getChildAt(i);
            if (resourceOf(crown) == R.drawable.crown_icon_silver) {
                silver++;
            }
        }
        return silver;
    }

    private static int handleColor(TableActivity activity) {
        // The info bar's background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) activity.getCardInfoContainer().getBackground()).getColor();
    }

    @Test
    public void newGameDealsAShuffledDeckWithEmptyCrowns() {
        TableActivity activity = screens.openTable(R.id.btnNewGame);

        assertEquals(52, activity.game.getQueueSize());
        // A fresh deck in suit order would begin this way, so a different start shows the deck was
        // shuffled.
        assertFalse(activity.game.toString().startsWith("ACE_SPADES TWO_SPADES THREE_SPADES FOUR_SPADES"));
        assertEquals(0, silverCrowns(activity));
        assertEquals(activity.getString(R.string.action_bar_begin_game), activity.getCardTitleView().getText().toString());
        // The rule drawer cannot be opened until a card has been drawn.
        assertFalse(activity.getCardInfoContainer().isClickable());
    }

    @Test
    public void aTapDrawsTheTopCardAndShowsItsRule() {
        TableActivity activity = screens.openTable(R.id.btnNewGame);
        Screens.tap(activity.getCardContainer());

        Card card = activity.game.getTopDiscard();
        assertEquals(51, activity.game.getQueueSize());
        assertEquals(View.VISIBLE, activity.getFrontCardView().getVisibility());
        // The drawable name is the card's name in lower case; for example, KING_HEARTS gives
        // king_hearts.
        assertEquals(activity.getResources().getIdentifier(card.toString().toLowerCase(), "drawable", activity.getPackageName()),
                resourceOf(activity.getFrontCardView()));
        assertEquals(card.getRule().getTitle(), activity.getCardTitleView().getText().toString());
        assertEquals(card.getRule().getDescription(), activity.getCardDescriptionView().getText().toString());
        assertTrue(activity.getCardInfoContainer().isClickable());
    }

    @Test
    public void aKingShowsItsFaceUnderATurkishLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            Screens.saveDeck(0, "TWO_HEARTS", "KING_HEARTS");
            TableActivity activity = screens.openTable(R.id.btnResumeGame);
            Screens.tap(activity.getCardContainer());
            assertEquals(R.drawable.king_hearts, resourceOf(activity.getFrontCardView()));
        } finally {
            // The default locale is JVM-wide, so it is restored even when the test fails, to keep
            // other tests unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void eachKingFillsACrownAndTheFourthEndsTheGame() throws Exception {
        // Drawing starts from the end of this list, so four taps draw the kings from KING_CLUBS
        // back to KING_SPADES and leave TWO_HEARTS.
        Screens.saveDeck(0, "TWO_HEARTS", "KING_SPADES", "KING_HEARTS", "KING_DIAMONDS", "KING_CLUBS");
        TableActivity activity = screens.openTable(R.id.btnResumeGame);
        for (int kings = 1; kings <= 4; kings++) {
            Screens.tap(activity.getCardContainer());
            assertEquals(kings, silverCrowns(activity));
        }
        assertEquals(View.VISIBLE, activity.getGameOverLayout().getVisibility());
        Screens.tap(activity.getCardContainer());
        // Once the game is over, a tap draws nothing, so the last card stays queued.
        assertEquals(1, activity.game.getQueueSize());

        screens.table.pause();
        // Pausing writes the save, and it must record that the game ended.
        assertTrue(new String(Files.readAllBytes(Screens.deckFile().toPath())).contains("<GAMEENDED>true</GAMEENDED>"));

        activity.getGameOverLayout().performClick();
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(TableActivity.class.getName(), restart.getComponent().getClassName());
        // The default is true, so this passes only when the restart intent carries RESTORE set to
        // false, which means a fresh deal.
        assertFalse(restart.getBooleanExtra("RESTORE", true));
    }

    @Test
    public void withEndOnLastKingOffTheLastCardEndsTheGame() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("end_on_last_king", false).commit();
        Screens.saveDeck(0, "TWO_HEARTS", "KING_SPADES", "KING_HEARTS", "KING_DIAMONDS", "KING_CLUBS");
        TableActivity activity = screens.openTable(R.id.btnResumeGame);
        for (int i = 0; i < 4; i++) {
            Screens.tap(activity.getCardContainer());
        }
        assertEquals(4, activity.game.getKingCount());
        assertEquals(View.GONE, activity.getGameOverLayout().getVisibility());

        Screens.tap(activity.getCardContainer());
        assertEquals(View.VISIBLE, activity.getGameOverLayout().getVisibility());
        // Only drawing the last card ends the game here, and the deck then becomes invisible but
        // keeps its space.
        assertEquals(View.INVISIBLE, activity.getDeckView().getVisibility());
    }

    @Test
    public void theOpenRuleDrawerLocksTheCards() {
        TableActivity activity = screens.openTable(R.id.btnNewGame);
        Screens.tap(activity.getCardContainer());

        activity.getCardInfoContainer().performClick();
        assertTrue(activity.ruleDrawer.isOpened());
        assertEquals(activity.getColor(R.color.handle_opened), handleColor(activity));
        assertEquals(View.VISIBLE, activity.getCardDescriptionView().getVisibility());
        assertNotNull(activity.arrowIcon.getAnimation());
        // While the drawer is open, a tap on the cards draws nothing, so the queue stays at 51.
        Screens.tap(activity.getCardContainer());
        assertEquals(51, activity.game.getQueueSize());

        activity.getCardInfoContainer().performClick();
        assertFalse(activity.ruleDrawer.isOpened());
        assertEquals(activity.getColor(R.color.handle_closed), handleColor(activity));
        Screens.tap(activity.getCardContainer());
        assertEquals(50, activity.game.getQueueSize());
    }

    @Test
    public void aLeftGameResumesWhereItStood() {
        TableActivity activity = screens.openTable(R.id.btnNewGame);
        for (int i = 0; i < 20; i++) {
            Screens.tap(activity.getCardContainer());
        }
        String queue = activity.game.toString();
        String top = activity.game.getTopDiscard().toString();
        int kings = activity.game.getKingCount();
        // Leaving the table saves the game, and the menu then offers to resume it.
        screens.leaveTable();

        assertEquals(View.VISIBLE, screens.menu.get().findViewById(R.id.btnResumeGame).getVisibility());
        TableActivity resumed = screens.openTable(R.id.btnResumeGame);
        assertEquals(queue, resumed.game.toString());
        assertEquals(top, resumed.game.getTopDiscard().toString());
        // The crowns are rebuilt from the saved king count, and the title shows the rule of the
        // restored top card.
        assertEquals(kings, silverCrowns(resumed));
        assertEquals(resumed.game.getTopDiscard().getRule().getTitle(), resumed.getCardTitleView().getText().toString());
    }
}
