/*
 * Checks that the application's repository loads the 13 default rules with none added. Ace gives
 * Waterfall and king gives King's cup. A rule added with addRule then appears among getHighRules,
 * keyed by its id, 13.
 */
package com.braretro.kings.database;

import static org.junit.Assert.assertEquals;

import com.braretro.kings.KingsApplication;
import com.braretro.kings.model.CardRank;
import com.braretro.kings.model.Rule;

import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuleRepositoryTest {
    @Test
    public void defaultsLoadAndAddedRulesAreThePlayers() {
        RuleRepository rules = ((KingsApplication) RuntimeEnvironment.getApplication()).getRuleRepository();
        assertEquals(13, rules.getAllRules().size());
        assertEquals("Waterfall", rules.getRuleForRank(CardRank.ACE).getTitle());
        assertEquals("King's cup", rules.getRuleForRank(CardRank.KING).getTitle());
        assertEquals(0, rules.getHighRuleCount());

        rules.addRule("Thumb", "The last to put a thumb on the table drinks.");
        TreeMap high = rules.getHighRules();
        assertEquals(1, high.size());
        // Because the map is raw, this resolves to assertEquals(Object, Object), so the key must
        // be an Integer 13; a Long or String key would fail.
        assertEquals(13, high.firstKey());
        assertEquals("Thumb", ((Rule) high.get(13)).getName());
    }
}
