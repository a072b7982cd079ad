/*
 * Checks when the menu offers Resume. Each read builds a fresh KingsActivity, so the visibility
 * follows whatever deck.xml is on disk at that moment.
 */
package com.braretro.kings;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KingsActivityTest {
    @Before
    public void setUp() {
        Device.setUp();
    }

    private int resumeVisibility() {
        // setup runs create, start and resume, so the button's visibility is final when read.
        KingsActivity menu = Robolectric.buildActivity(KingsActivity.class).setup().get();
        return menu.findViewById(R.id.btnResumeGame).getVisibility();
    }

    private void save(String gameEnded) throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        try (FileWriter out = new FileWriter(new File(dir, "deck.xml"))) {
            // Minimal file with only the king count and the end flag and no queue, which is all
            // this check reads.
            out.write("<DECK><KINGCOUNT>1</KINGCOUNT><GAMEENDED>" + gameEnded + "</GAMEENDED></DECK>");
        }
    }

    @Test
    public void resumeIsShownOnlyForASavedGameNotEnded() throws Exception {
        // The steps depend on their order: no file yet, then a game not ended, then the same file
        // overwritten as ended.
        assertEquals(View.GONE, resumeVisibility());
        save("false");
        assertEquals(View.VISIBLE, resumeVisibility());
        save("true");
        assertEquals(View.GONE, resumeVisibility());
    }
}
