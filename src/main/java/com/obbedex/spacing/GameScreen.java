/*
 * Drives the game's single screen. It builds the menu, play, result, pause, settings and help
 * panels, routes the back key and round results between them, and plays sounds and music from
 * GameAssets according to the mute settings. It registers itself with the session's round as the
 * task state listener and the play screen as the round listener, clears both on suspend or
 * dispose, and registers both again on resume. A round status change ends the round on the play
 * screen and flushes settings and boosters to the stats store. Rounds start through advanceStage,
 * which also counts rounds to pace interstitials.
 */
package com.obbedex.spacing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.obbedex.screen.BaseButton;
import com.obbedex.screen.BaseScreen;
import com.obbedex.screen.Game;
import com.obbedex.screen.GameEvent;
import com.obbedex.screen.Panel;
import com.obbedex.spacing.board.GameOverScreen;
import com.obbedex.spacing.board.HelpDialog;
import com.obbedex.spacing.board.MainMenu;
import com.obbedex.spacing.board.PlayScreen;
import com.obbedex.spacing.board.SettingsDialog;
import com.obbedex.spacing.board.SplashScreen;
import com.obbedex.spacing.screen.result.CompareResultScreen;
import com.obbedex.spacing.screen.result.ScoreSummaryScreen;
import com.obbedex.spacing.screen.result.SingleResultScreen;
import com.obbedex.spacing.model.GameMode;
import com.obbedex.spacing.model.Round;
import com.obbedex.spacing.model.SpacingSession;
import com.obbedex.stub.AdService;
import com.obbedex.timing.Mode;
import com.obbedex.timing.Status;
import com.obbedex.timing.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * The main screen of the game. Switches between the menu, play and result
 * panels and listens to the state of the session's round.
 */
public class GameScreen extends BaseScreen<SpacingSession> implements Task.StateListener {

    private static final String TAG = "d";

    /**
     * The session given to onInit; buildLayer dereferences it, so onInit must have set it before
     * buildLayer runs.
     */
    private SpacingSession model;

    private MainMenu mainMenu;

    /**
     * This strong reference matters because the round holds its Round.Listener only weakly;
     * without this field the play screen could be collected and round events would stop arriving.
     */
    private PlayScreen playScreen;

    /**
     * One result overlay per GameMode, and all three enum constants have an entry, so onRoundEnd
     * always finds one; a new GameMode needs an entry added in buildLayer.
     */
    private Map<GameMode, BaseButton> resultScreens;

    private GameOverScreen pauseMenu;

    private SettingsDialog settingsDialog;

    private HelpDialog helpDialog;

    /**
     * Counts rounds started since the last interstitial. It drops to 0 when an
     * interstitial is shown.
     */
    private int roundsSinceAd;

