/*
 * Exercises the game end to end, one player job per test, through GameHarness. Each test starts a
 * new game, taps menu buttons found by their textures, and checks the model, overlays, stored
 * preferences and the recorded audio, net, exit and ad calls. solve plays a word by tapping slots
 * as the model reports them, so score checks can be computed from the words. Preferences are
 * deleted after every test, so each game starts as a first play. The harness counters are shared,
 * so values are compared with readings taken inside the test.
 */
package com.obbedex.spacing;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.obbedex.spacing.board.GameOverScreen;
import com.obbedex.spacing.board.HelpDialog;
import com.obbedex.spacing.board.ItemCell;
import com.obbedex.spacing.board.MainMenu;
import com.obbedex.spacing.board.ScaleButton;
import com.obbedex.spacing.board.SettingsDialog;
import com.obbedex.spacing.board.SplashScreen;
import com.obbedex.spacing.model.EndReason;
import com.obbedex.spacing.model.FontType;
import com.obbedex.spacing.model.GameMode;
import com.obbedex.spacing.model.ModeController;
import com.obbedex.spacing.model.Problem;
import com.obbedex.spacing.model.Round;
import com.obbedex.spacing.model.Slot;
import com.obbedex.spacing.screen.result.CompareResultScreen;
import com.obbedex.spacing.screen.result.ScoreSummaryScreen;
import com.obbedex.spacing.screen.result.SingleResultScreen;
import com.obbedex.stub.AdService;
import com.obbedex.stub.BillingService;
import com.obbedex.timing.Mode;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Test;

import static com.obbedex.spacing.GameHarness.*;
import static org.junit.Assert.*;

/**
 * One test a job, each on a fresh game that has never been played.
 */
public class GameJobsTest {

    /**
     * Without this, a later test would load the best scores and play count left by an earlier one,
     * and the first-play word and automatic hint would not appear.
     */
    @After
    public void forgetPlays() {
        deletePrefs();
    }

    @AfterClass
    public static void cleanUp() {
        deletePrefs();
    }

    private static GameAssets assets(SpacingGame game) {
        return screen(game).getAssets();
    }

    private static Round round(SpacingGame game) {
        return screen(game).getModel().getRound();
    }

    /** Taps, one after another, every place a space belongs, and waits for the next word. */
    private static void solve(SpacingGame game) {
        final Round round = round(game);
        final Problem problem = round.getStage().current();
        until(game, () -> {
            if (round.getStage().current() != problem || !round.isActive()) {
                return true;
            }
            // findRemovable(1) names the next slot where a space belongs, or null while none is
            // ready.
            Slot next = round.getState().getTracker().findRemovable(1);
            if (next != null && play(game).isInteractive()) {
                tap(game, tile(game, next));
            }
            return false;
        });
    }

    /**
     * Score expectations multiply by this per-word count taken from the problem.
     */
    private static int spaces(Problem problem) {
        return problem.length();
    }

    @Test
    public void startShowsSplashThenMenu() {
        SpacingGame game = create();
        assertTrue(panel(game) instanceof SplashScreen);
        frames(game, 70, 1f / 30f);
        assertTrue(panel(game) instanceof MainMenu);
    }

    @Test
    public void classicBasicRoundEndsWithScoreResult() {
        SpacingGame game = start();
        tap(game, find(game, assets(game).getHomeBasic()));
        Round round = round(game);
        assertEquals(Mode.BASIC, round.getLevel());
        // The first play starts with word 0 of the basic bank.
        assertEquals("hello world", round.getStage().current().getSource());
        int expected = 0;
        // Each word adds 30 points per count; the total is then doubled at the end, as the
        // assertion below shows.
        for (int word = 0; word < 5; word++) {
            // Perfect solve: 10 a space, then 20 a space on top.
            expected += 30 * spaces(round.getStage().current());
            solve(game);
        }
        until(game, () -> overlay(game) instanceof ScoreSummaryScreen);
        ModeController player = round.getCurrent();
        // A round with no failed word doubles its score; no failure gives three stars.
        assertEquals(2 * expected, player.getScore());
        // On a first play the best is whatever this round scored.
        assertEquals(player.getScore(), player.getBest());
        assertEquals(3, player.getBonus());
        // These frames let the result overlay settle before its home button is tapped.
        frames(game, 10, 1f / 30f);
        tap(game, find(game, assets(game).getResultHome()));
        until(game, () -> panel(game) instanceof MainMenu && overlay(game) == null);
    }

