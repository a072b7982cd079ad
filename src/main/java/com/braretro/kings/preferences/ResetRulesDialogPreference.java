/*
 * A confirmation dialog. On OK it calls the repository's resetPreferences and broadcasts
 * RULES_RESET, so that AssignSummaryReceiver, while PreferencesActivity is resumed, refreshes
 * every rank's summary.
 */
package com.braretro.kings.preferences;

import android.content.Context;
import android.content.Intent;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import com.braretro.kings.KingsApplication;
import com.braretro.kings.database.RuleRepository;

public class ResetRulesDialogPreference extends DialogPreference {

    private RuleRepository ruleRepository;
    private Context context;

    public ResetRulesDialogPreference (Context context, AttributeSet attrs) {
        super (context, attrs);

        this.context = context;
        ruleRepository = ((KingsApplication) context.getApplicationContext ()).getRuleRepository ();
    }

    @Override
        protected void onDialogClosed (boolean positiveResult) {

            if (positiveResult) {
                // Only OK triggers the reset; Cancel leaves the repository as it was and simply
                // closes.
                ruleRepository.resetPreferences ();

                // Broadcast reset to update preference list summaries
                Intent intent = new Intent ();
                intent.setAction ("com.braretro.kings.intent.action.RULES_RESET");
                context.sendBroadcast (intent);
            }

            super.onDialogClosed (positiveResult);
        }
}
