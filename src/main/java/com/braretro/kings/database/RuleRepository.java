/*
 * Reads, caches and edits rules stored in the all_rules table through DatabaseHelper, and tracks
 * which rule each card rank uses through default shared preferences keyed by the rank's name.
 * getAllRules loads every row into a TreeMap keyed by id and reuses that map until addRule,
 * updateRule or deleteRules marks it stale. Each database operation opens the helper and closes it
 * again before returning. Lookups by rank read the preference, fall back to the rank's default
 * rule id, then look that id up in the cached map.
 */
package com.braretro.kings.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.braretro.kings.model.CardRank;
import com.braretro.kings.model.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class RuleRepository {
	private Context context;
	/**
	 * Maps rule id to Rule and is filled by getAllRules; it is reread only when null or when
	 * cacheStale is set.
	 */
	private TreeMap cachedRules;
	private boolean cacheStale;
	private SharedPreferences preferences;
	private DatabaseHelper helper;
	
	public RuleRepository(Context context) {
		this.helper = new DatabaseHelper(context);
		this.context = context.getApplicationContext();
		this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
		this.cacheStale = true;
	}
	
	/**
	 * Returns every preference key whose value equals the given string; values that are not
	 * Strings never match.
	 */
	private ArrayList keysWithValue(String value) {
		ArrayList foundKeys = new ArrayList();
		Map<String, ?> allPrefs = this.preferences.getAll();

		for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
		    if (entry.getValue().equals(value)) {
		        foundKeys.add(entry.getKey());
		    }
		}
		
		return foundKeys;
	}
	
	public Rule getRuleForRank(CardRank cr) {
		// Preference values are rule ids stored as strings, e.g. "7" yields rule 7; an id absent
		// from the table gives null, and a non-numeric value throws NumberFormatException.
		return (Rule) this.getAllRules().get(Integer.parseInt(this.preferences.getString(cr.name(), String.valueOf(cr.getDefaultRuleId()))));
	}
	
	public Rule getRuleById(String id) {
		return (Rule) this.getAllRules().get(Integer.parseInt(id));
	}
	
	public TreeMap getAllRules() {
		if (this.cachedRules == null || this.cacheStale) {
			this.helper.open();
			// The map is keyed by id, so iteration follows id order, not the title order of the
			// query.
			TreeMap<Integer, Rule> rules = new TreeMap();
			Cursor c = this.helper.query("SELECT _id as id, title, rule FROM all_rules ORDER BY title", null);
			
			if(c != null) {
		    	int id = c.getColumnIndex("id");
		    	int title = c.getColumnIndex("title");
		    	int rule = c.getColumnIndex("rule");
		    	
                for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
                	Rule r = new Rule(c.getString(title), c.getString(rule));
                	rules.put(c.getInt(id), r);
                }
		    }
			
			this.cachedRules = rules;
			this.cacheStale = false;
			c.close();
			this.helper.close();
		}

		return this.cachedRules;
	}
	
	public void addRule(String title, String ruleText) {
		this.helper.open();
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("rule", ruleText);
		this.helper.insert("all_rules", null, values);
		this.helper.close();
		
		// The cached map no longer reflects the table, so the next read reloads it.
		this.cacheStale = true;
	}

	public void updateRule(String id, String title, String ruleText) {
		this.helper.open();
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("rule", ruleText);
		this.helper.update("all_rules", values, "_id = ?", new String[] {id});
		this.helper.close();
		
		this.cacheStale = true;
	}
	
	public void deleteRules(ArrayList ruleIds) {
		this.helper.open();
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < ruleIds.size(); i++) {
		    sb.append("?,");
		}
		
		// One placeholder per id with the trailing comma removed, e.g. three ids give "?,?,?".
		String placeHolders = sb.toString().replaceAll(",$", "");
		String[] ruleIdsArray   = new String[ruleIds.size()];
		
		this.helper.delete("all_rules", "_id in (" + placeHolders + ")", (String[]) ruleIds.toArray(ruleIdsArray));
		this.helper.close();
		
		// Now change all of the preferences that are using these rules
		SharedPreferences.Editor prefEditor = this.preferences.edit();
		for (Iterator i = ruleIds.iterator(); i.hasNext(); ) {
			ArrayList<String> keys = this.keysWithValue((String) i.next());
			
			for (Iterator<String> j = keys.iterator(); j.hasNext(); ) {
				String key = j.next();
				// Each key holding a deleted id is treated as a rank name and put back to that
				// rank's default rule id.
				prefEditor.putString(key, Integer.toString(CardRank.valueOf(key).getDefaultRuleId()));
			}
		}
		
		prefEditor.commit();
		this.cacheStale = true;
	}
	
	public TreeMap getHighRules() {
		TreeMap highRules = new TreeMap();
		TreeMap all = this.getAllRules();
		for (Iterator it = all.keySet().iterator(); it.hasNext(); ) {
			int rule = (Integer) it.next();
			// Keeps only ids above 12, e.g. 13 is kept and 12 is dropped.
			if(rule > 12) {
				highRules.put(rule, all.get(rule));			
			}
		}
		
		return highRules;
	}

	public int getHighRuleCount() {
		return this.getHighRules().size();
	}
	
	public void resetPreferences() {
		SharedPreferences.Editor prefEditor = this.preferences.edit();
		for (CardRank rank: CardRank.values()) {
			prefEditor.putString(rank.name(), String.valueOf(rank.getDefaultRuleId()));
		}

		prefEditor.commit();
	}
	
	public ArrayList getPreferenceValues() {
		ArrayList prefs = new ArrayList();
		for (CardRank rank: CardRank.values()) {
			prefs.add(this.preferences.getString(rank.name(), String.valueOf(rank.getDefaultRuleId())));
		}
		
		return prefs;
	}
}