    @Test
    public void classicAdvancedDrawsFromTheAdvancedBank() {
        SpacingGame game = start();
        tap(game, find(game, assets(game).getHomeAdvanced()));
        Round round = round(game);
        assertEquals(Mode.ADVANCED, round.getLevel());
        assertEquals(5, round.getStage().getSize());
        assertEquals("practice makes perfect", round.getStage().current().getSource());
    }

    @Test
    public void pauseAsksBeforeANewRoundReplacesTheRunningOne() {
        SpacingGame game = start();
        tap(game, find(game, assets(game).getHomeBasic()));
        Round round = round(game);
        Problem first = round.getStage().current();
        // ESCAPE opens the pause overlay, checked here as GameOverScreen.
        key(game, Input.Keys.ESCAPE);
        assertTrue(overlay(game) instanceof GameOverScreen);
        frames(game, 10, 1f / 30f);
        tap(game, find(game, assets(game).getPauseNew()));
        // A confirm overlay comes first and the word is still the same one, so nothing is replaced
        // until Yes.
        assertTrue(overlay(game) instanceof ScaleButton);
        assertSame(first, round.getStage().current());
        frames(game, 10, 1f / 30f);
        tap(game, find(game, assets(game).getConfirmYes()));
        until(game, () -> overlay(game) == null);
        // The old round stopped silently and a new one of the same mode runs.
        assertTrue(round.isActive());
        assertEquals(Mode.BASIC, round.getLevel());
        // The same Round object is reused, so it is checked for a new current problem.
        assertNotSame(first, round.getStage().current());
    }

    /** Through a whole bob, the finger's tip stands on the tile in front of which the space goes. */
    private static void assertFingerOver(SpacingGame game, Slot slot) {
        ItemCell cell = tile(game, slot);
        Vector2 low = cell.localToStageCoordinates(new Vector2());
        // Seventy frames cover the bob. The tip is the finger's top-left corner in its own
        // coordinates and must stay inside the cell's stage rectangle on every frame.
        for (int i = 0; i < 70; i++) {
            Actor finger = find(game, assets(game).getGameFinger());
            Vector2 tip = finger.localToStageCoordinates(new Vector2(0, finger.getHeight()));
            assertTrue("finger at " + tip + ", tile at " + low, tip.x >= low.x && tip.x <= low.x + cell.getWidth()
                    && tip.y >= low.y && tip.y <= low.y + cell.getHeight());
            frames(game, 1, 1f / 30f);
        }
    }

    @Test
    public void hintPointsTheWaySpendsAClickAndCostsTheBonus() {
        SpacingGame game = start();
        tap(game, find(game, assets(game).getHomeBasic()));
        Round round = round(game);
        // On a first play the pointer comes by itself on the first word.
        until(game, () -> shows(game, assets(game).getGameFinger()));
        assertFingerOver(game, round.getState().getTracker().findRemovable(1));
        solve(game);
        int before = round.getCurrent().getScore();
        Problem problem = round.getStage().current();
        // Solving the first word left one click, which the hint spends below.
        assertEquals(1, round.getClicks());
        // The solved word's marks blink over the board for a while first.
        frames(game, 90, 1f / 30f);
        tap(game, find(game, assets(game).getGameHint()));
        assertEquals(0, round.getClicks());
        assertFingerOver(game, round.getState().getTracker().findRemovable(1));
        solve(game);
        // A hinted word earns only 10 points per count instead of 30.
        assertEquals(before + 10 * spaces(problem), round.getCurrent().getScore());
        assertFalse(problem.isValid(false));
        // A new round on the same screen gets its automatic hint again.
        screen(game).retryStage();
        until(game, () -> shows(game, assets(game).getGameFinger()));
    }

