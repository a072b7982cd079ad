/*
 * Main menu screen that wires the resume, new-game and settings buttons to their listeners and
 * shows resume only while a saved game can still be continued. Every check re-reads and re-parses
 * deck.xml through loadDeckDocument, so hasSavedGame, isGameEnded and getKingCount share no cached
 * state. onResume recomputes the resume button's visibility each time the screen returns. onCreate
 * also checks billing when the ad-removal preference key is absent, and restores past purchases if
 * in-app billing is supported.
 */
package com.braretro.kings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.braretro.kings.billing.BillingService;
import com.braretro.kings.crypto.PrefKeyResolver;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class KingsActivity extends Activity {
    private Button resumeButton;
    private Button newGameButton;
    private Button settingsButton;
    /**
     * Stays null until restoreBillingPurchases runs, which happens only when ads have not been
     * removed.
     */
    private BillingService billingService;

    private void updateResumeButtonVisibility() {
        if (hasSavedGame()) {
            resumeButton.setVisibility(View.VISIBLE);
        } else {
            resumeButton.setVisibility(View.GONE);
        }
    }

    /**
     * The && short-circuits, so the save file is parsed only when it exists.
     */
    private boolean hasSavedGame() {
        return new File(getFilesDir().getAbsolutePath(), "deck.xml")
                .exists() && !isGameEnded();
    }

    private boolean isGameEnded() {
        // Starts as true, so a file that fails to parse or has no GAMEENDED element counts as
        // ended and hides resume.
        boolean isGameEnded = true;
        Document deckDoc = loadDeckDocument();
        if (deckDoc != null) {
            NodeList nodes = deckDoc.getElementsByTagName("GAMEENDED");
            if (nodes.getLength() > 0) {
                // Boolean.valueOf yields true only for the text "true" in any letter case; any
                // other content means not ended.
                isGameEnded = Boolean.valueOf(nodes.item(0).getTextContent());
            }
        }
        return isGameEnded;
    }

    /**
     * Package-private so SettingsListener can read it; returns 0 when the file is missing or
     * unreadable or has no KINGCOUNT element.
     */
    final int getKingCount() {
        int numKings = 0;
        Document deckDoc = loadDeckDocument();
        if (deckDoc != null) {
            NodeList nodes = deckDoc.getElementsByTagName("KINGCOUNT");
            if (nodes.getLength() > 0) {
                // Non-numeric text makes Integer.valueOf throw NumberFormatException, which
                // nothing here catches.
                numKings = Integer.valueOf(nodes.item(0).getTextContent());
            }
        }
        return numKings;
    }

    /**
     * @return {@link Document} representing the save file
     */
    private Document loadDeckDocument() {
        Document doc = null;
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            doc = dBuilder.parse(new File(getFilesDir().getAbsolutePath(), "deck.xml"));
            doc.getDocumentElement().normalize();
        } catch (Exception e) {
            e.printStackTrace();
            doc = null;
        }
        return doc;
    }

    /**
     * Only whether the resolved key is present is checked; its stored value is ignored.
     */
    private boolean isAdsRemoved() {
        PrefKeyResolver keyResolver = new PrefKeyResolver(this);
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPrefs.contains(keyResolver.resolve("com.braretro.kings.removeads"));
    }

    /**
     * Assigns billingService as a side effect and returns whether in-app billing is supported.
     */
    private boolean restoreBillingPurchases() {
        billingService = new BillingService();
        billingService.setContext(this);        
        return billingService.checkBillingSupported("inapp");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        setContentView(R.layout.main);

        // resume game
        resumeButton = (Button) findViewById(R.id.btnResumeGame);
        resumeButton.setOnClickListener(new ResumeGameListener(this));

        // new game
        newGameButton = (Button) findViewById(R.id.btnNewGame);
        newGameButton.setOnClickListener(new NewGameListener(this));

        // settings
        settingsButton = (Button) findViewById(R.id.btnSettings);
        settingsButton.setOnClickListener(new SettingsListener(this));

        // Short-circuit order matters: billing is only set up without the ad-free key, and
        // restoreTransactions is only called when the support check passes.
        if(!isAdsRemoved() && restoreBillingPurchases())
            billingService.restoreTransactions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateResumeButtonVisibility();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
