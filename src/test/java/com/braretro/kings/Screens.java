/*
 * Holds one controller per screen: the menu is made in the constructor, and table and settings are
 * replaced each time they open. Its navigation methods move activities through pause, stop,
 * destroy and resume the way the system would, so callers pair them: openTable with leaveTable,
 * and openSettings with leaveSettings on the same caller. The static helpers send taps and write
 * saved decks.
 */
package com.braretro.kings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.braretro.kings.preferences.PreferencesActivity;

import java.io.File;
import java.io.FileWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Moves between the app's screens as the system would: the menu first, then what its buttons start.
 */
class Screens {
    final ActivityController<KingsActivity> menu;
    ActivityController<TableActivity> table;
    ActivityController<PreferencesActivity> settings;

    Screens() {
        // Device.setUp comes first, so everything started from here sees the fixed id.
        Device.setUp();
        menu = Robolectric.buildActivity(KingsActivity.class).setup();
    }

    /** Clicks a menu button and opens the table it starts. */
    TableActivity openTable(int buttonId) {
        menu.get().findViewById(buttonId).performClick();
        // getNextStartedActivity gives the intent that the click started, and the table is built
        // from it.
        return startTable(shadowOf(menu.get()).getNextStartedActivity());
    }

    TableActivity startTable(Intent intent) {
        // The menu is paused and stopped, as when the table covers it; leaveTable restarts it.
        menu.pause().stop();
        table = Robolectric.buildActivity(TableActivity.class, intent).setup();
        return table.get();
    }

    /** Leaves the table with Back and shows the menu again. */
    void leaveTable() {
        table.get().onBackPressed();
        table.pause().stop().destroy();
        // restart comes before start because the menu was stopped, not destroyed.
        menu.restart().start().resume();
    }

    /** Clicks the settings button of the menu or the table and opens Settings for its result. */
    PreferencesActivity openSettings(ActivityController<? extends Activity> caller, int buttonId) {
        caller.get().findViewById(buttonId).performClick();
        // The click starts Settings for a result, so its intent comes from the for-result queue.
        Intent intent = shadowOf(caller.get()).getNextStartedActivityForResult().intent;
        // The caller is only paused, not stopped, and leaveSettings resumes it.
        caller.pause();
        settings = Robolectric.buildActivity(PreferencesActivity.class, intent);
        // Set before setup, so Settings already knows its caller when it is created.
        shadowOf(settings.get()).setCallingActivity(caller.get().getComponentName());
        return settings.setup().get();
    }

    /** Leaves Settings with Back and shows the screen that opened it again. */
    void leaveSettings(ActivityController<? extends Activity> caller) {
        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        caller.resume();
    }

    /** A finger's tap: down and up. */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Point (1,1) lies just inside the view's top-left corner; idling then runs what the tap
        // posts.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A saved game with these cards left (the last on top), one card drawn and the kings counted. */
    static void saveDeck(int kingCount, String... queue) throws Exception {
        // For example, saveDeck(2, a, b) writes a queue of a then b, one discarded ACE_SPADES,
        // KINGCOUNT 2 and GAMEENDED false.
        StringBuilder xml = new StringBuilder("<DECK><QUEUE>");
        for (String card : queue) {
            xml.append("<CARD>").append(card).append("</CARD>");
        }
        xml.append("</QUEUE><DISCARDED><CARD>ACE_SPADES</CARD></DISCARDED><KINGCOUNT>").append(kingCount);
        xml.append("</KINGCOUNT><GAMEENDED>false</GAMEENDED></DECK>");
        try (FileWriter out = new FileWriter(deckFile())) {
            out.write(xml.toString());
        }
    }

    static File deckFile() {
        // The same deck.xml in the app's files directory that KingsActivityTest writes.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "deck.xml");
    }
}
