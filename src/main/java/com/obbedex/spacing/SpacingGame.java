/*
 * Sets up the spacing game. onCreate creates and initializes the stats store, then
 * createMainScreen loads the basic and advanced word banks from bundled JSON, restores settings
 * and boosters into a new session, and wraps it in a GameScreen. Because createStageModel and
 * isPaid read the stats field, onCreate must run before either of them. Settings serves as the
 * game config, and saveStats writes it together with the boosters.
 */
package com.obbedex.spacing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.obbedex.screen.Animatable;
import com.obbedex.screen.AssetRegistry;
import com.obbedex.screen.Game;
import com.obbedex.screen.GameEvent;
import com.obbedex.spacing.model.SpacingSession;
import com.obbedex.spacing.model.WordBank;
import com.obbedex.timing.Mode;

public class SpacingGame extends Game {

    private MoveEvent stats;

    public SpacingGame(final boolean debug, final Animatable loader) {
        super(debug, loader);

        // DebugLog's flag is static, so the most recently constructed game decides logging for
        // everything.
        DebugLog.setEnabled(debug);
    }

    private void loadStageFile(final WordBank bank, final String name) {
        final String file = "stage/stage-" + name + ".json";
        final FileHandle handle = Gdx.files.internal(file);
        // A missing stage file is skipped silently and leaves that bank empty.
        if (handle.exists()) {
            bank.load(new JsonReader().parse(handle));
        }
    }

    private SpacingSession createStageModel() {
        final WordBank[] stages = this.loadStages();

        // Load settings params
        final SpacingSession model = new SpacingSession(stages);
        this.stats.loadSettings(model.getPrimaryController());
        this.stats.loadBoosters(model);
        return model;
    }

    private WordBank[] loadStages() {
        final WordBank[] stages = {
                new WordBank(Mode.BASIC),
                new WordBank(Mode.ADVANCED) };
        // Index 0 holds the basic bank and index 1 the advanced one.
        this.loadStageFile(stages[0], "basic");
        this.loadStageFile(stages[1], "advanced");

        // Logs the combined word count, which appears only when debug logging is on.
        DebugLog.log("### Stages loaded: " + (stages[0].getCount() + stages[1].getCount()));
        return stages;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPaid() {
        return this.stats.isPaid();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onShutdown() {
        super.onShutdown();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate() {
        super.onCreate();

        this.stats = new MoveEvent();
        this.stats.init(this);
    }

    /**
     * Saves the settings and the stats now.
     */
    @Override
    public void saveStats() {
        // Assumes the current screen is the GameScreen; any other screen causes a
        // ClassCastException.
        final GameScreen screen = (GameScreen) this.getScreen();
        this.stats.saveSettings(screen.getModel().getPrimaryController());
        this.stats.saveBoosters(screen.getModel());
        this.stats.bindTo(this).save();
    }

    public Settings getSettings() {
        // The cast holds because createConfig returns a Settings.
        return (Settings) super.getConfig();
    }

    public MoveEvent getStats() {
        return this.stats;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GameEvent getConfig() {
        return this.getSettings();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AssetRegistry createAssetRegistry() {
        return this.createAssets();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Screen createMainScreen() {
        final SpacingSession model = this.createStageModel();
        return new GameScreen(this, model);
    }

    @Override
    protected String getStoreUrl() {
        return "https://play.google.com/store/apps/details?id=com.example.spacing";
    }

    @Override
    protected GameEvent createConfig() {
        return new Settings(this);
    }

    /**
     * Creates the game's assets.
     *
     * @return the asset registry
     */
    protected GameAssets createAssets() {
        return new GameAssets();
    }
}
