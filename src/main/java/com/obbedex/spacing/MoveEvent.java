/*
 * Keeps the game's settings and stats in a single libGDX Preferences store. It reads them into
 * Settings and ModeController and writes them back. init must run first, because it is what opens
 * the store. The write methods only put values, and nothing reaches storage until save() flushes
 * it. saveSettings and saveBoosters return the store and bindTo returns this, so a write can be
 * chained with the flush.
 */
package com.obbedex.spacing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.obbedex.spacing.model.FontType;
import com.obbedex.spacing.model.ModeController;
import com.obbedex.spacing.model.SpacingSession;
import com.obbedex.stub.BillingService;

/**
 * Settings and stats kept in the game's Preferences.
 */
public class MoveEvent {

    /**
     * This is the store name, and every key below lives in this store; GameHarness.savedPrefs
     * opens the same name to read what was flushed.
     */
    private static final String NAME = "com.obbedex.spacing";
    private static final String MUSIC_MUTED = "musicMuted";
    private static final String SOUND_MUTED = "soundMuted";
    private static final String FONT = "font";
    private static final String BEST_CLASSIC = "bestClassic";
    private static final String BEST_SURVIVAL = "bestSurvival";
    private static final String BEST_PAIR = "bestPair";
    private static final String PLAYED = "played";
    private static final String START_TIME = "startTime";
    private static final String BOOSTERS = "boosters";

    /**
     * This is null until init runs, and every other method dereferences it.
     */
    private Preferences prefs;

    /**
     * Opens the Preferences and applies the saved settings to the game.
     */
    public void init(SpacingGame game) {
        prefs = Gdx.app.getPreferences(NAME);
        Settings settings = game.getSettings();
        settings.setMusicMuted(prefs.getBoolean(MUSIC_MUTED, false));
        settings.setSoundMuted(prefs.getBoolean(SOUND_MUTED, false));
        // The font is stored by its enum name, so a stored name that matches no constant makes
        // valueOf throw IllegalArgumentException during init.
        settings.setFont(FontType.valueOf(prefs.getString(FONT, FontType.FONT_1.name())));
    }

    public boolean isPaid() {
        return BillingService.isPaid();
    }

    /**
     * A missing key reads as 0, so a game that has never been played loads all zeros.
     */
    public void loadSettings(ModeController controller) {
        controller.getClassicMode().setBest(prefs.getInteger(BEST_CLASSIC, 0));
        controller.getSurvivalMode().setBest(prefs.getInteger(BEST_SURVIVAL, 0));
        controller.getPairMode().setBest(prefs.getInteger(BEST_PAIR, 0));
        controller.setCount(prefs.getInteger(PLAYED, 0));
        controller.setStartTime(prefs.getInteger(START_TIME, 0));
    }

    /**
     * @return the Preferences, for the caller to flush
     */
    public Preferences saveSettings(ModeController controller) {
        // This only puts values, so the caller must flush the returned store, or a restart still
        // reads the old numbers.
        prefs.putInteger(BEST_CLASSIC, controller.getClassicMode().getBest());
        prefs.putInteger(BEST_SURVIVAL, controller.getSurvivalMode().getBest());
        prefs.putInteger(BEST_PAIR, controller.getPairMode().getBest());
        prefs.putInteger(PLAYED, controller.getCount());
        prefs.putInteger(START_TIME, controller.getStartTime());
        return prefs;
    }

    public void loadBoosters(SpacingSession session) {
        session.getAllowance().setUsed(prefs.getInteger(BOOSTERS, 0));
    }

    /**
     * @return the Preferences, for the caller to flush
     */
    public Preferences saveBoosters(SpacingSession session) {
        prefs.putInteger(BOOSTERS, session.getAllowance().getUsed());
        return prefs;
    }

    /**
     * Writes the game's settings; save() then stores them.
     */
    public MoveEvent bindTo(SpacingGame game) {
        // These are the same keys that init reads, so bindTo followed by save() lets the next init
        // restore the mute flags and the font.
        Settings settings = game.getSettings();
        prefs.putBoolean(MUSIC_MUTED, settings.isMusicMuted());
        prefs.putBoolean(SOUND_MUTED, settings.isSoundMuted());
        prefs.putString(FONT, settings.getFont().name());
        return this;
    }

    public void save() {
        prefs.flush();
    }
}
