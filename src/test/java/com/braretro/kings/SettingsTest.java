/*
 * Robolectric tests that drive the settings screen as a user would and then check what changed
 * elsewhere. Each test opens PreferencesActivity through Screens, either from the menu or from the
 * table, and finds preferences by their shown title. It taps them with click, fills and confirms
 * their dialogs with field and press, and then inspects the rule repository, list entries and
 * summaries, toasts, the save file and the table's window and game. Every helper idles the main
 * looper after acting, so that dialogs, listeners and posted work have run before anything is
 * read.
 */
package com.braretro.kings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.braretro.kings.database.RuleRepository;
import com.braretro.kings.model.CardRank;
import com.braretro.kings.preferences.PreferencesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Built anew in setUp, so each test starts its own menu and table screens.
     */
    private Screens screens;
    private RuleRepository rules;

    @Before
    public void setUp() {
        screens = new Screens();
        // The repository comes from the application, so it is the same object the activities write
        // to, and assertions on it see their changes.
        rules = ((KingsApplication) RuntimeEnvironment.getApplication()).getRuleRepository();
    }

    /**
     * Depth-first search by shown title that also descends into categories and nested screens. It
     * returns the first match in list order, or null if no preference carries that title. Titles
     * must therefore be unique for the right preference to be found.
     */
    private static Preference find(PreferenceGroup group, CharSequence title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (title.equals(preference.getTitle())) {
                return preference;
            }
            if (preference instanceof PreferenceGroup) {
                Preference found = find((PreferenceGroup) preference, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Resolves the string resource first, so the search compares against the text the preference
     * actually displays.
     */
    private Preference find(PreferencesActivity settings, int titleId) {
        return find(settings.getPreferenceScreen(), settings.getString(titleId));
    }

    /** A tap on the preference in its list. */
    private AlertDialog click(PreferencesActivity settings, Preference preference) {
        // Passing the screen as parent makes the preference act as it does in its list: a list or
        // dialog preference opens its dialog, and a checkbox toggles.
        preference.performClick(settings.getPreferenceScreen());
        ShadowLooper.idleMainLooper();
        // Returns the newest dialog Robolectric has seen. If the click opened none, as with a
        // checkbox, this is an older dialog or null, and callers then ignore the result.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the dialog's listeners and dismissal run before the caller asserts anything.
        ShadowLooper.idleMainLooper();
    }

    private static EditText field(AlertDialog dialog, int id) {
        // The ids belong to the rule name and description dialog. The cast fails if the dialog
        // shown is some other one.
        return (EditText) dialog.findViewById(id);
    }

    private PreferencesActivity menuSettings() {
        return screens.openSettings(screens.menu, R.id.btnSettings);
    }

    private PreferencesActivity addRule(String name) {
        PreferencesActivity settings = menuSettings();
        AlertDialog dialog = click(settings, find(settings, R.string.pref_add_rule_title));
        // The add dialog must open with its confirm button disabled, and it must enable once both
        // fields hold text.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        field(dialog, R.id.editTextRuleName).setText(name);
        field(dialog, R.id.editTextRuleDescription).setText("Everyone drinks.");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        // The settings activity is returned still open, so callers can inspect its refreshed
        // lists.
        return settings;
    }

    @Test
    public void anAddedRuleJoinsTheLists() {
        PreferencesActivity settings = addRule("Thumb");

        // The 13 default rules hold ids 0 to 12, so the first rule the player adds gets id 13.
        assertEquals("Thumb", rules.getRuleById("13").getName());
        ListPreference ace = (ListPreference) settings.findPreference("ACE");
        // In a rank's list the added rule is appended after the 13 defaults, so it is the last
        // entry.
        assertEquals("Thumb", ace.getEntries()[ace.getEntries().length - 1]);
        // The edit and delete lists hold only added rules, so Thumb is their first entry, and they
        // must be enabled now that one exists.
        for (int title : new int[] {R.string.pref_edit_rule_title, R.string.pref_delete_rules_title}) {
            ListPreference list = (ListPreference) find(settings, title);
            assertTrue(list.isEnabled());
            assertEquals("Thumb", list.getEntries()[0]);
        }
    }

    @Test
    public void editingRefusesAnEmptyNameAndSavesANewOne() {
        PreferencesActivity settings = addRule("Thumb");
        AlertDialog list = click(settings, find(settings, R.string.pref_edit_rule_title));
        // Position 0 is the only added rule, Thumb. Idling then lets the edit dialog open.
        list.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thumb", field(edit, R.id.editTextRuleName).getText().toString());

        field(edit, R.id.editTextRuleName).setText("");
        assertFalse(edit.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // performClick runs the listener even on a disabled button. This checks that the save path
        // itself refuses the empty name with a toast and leaves the stored name unchanged.
        press(edit, AlertDialog.BUTTON_POSITIVE);
        assertEquals(settings.getString(R.string.pref_add_edit_rule_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("Thumb", rules.getRuleById("13").getName());

        // Reopens the editor from the list to make a valid change.
        click(settings, find(settings, R.string.pref_edit_rule_title)).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        edit = ShadowAlertDialog.getLatestAlertDialog();
        field(edit, R.id.editTextRuleName).setText("Thumbs");
        press(edit, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Thumbs", rules.getRuleById("13").getName());
        // The delete list shows the new name without the activity being reopened.
        assertEquals("Thumbs", ((ListPreference) find(settings, R.string.pref_delete_rules_title)).getEntries()[0]);
    }

    @Test
    public void deletingARuleInUseWarnsAndGivesItsRanksTheirDefault() {
        PreferencesActivity settings = addRule("Thumb");
        AlertDialog assign = click(settings, settings.findPreference("ACE"));
        // Position 13 in the ACE list is Thumb: the defaults fill positions 0 to 12, and the added
        // rule comes last.
        assign.getListView().performItemClick(null, 13, 13);
        ShadowLooper.idleMainLooper();
        assertEquals("Thumb", rules.getRuleForRank(CardRank.ACE).getName());

        AlertDialog delete = click(settings, find(settings, R.string.pref_delete_rules_title));
        delete.getListView().performItemClick(null, 0, 0);
        // The warning appears as soon as a rule in use is picked, before the deletion is
        // confirmed.
        assertEquals(settings.getString(R.string.pref_delete_active_rule_message), ShadowToast.getTextOfLatestToast());
        press(delete, AlertDialog.BUTTON_POSITIVE);

        assertEquals(0, rules.getHighRuleCount());
        // With Thumb gone, ACE falls back to its default rule, Waterfall. Its summary follows, and
        // the edit and delete lists disable because no added rule remains.
        assertEquals("Waterfall", rules.getRuleForRank(CardRank.ACE).getName());
        assertEquals("Waterfall", settings.findPreference("ACE").getSummary());
        assertFalse(find(settings, R.string.pref_edit_rule_title).isEnabled());
        assertFalse(find(settings, R.string.pref_delete_rules_title).isEnabled());
    }

    @Test
    public void anAssignedRuleIsUsedAtTheTableAndResetUndoesIt() {
        TableActivity table = screens.openTable(R.id.btnNewGame);
        // The test treats the last name in the queue string as the card the next tap draws. Its
        // rank is the part before the underscore; for example, KING_HEARTS gives KING.
        String[] queue = table.game.toString().split(" ");
        CardRank next = CardRank.valueOf(queue[queue.length - 1].split("_")[0]);
        // Picks a rule id that differs from the rank's default and wraps past the last default id;
        // for example, a default of 12 gives 0. For default rules the id also equals the list
        // position, so the same value serves as both.
        int other = (next.getDefaultRuleId() + 1) % 13;

        PreferencesActivity settings = screens.openSettings(screens.table, R.id.settingsImageButton);
        Preference rank = settings.findPreference(next.name());
        click(settings, rank).getListView().performItemClick(null, other, other);
        ShadowLooper.idleMainLooper();
        String assigned = rules.getRuleById(String.valueOf(other)).getName();
        assertEquals(assigned, rank.getSummary());
        screens.leaveSettings(screens.table);
        // Leaving settings and tapping draws the card whose rank was just reassigned, so its title
        // must be the assigned rule's name.
        Screens.tap(table.getCardContainer());
        assertEquals(assigned, table.getCardTitleView().getText().toString());

        settings = screens.openSettings(screens.table, R.id.settingsImageButton);
        // Confirms the reset dialog that the reset preference opens.
        press(click(settings, find(settings, R.string.pref_reset_rules_title)), AlertDialog.BUTTON_POSITIVE);
        String ruleOfNext = rules.getRuleForRank(next).getName();
        // Because other was chosen to differ from the default, a rank that returned to its default
        // no longer shows the assigned name. The summary must follow the reset.
        assertNotEquals(assigned, ruleOfNext);
        assertEquals(ruleOfNext, settings.findPreference(next.name()).getSummary());
    }

    @Test
    public void endOnLastKingFromTheMenuWithFourKingsEndsTheSave() throws Exception {
        // A save holding only TWO_HEARTS which, per the test's name, has its four kings out.
        Screens.saveDeck(4, "TWO_HEARTS");
        // Pausing and resuming makes the menu recheck the save, which shows the resume button.
        screens.menu.pause().resume();
        assertEquals(View.VISIBLE, screens.menu.get().findViewById(R.id.btnResumeGame).getVisibility());
        PreferencesActivity settings = menuSettings();
        CheckBoxPreference endOnLastKing = (CheckBoxPreference) find(settings, R.string.pref_end_on_last_king);
        // Sets the box directly, without the click handler, so the following click is the one that
        // turns it on.
        endOnLastKing.setChecked(false);

        click(settings, endOnLastKing);
        // The click turns the option on with all four kings out, so a toast warns that the game
        // will end.
        assertTrue(endOnLastKing.isChecked());
        assertEquals(settings.getString(R.string.pref_end_on_last_king_message), ShadowToast.getTextOfLatestToast());
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screens.leaveSettings(screens.menu);
        // Backing out of settings with the option on and four kings drawn deletes the save, and
        // the menu hides its resume button.
        assertFalse(Screens.deckFile().exists());
        assertEquals(View.GONE, screens.menu.get().findViewById(R.id.btnResumeGame).getVisibility());
    }

    @Test
    public void endOnLastKingIsDisabledAtTheTableWithFourKings() throws Exception {
        // Four kings are queued and none drawn, so the option is still enabled. It is turned off
        // first, so that drawing all four does not end the game.
        Screens.saveDeck(0, "KING_SPADES", "KING_HEARTS", "KING_DIAMONDS", "KING_CLUBS");
        TableActivity table = screens.openTable(R.id.btnResumeGame);
        PreferencesActivity settings = screens.openSettings(screens.table, R.id.settingsImageButton);
        assertTrue(find(settings, R.string.pref_end_on_last_king).isEnabled());
        ((CheckBoxPreference) find(settings, R.string.pref_end_on_last_king)).setChecked(false);
        screens.leaveSettings(screens.table);
        for (int i = 0; i < 4; i++) {
            Screens.tap(table.getCardContainer());
        }

        settings = screens.openSettings(screens.table, R.id.settingsImageButton);
        // With all four kings drawn, the option can no longer be changed from the table.
        assertFalse(find(settings, R.string.pref_end_on_last_king).isEnabled());
    }

    @Test
    public void keepScreenOnHoldsTheTableWindowOn() {
        TableActivity table = screens.openTable(R.id.btnNewGame);
        int flags = table.getWindow().getAttributes().flags;
        // The flag starts clear, which shows the preference is off by default.
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        PreferencesActivity settings = screens.openSettings(screens.table, R.id.settingsImageButton);
        click(settings, find(settings, R.string.pref_keep_screen_on));
        screens.leaveSettings(screens.table);
        flags = table.getWindow().getAttributes().flags;
        // Leaving settings applies the flag to the window of the table already open, with no
        // restart.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void fullScreenFromTheTableRestartsItInTheNewTheme() {
        TableActivity table = screens.openTable(R.id.btnNewGame);
        // One draw gives the game a state whose preservation across the restart can be checked.
        Screens.tap(table.getCardContainer());
        String queue = table.game.toString();
        PreferencesActivity settings = screens.openSettings(screens.table, R.id.settingsImageButton);
        click(settings, find(settings, R.string.pref_full_screen));

        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        // The default is false, so this passes only when the restart intent carries RESTORE set to
        // true.
        assertTrue(restart.getBooleanExtra("RESTORE", false));
        // The old table is stopped and destroyed first, as the system would do before the
        // restarted one runs.
        screens.table.stop().destroy();
        TableActivity fullScreen = screens.startTable(restart);
        int flags = fullScreen.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The restarted table runs full screen and restores the same queue instead of dealing
        // anew.
        assertEquals(queue, fullScreen.game.toString());
    }
}
