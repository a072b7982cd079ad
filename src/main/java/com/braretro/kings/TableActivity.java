/*
 * Game table screen: onCreate applies the fullscreen theme before inflating the layout, binds and
 * sizes the card views, attaches listeners and ads, then builds the CardAnimator that
 * restoreOrStart hands to the new Deck. The RESTORE extra picks a resumed or fresh game. The deck
 * is saved in onPause and its rules are refreshed in onResume. The listeners in this package read
 * the package-private fields directly. When the settings screen returns RESTORE true,
 * restartActivity recreates the whole screen.
 */
package com.braretro.kings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.ads.d;
import com.braretro.kings.ads.AdConfigurator;
import com.braretro.kings.animation.CardAnimator;
import com.braretro.kings.animation.listeners.DrawerClickLockListener;
import com.braretro.kings.billing.BillingChecker;
import com.braretro.kings.model.Card;
import com.braretro.kings.model.Deck;
import com.braretro.kings.widgets.SlidingDrawer;

public class TableActivity extends Activity {
	RelativeLayout cardContainer;

    private RelativeLayout bottomBar;
	ImageView frontCardView;
	ImageView backCardView;
	private ImageView deckView;
	ImageView arrowIcon;
	private ImageView gameOverImage;
	RelativeLayout cardInfoContainer;
    private RelativeLayout gameOverLayout;
    private RelativeLayout adContainer;

    /**
     * Null until restoreOrStart runs, yet onPause, onResume and TableSettingsListener dereference
     * it.
     */
    Deck game;
	SlidingDrawer ruleDrawer;
	SharedPreferences prefs;
	private TextView cardTitle;
	private TextView cardDescription;
	
	/**
	 * Must exist before restoreOrStart, because both Deck constructors receive it.
	 */
	CardAnimator table;
	Card gameState;
	private AdView adView;
	
	/**
	 * crownIndex is a child position in bottomBar, and that child must be an ImageView; callers
	 * pass 0 to 3.
	 */
	private void setCrownIcon(int crownIndex, int resourceId) {
        ((ImageView)bottomBar.getChildAt(crownIndex)).setImageResource(resourceId);
	}
    
	/**
	 * A zero-duration translation with fillAfter makes the card jump at once and stay there; the
	 * offsets are fractions of the view's own size, so 0.2f moves a 500-px-wide card 100 px right.
	 */
	private void animateCardTo(View card, float toXPercent, float toYPercent) {
	     TranslateAnimation anim = new TranslateAnimation(
		        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		        TranslateAnimation.RELATIVE_TO_SELF, toXPercent,
		        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		        TranslateAnimation.RELATIVE_TO_SELF, toYPercent);
	
		    anim.setFillAfter(true);
		    anim.setDuration(0);
		    card.startAnimation(anim);
	}
	
	/**
	 * Ads are built only without the ad-free purchase; the colour extras are attached, then
	 * AdConfigurator adjusts the request before it is loaded.
	 */
	private void setupAds() {
        if(!BillingChecker.isAdFree(this)) {
            adView = new AdView(this, com.google.ads.g.a, "YOUR_AD_UNIT_ID");
            adContainer.addView(adView);

            // Collects the colour options as string key/value pairs in a map.
            com.google.ads.a.a.a extras = new com.google.ads.a.a.a()
                .a("color_bg", "000000")
                .a("color_bg_top", "021903")
                .a("color_border", "000000")
                .a("color_link", "d6d6d6")
                .a("color_text", "d6d6d6")
                .a("color_url", "d6d6d6");

            d adRequest = new d();
            adRequest.a(extras);
            AdConfigurator.configureAd(adRequest);
            adView.a(adRequest);
        }
	}
	
	private void bindViews() {
	    frontCardView = (ImageView) findViewById(R.id.img_card_font);
        backCardView = (ImageView) findViewById(R.id.img_card_back);
        deckView = (ImageView) findViewById(R.id.img_card_deck);
        adContainer = (RelativeLayout) findViewById(R.id.adContainer);
        cardContainer = (RelativeLayout) findViewById(R.id.card_container);
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar_container);
        ruleDrawer = (SlidingDrawer) findViewById(R.id.ruleDrawer);
        cardInfoContainer = (RelativeLayout) findViewById(R.id.card_info_container);
        arrowIcon = (ImageView) findViewById(R.id.arrow_icon);
        gameOverImage = (ImageView) findViewById(R.id.gameOverImageView);
        cardTitle = (TextView) findViewById(R.id.card_title);
        cardDescription = (TextView) findViewById(R.id.card_description);
        gameOverLayout = (RelativeLayout) findViewById(R.id.gameOverRelativeLayout);
    