    @Test
    public void survivalTimesOutAndShowsSingleResult() {
        SpacingGame game = start();
        tap(game, find(game, assets(game).getHomeSurvival()));
        Round round = round(game);
        assertTrue(round.isTimed());
        Problem problem = round.getStage().current();
        // Sixty frames of 0.5 s give 30 seconds of game time, which must be enough for the timer
        // to run out.
        frames(game, 60, 0.5f);
        assertFalse(round.isActive());
        assertEquals(EndReason.TIME_OUT, problem.getEndReason());
        until(game, () -> overlay(game) instanceof SingleResultScreen);
    }

    @Test
    public void pairPassesTheTurnOnARejectedTapAndNamesTheWinner() {
        SpacingGame game = start();
        tap(game, find(game, assets(game).getHomePair()));
        Round round = round(game);
        ModeController one = round.getPrevious();
        ModeController two = round.getNext();
        until(game, () -> play(game).isInteractive());
        // No space ever goes in front of the first letter.
        tap(game, tile(game, round.getState().getTracker().getSlot(0)));
        assertSame(two, round.getCurrent());
        // After the turn passes, player two solves every word, so player one ends with no points.
        while (round.isActive()) {
            solve(game);
        }
        until(game, () -> overlay(game) instanceof CompareResultScreen);
        assertEquals(0, one.getScore());
        assertTrue(two.getScore() > 0);
        // The header names player two.
        find(game, assets(game).getResultP2Win());
    }

    /** Where the tile's text is drawn: the y of its first glyph. */
    private static float textY(ItemCell cell) {
        final float[] y = new float[1];
        // The proxy batch keeps the second value of each vertex-array draw, which is the first
        // vertex's y. A later draw overwrites an earlier one, and other draw calls are ignored.
        Batch batch = proxy(Batch.class, (name, args) -> {
            if (name.equals("draw") && args[1] instanceof float[]) y[0] = ((float[]) args[1])[1];
            return null;
        });
        // The cell is drawn into a fixed 40 by 40 box at the origin, so the two readings differ
        // only through the font.
        cell.drawContent(batch, 1f, 0f, 0f, 40f, 40f);
        return y[0];
    }

    @Test
    public void optionsToggleMusicAndSoundAndRedrawTheTilesInTheChosenFont() {
        SpacingGame game = start();
        GameAssets assets = assets(game);
        Settings settings = game.getSettings();
        // Music starts with the menu because nothing is muted on a first play.
        assertTrue(musicPlaying.get("music.wav"));
        tap(game, find(game, assets.getHomeBasic()));
        until(game, () -> play(game).isInteractive());
        ItemCell cell = tile(game, round(game).getState().getTracker().getSlot(0));
        float textY = textY(cell);
        tap(game, find(game, assets.getGameOptions()));
        assertTrue(overlay(game) instanceof SettingsDialog);
        frames(game, 10, 1f / 30f);

        tap(game, find(game, assets.getOptionsMusicOn()));
        assertTrue(settings.isMusicMuted());
        assertFalse(musicPlaying.get("music.wav"));
        tap(game, find(game, assets.getOptionsSoundOn()));
        assertTrue(settings.isSoundMuted());
        // This count is taken after sound is muted, so any later click sound would raise it.
        int clicks = soundPlays.getOrDefault("button-click.wav", 0);

        // The dots are fonts two and three; the check mark moves to the one chosen.
        Image third = (Image) findAll(game, assets.getOptionsDot()).get(1);
        // Index 1 among the visible dots is the third font's dot.
        tap(game, third);
        assertEquals(FontType.FONT_3, settings.getFont());
        assertSame(assets.getOptionsCheck(),
                ((com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable) third.getDrawable()).getRegion().getTexture());
        // The text must move by more than 0.1 for the font change to count as a redraw.
        assertNotEquals(textY, textY(cell), 0.1f);
        // A muted sound plays nothing.
        assertEquals(clicks, (int) soundPlays.getOrDefault("button-click.wav", 0));
    }

