/*
 * A list preference that chooses which rule a card rank uses. It lists every rule and stores the
 * chosen rule id under the rank's name.
 */
package com.braretro.kings.preferences;

import android.content.Context;

import com.braretro.kings.model.CardRank;

import java.util.TreeMap;

public class AssignRulesListPreference extends CustomListPreference {

    private CardRank ruleType;

    public AssignRulesListPreference (Context context, CardRank ruleType) {
        super (context);

        this.ruleType = ruleType;

        // The rank name is the key, so each rank's choice persists separately. The default is the
        // rank's default rule id as text, which matches the string entry values built by
        // populateEntries.
        setKey (ruleType.name ());
        setTitle (ruleType.name ());
        setSummary (ruleRepository.getRuleForRank (ruleType).getName ());
        setDialogTitle (ruleType.name ());
        setDefaultValue (String.valueOf (ruleType.getDefaultRuleId ()));
    }

    @Override
        protected TreeMap getRules () {
            return ruleRepository.getAllRules ();
        }

    public CardRank getRuleType () { return ruleType; }

    @Override
        protected void onDialogClosed (boolean positiveResult) {
            // super runs first, so the new value is stored before the summary is looked up again.
            super.onDialogClosed (positiveResult);

            if (positiveResult) {
                setSummary (ruleRepository.getRuleForRank (ruleType).getName ());
            }
        }
}