        // Must run after the three card ImageViews above are bound, because it sets their layout
        // params.
        layoutCards();
	}
	
    private void layoutCards() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // card size follows the screen width, height keeps a fixed ratio to the width
        int cardWidth = (int)Math.round(display.getWidth()/1.45);
        int cardHeight = (int)Math.round(cardWidth*(1.382789317507418));

        // One LayoutParams instance is shared by all three card views, so they overlap at the same
        // left-aligned, vertically centred spot with a 20-px margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE); // Align the layout to the Left of it's parent.
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE); // Align the layout in the vertical center of its parent.
        lp.setMargins(20, 0, 0, 0); // left, top, right, bottom

        frontCardView.setLayoutParams(lp);
        backCardView.setLayoutParams(lp);
        deckView.setLayoutParams(lp);
    }

    private void setupListeners() {
        gameOverLayout.setOnClickListener(new RestartClickListener(this));
        cardContainer.setOnClickListener(new DrawCardListener(this));
        cardInfoContainer.setOnClickListener(new DrawerToggleListener(this));
        ruleDrawer.setSlidingDrawerListener(new DrawerClickLockListener(cardInfoContainer, cardContainer));
    }

    private void restoreOrStart() {
        // The launching intent must carry extras, or getExtras() returns null; a missing RESTORE
        // key reads as false.
        boolean resume = getIntent().getExtras().getBoolean("RESTORE");

        if(resume)
            resumeGame();
        else
            startNewGame();
    }

	private void startNewGame() {
        // Crowns are reset to empty, and the info area is made unclickable so tapping it does
        // nothing before a card is shown.
        game = new Deck(getApplicationContext(), table, false);
        for(int i = 0; i < 4; i++)
            setCrownIcon(i, R.drawable.crown_icon_empty);

        cardTitle.setText(getString(R.string.action_bar_begin_game));
        cardInfoContainer.setClickable(false);
	}
	
	private void resumeGame() {
	    game = new Deck(getApplicationContext(), table, true);

        // A saved deck with no top discard cannot be shown, so it is replaced by a fresh game.
        if(game.getTopDiscard() == null) {
            startNewGame();
            return;
        }

        // Fills the crowns up to the king count: with 2 kings, icons 0 and 1 are silver and icons
        // 2 and 3 are empty.
        for(int i = 0; i < 4; i++)
            if(i < game.getKingCount())
                setCrownIcon(i, R.drawable.crown_icon_silver);
            else
                setCrownIcon(i, R.drawable.crown_icon_empty);

        frontCardView.setImageDrawable(game.getTopDiscard().getDrawable());
        frontCardView.setVisibility(View.VISIBLE);
        frontCardView.bringToFront();
        // The restored card is raised above the others and shifted right by 20% of its width.
        animateCardTo(frontCardView, 0.2f, 0.0f);
        cardTitle.setText(game.getTopDiscard().getRule().getTitle());
        cardDescription.setText(game.getTopDiscard().getRule().getDescription());
        arrowIcon.setVisibility(View.VISIBLE);
	}

    /**
     * Run from onResume, so a change made in settings takes effect on return.
     */
    private void applyKeepScreenOn() {
        if(prefs.getBoolean(getString(R.string.pref_keep_screen_on_key), false))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        else
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void applyFullScreenTheme() {
        boolean fullscreen = prefs.getBoolean(getString(R.string.pref_full_screen_key), false);
        // setTheme only works before setContentView, which is why onCreate calls this first; with
        // the preference off, the theme from the manifest stays.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && fullscreen)
            setTheme(android.R.style.Theme_Holo_NoActionBar_Fullscreen);
        else if(fullscreen)
            setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
    
    private void setupSettingsButton() {
        ImageButton imgBtnSettings = (ImageButton) findViewById(R.id.settingsImageButton);
        imgBtnSettings.setOnClickListener(new TableSettingsListener(this));
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Request code 1 comes from TableSettingsListener; a non-null result is assumed to carry
	    // extras.
	    if(requestCode == 1 && data != null &&
               data.getExtras().getBoolean("RESTORE"))
            restartActivity();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        overridePendingTransition(R.anim.activity_transition_in, R.anim.activity_transition_out);
        applyFullScreenTheme();
        setContentView(R.layout.table);
        bindViews();
        setupListeners();
        setupAds();
        table = new CardAnimator(this);
        setupSettingsButton();
        restoreOrStart();
    }

    @Override
	protected void onPause() {
	    // Saves before super.onPause so the state is on disk whenever the screen leaves the
	    // foreground.
	    game.save();
		super.onPause();
	}

	@Override
	protected void onResume() {
	    super.onResume();

        applyKeepScreenOn();
        // Reloads the rules so edits made in settings show up when the table resumes.
        game.refreshRules();
	}

    public void restartActivity() {
        // Reuses the launching intent, so the RESTORE extra the table started with is delivered
        // again; transitions are suppressed on both sides of finish.
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    final void rotateArrow() {
        // Chooses the rotation from the drawer's current state: rotate_up when it is open,
        // rotate_down otherwise.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
                ruleDrawer.isOpened() ? R.anim.rotate_up : R.anim.rotate_down);
        arrowIcon.startAnimation(anim);
    }

    /**
     * These accessors serve code outside this package, where the package-private fields are not
     * visible.
     */
    public RelativeLayout getCardContainer() {
        return cardContainer;
    }

    public RelativeLayout getBottomBar() {
        return bottomBar;
    }

    public ImageView getFrontCardView() {
        return frontCardView;
    }

    public ImageView getBackCardView() {
        return backCardView;
    }

    public ImageView getDeckView() {
        return deckView;
    }

    public ImageView getGameOverImage() {
        return gameOverImage;
    }

    public RelativeLayout getCardInfoContainer() {
        return cardInfoContainer;
    }

    public RelativeLayout getGameOverLayout() {
        return gameOverLayout;
    }

    public TextView getCardTitleView() {
        return cardTitle;
    }

    public TextView getCardDescriptionView() {
        return cardDescription;
    }
}