    @Test
    public void settingsAndStatsAreRestoredAfterARestart() {
        SpacingGame first = start();
        // In this test HomeReview opens the dialog that holds the sound toggle.
        tap(first, find(first, assets(first).getHomeReview()));
        frames(first, 10, 1f / 30f);
        tap(first, find(first, assets(first).getOptionsSoundOn()));
        // Closing the dialog saves the settings.
        tapAt(first, 10f, 10f);
        until(first, () -> overlay(first) == null);
        // savedPrefs reads the file, so this proves the value was flushed and not just put.
        assertTrue(savedPrefs().getBoolean("soundMuted"));
        tap(first, find(first, assets(first).getHomeBasic()));
        for (int word = 0; word < 5; word++) {
            solve(first);
        }
        int best = round(first).getCurrent().getBest();
        assertTrue(best > 0);

        // The second game reads the same store from disk, which acts as a restart.
        SpacingGame second = start();
        assertTrue(second.getSettings().isSoundMuted());
        tap(second, find(second, assets(second).getHomeBasic()));
        assertEquals(best, round(second).getCurrent().getBest());
        // Only the first play starts with the first-play word.
        assertNotEquals("hello world", round(second).getStage().current().getSource());
    }

    @Test
    public void helpDialogShowsImageAndTextAndClosesToTheMenu() {
        SpacingGame game = start();
        tap(game, find(game, assets(game).getHomeShare()));
        Actor help = panel(game);
        assertTrue(help instanceof HelpDialog);
        assertTrue(shows(game, assets(game).getHelpImage(0)));
        tap(game, find(game, assets(game).getHelpClose()));
        assertTrue(panel(game) instanceof MainMenu);
        // Going back leaves the menu's own parent, not the dialog it came back from.
        assertNotSame(help, panel(game).getParentPanel());
    }

    @Test
    public void menuToolsOpenTheStorePageAndSaveTheStats() {
        SpacingGame game = start();
        tap(game, find(game, assets(game).getHomeHelp()));
        assertEquals(game.getStoreUrl(), openedUri);
        // Nothing has flushed the play count yet; it is written once the options button is tapped.
        assertFalse(savedPrefs().contains("played"));
        tap(game, find(game, assets(game).getHomeOptions()));
        assertTrue(savedPrefs().contains("played"));
    }

    @Test
    public void exitButtonAsksAndYesQuits() {
        SpacingGame game = start();
        // exits is shared across tests, so only the change from this reading counts.
        int before = exits;
        tap(game, find(game, assets(game).getHomeExit()));
        assertTrue(overlay(game) instanceof ScaleButton);
        frames(game, 10, 1f / 30f);
        int listeners = find(game, assets(game).getConfirmYes()).getListeners().size;
        tap(game, find(game, assets(game).getConfirmNo()));
        until(game, () -> overlay(game) == null);
        assertEquals(before, exits);
        // Asked again, a tap on an answer still counts once.
        tap(game, find(game, assets(game).getHomeExit()));
        frames(game, 10, 1f / 30f);
        // Reopening the dialog must not add listeners to Yes; if listeners piled up, one tap would
        // exit more than once.
        assertEquals(listeners, find(game, assets(game).getConfirmYes()).getListeners().size);
        tap(game, find(game, assets(game).getConfirmYes()));
        until(game, () -> exits == before + 1);
    }

    @Test
    public void interstitialEverySecondRoundFromTheThirdUnlessPaid() {
        SpacingGame game = start();
        int shown = AdService.getInterstitialCount();
        // These are running totals after each of five round starts: ads show on the third and
        // fifth, and none on the first, second or fourth.
        int[] expected = {0, 0, 1, 1, 2};
        for (int i = 0; i < expected.length; i++) {
            screen(game).advanceStage(GameMode.CLASSIC, Mode.BASIC, false);
            assertEquals(expected[i], AdService.getInterstitialCount() - shown);
        }
        BillingService.setPaidForTest(true);
        try {
            screen(game).advanceStage(GameMode.CLASSIC, Mode.BASIC, false);
            screen(game).advanceStage(GameMode.CLASSIC, Mode.BASIC, false);
            // Two more starts while paid add no ads, so the total stays at 2.
            assertEquals(2, AdService.getInterstitialCount() - shown);
        } finally {
            // The paid flag is static, so it is reset even if an assertion fails, or later tests
            // would run as paid.
            BillingService.setPaidForTest(false);
        }
    }
}
