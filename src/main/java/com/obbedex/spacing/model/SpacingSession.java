package com.obbedex.spacing.model;

import com.obbedex.spacing.counter.Allowance;
import com.obbedex.spacing.mode.ClassicMode;
import com.obbedex.spacing.mode.PairMode;
import com.obbedex.spacing.mode.SurvivalMode;
import com.obbedex.timing.Driver;
import com.obbedex.timing.Mode;
import com.obbedex.timing.Status;
import com.obbedex.timing.Task;

import java.util.HashMap;
import java.util.Map;

public class SpacingSession extends Driver {

    private WordBank[] wordBanks;
    private WordDeck  deck;
    private RoundController options;
    private Map<GameMode, Rule> modeRules;
    private ModeController primaryPane;
    private ModeController secondaryPane;
    private Allowance allowance;
    private Round gameState;
    private int clickCount;

    public SpacingSession(WordBank[] banks) {
        this.wordBanks = banks;
        deck = new WordDeck();
        options = new RoundController();
        modeRules = new HashMap<>();
        modeRules.put(GameMode.CLASSIC, new ClassicMode());
        modeRules.put(GameMode.SURVIVAL, new SurvivalMode());
        modeRules.put(GameMode.PAIR, new PairMode());
        primaryPane = new ModeController(0);
        secondaryPane = new ModeController(1);
        // Allows 10 uses on top of those already used, subject to the cap set each round.
        allowance = new Allowance(10);
        gameState = new Round();
    }
    /**
     * ADVANCED draws from bank 1. Every other mode, including null, draws from bank 0.
     */
    private WordBank bankFor(Mode mode) {
        return mode == Mode.ADVANCED
                ? wordBanks[1]
                : wordBanks[0];
    }
    /**
     * Five problems per round whatever the mode.
     */
    private int countFor(Mode mode) {
        return 5;
    }

    @Override
    public Task getTask() {
        return getGameState();
    }

    public boolean handleAnswer(Status status) {
        // A null status still goes to the round but doesn't count as a click.
        if (status != null) {
            clickCount++;
        }
        return gameState.stop(status);
    }

    public boolean startRound(GameMode gameMode, Mode mode, boolean skipReset) {
        // The rule comes from the gameMode argument before skipReset swaps in the previous round's
        // gameMode.
        Rule rule = modeRules.get(gameMode);
        // A replay uses the last round's game mode, mode and deck order. The arguments are
        // ignored.
        if (skipReset) {
            gameMode = gameState.getMode();
            mode = gameState.getLevel();
            deck.reindex();
        } else if(mode != null) {
            deck.fillFrom(bankFor(mode), countFor(mode), primaryPane.isDepleted());
        } else if(gameMode == GameMode.CLASSIC) {
            // No mode given in classic means the previous round's mode is reused.
            mode = gameState.getLevel();
            deck.fillFrom(bankFor(mode), countFor(mode), primaryPane.isDepleted());
        } else if(gameMode == GameMode.PAIR) {
            // With no mode, pair draws 10 from bank 1. Any other game mode shuffles both banks
            // together.
            deck.fillFrom(wordBanks[1], 10, primaryPane.isDepleted());
        } else {
            deck.fillPair(wordBanks, primaryPane.isDepleted());
        }
        // The cap is refreshed before every start, including replays.
        allowance.updateCap(gameState, 5);
        return gameState.begin
                (
                     options,
                     gameMode,
                     mode,
                     rule,
                     primaryPane,
                     secondaryPane,
                     deck
                );
    }

    public ModeController getPrimaryPane() {
        return primaryPane;
    }
    public Allowance getAllowance() {
        return allowance;
    }
    public Round getGameState() {
        return gameState;
    }
    public int getClickCount() {
        return clickCount;
    }
}