    public GameScreen(final Game game, final SpacingSession model) {
        super(game, model, false, 450);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SpacingGame getGame() {
        // Narrows the return type; the cast throws ClassCastException if the game is not a
        // SpacingGame.
        return this.getSpacingGame();
    }

    public SpacingGame getSpacingGame() {
        return (SpacingGame) super.getGame();
    }

    public GameAssets getAssets() {
        // The cast holds because SpacingGame.createAssetRegistry returns a GameAssets.
        return (GameAssets) this.getSpacingGame().getAssetRegistry();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void buildLayer(final Group layer) {
        this.mainMenu = new MainMenu(this);
        this.playScreen  = new PlayScreen(this);
        this.resultScreens = new HashMap<>();
        this.resultScreens.put(GameMode.CLASSIC, new ScoreSummaryScreen(this));
        this.resultScreens.put(GameMode.SURVIVAL, new SingleResultScreen(this));
        this.resultScreens.put(GameMode.PAIR, new CompareResultScreen(this));
        this.pauseMenu  = new GameOverScreen(this);
        this.settingsDialog = new SettingsDialog(this);
        this.helpDialog  = new HelpDialog(this, this.getAssets());
        // Registers the play screen as the Round.Listener, while onInit registers this screen
        // through the Task.StateListener overload, so the round ends up with both.
        this.model.getRound().setListener(this.playScreen);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart(final Task model) {
        // Any round start switches to the play panel and hands it the round; the cast assumes the
        // task is a Round.
        this.hideHint();
        this.setPanel(this.playScreen);
        this.playScreen.setRound((Round) model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onProgress(final Task model, final int level) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStatusChange(final Task model, final Status status) {
        // The play screen settles the round before settings and boosters are written, and each
        // save is flushed immediately instead of waiting for saveStats.
        this.playScreen.endRound((Round) model, status);
        this.getSpacingGame().getStats().saveSettings(this.model.getPrimaryController()).flush();
        this.getSpacingGame().getStats().saveBoosters(this.model).flush();
    }

    public SpacingSession getModel() {
        return this.model;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onInit(final Game game, final SpacingSession model) {
        this.model = model;
        this.model.getRound().setListener(this);
        game.onScreenReady();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDispatch(final GameEvent event) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getClearColor() {
        return -13746093;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Panel createInitialPanel() {
        return new SplashScreen(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean consumesBack() {
        // Back from play opens the pause overlay instead of leaving, and from any other panel
        // except the main menu it returns to the main menu; only on the main menu does the base
        // class decide.
        if (this.getPanel() == this.playScreen) {
            this.showPause();
            return true;
        } else if (this.getPanel() != this.mainMenu) {
            this.setPanel(this.mainMenu);
            return true;
        }

        return super.consumesBack();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDraw(final Game game, final SpriteBatch batch, final float dt) {
    }

    public void onRoundEnd(final Round model) {
        // Picks the result overlay by the round's mode; for example, a PAIR round gets the
        // CompareResultScreen.
        final BaseButton state = this.resultScreens.get(model.getMode());
        this.pushOverlay(state);
    }

    public void playClick() {
        this.playSound(Message.BUTTON_CLICK);
    }

    public void playSound(final Message message) {
        Sound sound = null;
        final GameAssets assets = this.getAssets();
        // Without assets, or while sound is muted, nothing plays.
        if (assets == null) {
            return;
        }

        if (this.getSpacingGame().getSettings().isSoundMuted()) {
            return;
        }

        // Each Message maps to one GameAssets sound; a getter that returns null also results in
        // silence.
        switch (message) {
            case BUTTON_CLICK:
                sound = assets.getButtonClickSound();
                break;
            case SPACE:
                sound = assets.getSpaceSound();
                break;
            case BACK:
                sound = assets.getBackSound();
                break;
            case INVALID:
                sound = assets.getInvalidSound();
                break;
            case GOOD:
                sound = assets.getGoodSound();
                break;
            case BAD:
                sound = assets.getBadSound();
                break;
            case SUCCESS:
                sound = assets.getSuccessSound();
                break;
            case FAIL:
                sound = assets.getFailSound();
                break;
            default: break;
        }

        if (sound != null) {
            try {
                // Stopping first makes a repeated sound, such as quick button clicks, restart
                // instead of overlapping, since libGDX stop halts every playing instance of that
                // sound.
                sound.stop();
                sound.play();
            } catch (final Throwable e) {
                Gdx.app.error(TAG, e.getMessage());
            }
        }
    }

    public boolean retryStage() {
        // Retry and next both keep the stored mode and pass no level; only the retry flag differs.
        return this.advanceStage(null, null, true);
    }

    public boolean nextStage() {
        return this.advanceStage(null, null, false);
    }

    /**
     * Returns false when there is no SpacingGame or the session refuses to start the round, and
     * true once it starts. A non-null mode is saved into the settings first, so later retry and
     * next calls reuse it.
     */
    public boolean advanceStage(final GameMode mode, final Mode level, final boolean retry) {
        final SpacingGame game = this.getSpacingGame();
        if (game == null) {
            return false;
        }

        // The selection is cleared before the new round. A null mode keeps the stored setting, and
        // retry and next pass a null level.
        this.model.handleAnswer(null);
        if (mode != null) {
            game.getSettings().setMode(mode);
        }

        final GameMode current = game.getSettings().getMode();
        if (this.model.startRound(current, level, retry)) {
            // maybeShowInterstitial sees the count before it grows. Rounds 1 and 2 see 0 and 1.
            // Round 3 sees 2 and may show an interstitial, which resets the count to 0, and the
            // increment makes it 1. After that it is every second round.
            this.maybeShowInterstitial(current, level);
            this.roundsSinceAd++;
            return true;
        }

        return false;
    }

    public void backToMenu() {
        // Clears the current answer the same way advanceStage does, then shows the main menu; does
        // nothing without a game.
        if (this.getSpacingGame() != null) {
            this.model.handleAnswer(null);
            this.setPanel(this.mainMenu);
        }
    }

    private boolean maybeShowInterstitial(final GameMode mode, final Mode level) {
        // Needs at least two counted rounds and an interstitial that the game actually shows; if
        // none is shown, the count keeps growing and the next start tries again.
        if (this.roundsSinceAd >= 2 && this.getSpacingGame().showInterstitial()) {
            this.roundsSinceAd = 0;
            return true;
        }

        return false;
    }

    public void showSettings() {
        // Settings opens as an overlay above the current panel, while help replaces the panel, so
        // back from help lands on the main menu through consumesBack.
        this.pushOverlay(this.settingsDialog);
    }

    public void showHelp() {
        this.setPanel(this.helpDialog);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSuspend(final Game game) {
        super.onSuspend(game);
        // The round stores the two listener kinds separately, so each is cleared; the casts select
        // the overload.
        this.model.getRound().setListener((Task.StateListener) null);
        this.model.getRound().setListener((Round.Listener) null);
        this.getAssets().stopBackgroundMusic();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDispose(final Game game) {
        // Disposing clears both listeners, and onResume registers them again.
        this.model.getRound().setListener((Task.StateListener) null);
        this.model.getRound().setListener((Round.Listener) null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume(final Game game) {
        super.onResume(game);

        // Both listeners are registered again here after onSuspend or onDispose cleared them.
        this.model.getRound().setListener(this);
        this.model.getRound().setListener(this.playScreen);
        // Music resumes only when unmuted and the play panel is showing, so menus stay silent.
        if (!this.getSpacingGame().getSettings().isMusicMuted()) {
            if (this.getPanel() == this.playScreen) {
                this.getAssets().playBackgroundMusic();
            }
        }

        // The null check covers a resume or viewport change that arrives before buildLayer has
        // created the play screen.
        if (this.playScreen != null) {
            this.playScreen.requestLayout();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void playMusic() {
        this.getAssets().playBackgroundMusic();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopMusic() {
        this.getAssets().stopBackgroundMusic();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onViewportChanged(final float width, final float height) {
        super.onViewportChanged(width, height);
        // Layout is redone for the new viewport size.
        if (this.playScreen != null) {
            this.playScreen.requestLayout();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause(final Task model) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume(final Task model) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onExpire(final Task model, final int level) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideContent() {
        // Hiding the panel content also hides the ad banner, and showPanelContent brings it back.
        AdService.hideBanner();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showPanelContent() {
        AdService.showBanner();
    }

    public void showPause() {
        this.pushOverlay(pauseMenu);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Skin getSkin() {
        return this.getAssets().getDefaultSkin();
    }
}
