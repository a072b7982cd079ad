/*
 * Base for list preferences filled from the rule repository. Subclasses supply a map from rule id
 * to rule, and populateEntries turns it into parallel arrays: rule names as entries and id text as
 * entry values. Receivers call populateEntries again whenever the rule set changes.
 */
package com.braretro.kings.preferences;

import android.content.Context;
import android.preference.ListPreference;

import com.braretro.kings.KingsApplication;
import com.braretro.kings.database.RuleRepository;
import com.braretro.kings.model.Rule;

import java.util.Set;
import java.util.TreeMap;

public abstract class CustomListPreference extends ListPreference {

    protected Context context;
    protected RuleRepository ruleRepository;

    public CustomListPreference (Context context) {
        super (context);

        this.context = context;

        ruleRepository = ((KingsApplication)context.getApplicationContext ()).
            getRuleRepository ();

        // This runs inside the base constructor, before any subclass constructor body. So getRules
        // may rely on ruleRepository but not on fields of the subclass.
        populateEntries ();
    }

    protected abstract TreeMap getRules ();

    /**
     * Entries follow the map's ascending key order. For example, keys 3 and 7 give the values "3"
     * and "7", with the rule names in the same positions. An empty map yields empty arrays.
     */
    public void populateEntries () {
        TreeMap rules = getRules ();

        String[] entries = new String[rules.size ()];
        String[] values = new String[rules.size ()];

        int i = 0;
        // Keys are assumed to be Integer and values to be Rule; any other type fails with
        // ClassCastException.
        for (Integer key : (Set<Integer>) rules.keySet ()) {
            entries[i] = ((Rule) rules.get (key)).getName ();
            values[i] = key.toString ();
            i++;
        }

        setEntries (entries);
        setEntryValues (values);
    }

    /**
     * Scans from the end, so if a value appears twice the later index wins. A null value or
     * missing entry values gives -1.
     */
    @Override
        public int findIndexOfValue (String value) {
            CharSequence[] entryValues = getEntryValues ();

            if (value != null && entryValues != null) {
                for (int i = entryValues.length - 1; i >= 0; i--) {
                    if (entryValues[i].equals (value)) {
                        return i;
                    }
                }
            }

            return -1;
        }
}
