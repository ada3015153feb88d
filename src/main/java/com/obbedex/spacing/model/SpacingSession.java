/*
 * Sets up play: a deck, one rule per game mode, two controllers, an allowance with limit 10 and a
 * reusable Round. startRound fills the deck according to the mode and hands everything to
 * Round.begin. handleAnswer counts non-null answers and stops the round with the given status.
 */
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
    private RoundController roundController;
    private Map<GameMode, Rule> modeRules;
    private ModeController primaryController;
    private ModeController secondaryController;
    private Allowance allowance;
    private Round round;
    private int clickCount;

    public SpacingSession(WordBank[] banks) {
        this.wordBanks = banks;
        deck = new WordDeck();
        roundController = new RoundController();
        modeRules = new HashMap<>();
        modeRules.put(GameMode.CLASSIC, new ClassicMode());
        modeRules.put(GameMode.SURVIVAL, new SurvivalMode());
        modeRules.put(GameMode.PAIR, new PairMode());
        primaryController = new ModeController(0);
        secondaryController = new ModeController(1);
        allowance = new Allowance(10);
        round = new Round();
    }
    private WordBank bankFor(Mode mode) {
        // ADVANCED uses the second bank; any other mode, including null, uses the first.
        return mode == Mode.ADVANCED
                ? wordBanks[1]
                : wordBanks[0];
    }
    private int countFor(Mode mode) {
        // Five words for every mode.
        return 5;
    }

    @Override
    public Task getTask() {
        return getRound();
    }

    public boolean handleAnswer(Status status) {
        if (status != null) {
            clickCount++;
        }
        return round.stop(status);
    }

    public boolean startRound(GameMode gameMode, Mode mode, boolean skipReset) {
        // The rule comes from the argument before skipReset can swap gameMode for the round's own.
        Rule rule = modeRules.get(gameMode);
        if (skipReset) {
            gameMode = round.getMode();
            mode = round.getLevel();
            // Keeps the same words, all marked unanswered again, with the cursor back before the
            // first.
            deck.reindex();
        } else if(mode != null) {
            // When the primary controller reports depleted, the bank's first word is placed first.
            deck.fillFrom(bankFor(mode), countFor(mode), primaryController.isDepleted());
        } else if(gameMode == GameMode.CLASSIC) {
            mode = round.getLevel();
            deck.fillFrom(bankFor(mode), countFor(mode), primaryController.isDepleted());
        } else if(gameMode == GameMode.PAIR) {
            // Pair rounds use ten words from the second bank, whatever the level.
            deck.fillFrom(wordBanks[1], 10, primaryController.isDepleted());
        } else {
            // Any other game mode with no level takes every word of the first two banks, shuffled.
            deck.fillPair(wordBanks, primaryController.isDepleted());
        }
        // With the allowance limit of 10, the cap is min(used + 10, 5), which is 5 whenever used
        // is at least -5.
        allowance.updateCap(round, 5);
        return round.begin
                (
                     roundController,
                     gameMode,
                     mode,
                     rule,
                     primaryController,
                     secondaryController,
                     deck
                );
    }

    public ModeController getPrimaryController() {
        return primaryController;
    }
    public Allowance getAllowance() {
        return allowance;
    }
    public Round getRound() {
        return round;
    }
    public int getClickCount() {
        return clickCount;
    }
}
