package com.obbedex.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.obbedex.input.DragController;
import com.obbedex.stub.AdService;

/**
 * Base game: creates the config, loads the assets and shows the main screen, and holds what every
 * screen shares (batch, shape renderer, default input controller).
 */
public abstract class Game extends com.badlogic.gdx.Game {

    private final Animatable loader;
    private GameEvent config;
    private AssetRegistry assets;
    private DragController controller;
    private SpriteBatch batch;
    private ShapeRenderer shapes;

    /**
     * @param debug  whether the game logs for debugging; the subclass acts on it
     * @param loader loading animation to stop once the first screen is ready, or null
     */
    public Game(boolean debug, Animatable loader) {
        this.loader = loader;
    }

    /**
     * The config and assets come first, then onCreate, so the main screen finds all of them.
     */
    @Override
    public void create() {
        batch = new SpriteBatch();
        shapes = new ShapeRenderer();
        controller = new DragController(null) {
        };
        config = createConfig();
        assets = createAssetRegistry();
        assets.load();
        onCreate();
        setScreen(createMainScreen());
    }

    @Override
    public void dispose() {
        super.dispose();
        onShutdown();
        assets.dispose();
        batch.dispose();
        shapes.dispose();
    }

    public void onCreate() {
    }

    protected void onShutdown() {
    }

    public abstract boolean isPaid();

    public GameEvent getConfig() {
        return config;
    }

    public AssetRegistry getAssetRegistry() {
        return assets;
    }

    public void onScreenReady() {
        if (loader != null) {
            loader.stop();
        }
    }

    /**
     * Shows a full-screen ad between rounds unless the game is paid.
     *
     * @return whether an ad was shown
     */
    public boolean showInterstitial() {
        if (isPaid()) {
            return false;
        }
        BaseScreen screen = getBaseScreen();
        if (screen != null) {
            screen.enterGame(this);
        }
        boolean shown = AdService.showInterstitial();
        if (screen != null) {
            screen.leaveGame(this);
        }
        return shown;
    }

    /**
     * The game's own controller, active while no panel supplies one.
     */
    public DragController getDragController() {
        return controller;
    }

    public SpriteBatch getBatch() {
        return batch;
    }

    public ShapeRenderer getShapeRenderer() {
        return shapes;
    }

    /**
     * Banner height in pixels.
     */
    public float getBannerHeight() {
        return AdService.getBannerHeight();
    }

    public void playMenuMusic() {
        BaseScreen screen = getBaseScreen();
        if (screen != null && !config.isMusicMuted()) {
            screen.playMusic();
        }
    }

    /**
     * Opens the given page, or the store page when none is given.
     */
    public void showHelp(String url) {
        Gdx.net.openURI(url != null ? url : getStoreUrl());
    }

    public abstract void saveStats();

    BaseScreen getBaseScreen() {
        Screen screen = getScreen();
        return screen instanceof BaseScreen ? (BaseScreen) screen : null;
    }

    protected abstract GameEvent createConfig();

    protected abstract AssetRegistry createAssetRegistry();

    protected abstract Screen createMainScreen();

    protected abstract String getStoreUrl();
}
