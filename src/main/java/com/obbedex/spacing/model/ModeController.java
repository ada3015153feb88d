/*
 * Holds one player's scores, with a separate scoring object per GameMode so each mode keeps its
 * own score and best. setRound chooses the active object from the round's mode, and every score
 * read, update and result goes to that object. setRound must therefore be called before any of
 * them, or they throw NullPointerException. A round result can raise the best score; classic mode
 * raises it only on success and also takes a bonus from the round's rule.
 */
package com.obbedex.spacing.model;

import com.obbedex.timing.Attempt;
import com.obbedex.timing.DateFormats;
import com.obbedex.timing.Status;

import java.util.HashMap;
import java.util.Map;

public class ModeController extends Attempt {

    public static abstract class ModeBase {

        int score, best;

        public int getBonus() {
            return 0;
        }

        void addScore(final int value) {
            // The score never drops below zero: with 3 points, adding -5 leaves 0 rather than -2.
            this.score = Math.max(0, this.score + value);
        }

        void reset(final Round model) {
            this.score = 0;
        }

        abstract void onResult(Round model, Status status);

        void onStateChange(final RoundController state) {
            this.score = 0;
        }

        public int getScore() {
            return this.score;
        }

        public void setBest(final int value) {
            this.best = value;
        }

        public int getBest() {
            return this.best;
        }
    }

    public static class PairMode extends ModeBase {

        @Override
        void reset(final Round model) {
            super.reset(model);
        }

        @Override
        void onResult(final Round model, final Status status) {
            // Best rises whatever the status, as in SurvivalMode.
            this.best = Math.max(this.best, this.score);
        }
    }

    public static class SurvivalMode extends ModeBase {

        @Override
        void reset(final Round model) {
            super.reset(model);
        }

        @Override
        void onResult(final Round model, final Status status) {
            this.best = Math.max(this.best, this.score);
        }
    }

    public static class ClassicMode extends ModeBase {

        int bonus;

        @Override
        public int getBonus() {
            return this.bonus;
        }

        @Override
        void reset(final Round model) {
            super.reset(model);
        }

        @Override
        void onResult(final Round model, final Status status) {
            // Failed classic rounds change neither best nor bonus; on success the bonus becomes
            // the rule's getLimit value, which is 3 in the base Rule.
            if (status == Status.SUCCESS) {
                this.best = Math.max(this.best, this.score);
                this.bonus = model.getRule().getLimit(model, this.score);
            }
        }
    }

    private ModeBase active;

    private int playerIndex;

    private Map<GameMode, ModeBase> modes = new HashMap<>();


    public ModeController() {
        this(0);
    }

    public ModeController(final int playerIndex) {
        this.playerIndex = playerIndex;
        this.modes.put(GameMode.CLASSIC, new ClassicMode());
        this.modes.put(GameMode.SURVIVAL, new SurvivalMode());
        this.modes.put(GameMode.PAIR, new PairMode());
    }

    public void setRound(final Round model) {
        final ModeBase old = this.active;
        this.active = this.modes.get(model.getMode());
        // onStateChange runs only when the mode differs from the previous round, but reset runs
        // every time; both zero the score, so each round starts at 0.
        if (this.active != old) {
            this.active.onStateChange(model.getState());
        }
        this.active.reset(model);
    }

    public void onResult(final Round model, final Status status) {
        this.active.onResult(model, status);
    }

    public void onReset() {
    }

    public void addScore(final int value) {
        this.active.addScore(value);
    }

    public ClassicMode getClassicMode() {
        return (ClassicMode) this.modes.get(GameMode.CLASSIC);
    }

    public PairMode getPairMode() {
        return (PairMode) this.modes.get(GameMode.PAIR);
    }

    public SurvivalMode getSurvivalMode() {
        return (SurvivalMode) this.modes.get(GameMode.SURVIVAL);
    }

    public int getPlayerIndex() {
        return this.playerIndex;
    }

    public int getScore() {
        return this.active.getScore();
    }

    public int getBest() {
        return this.active.getBest();
    }

    public int getBonus() {
        return this.active.getBonus();
    }

    /**
     * The date of the first recorded attempt, for example 2026.12.16.
     */
    public String getTimeText() {
        // The start time is packed as year * 10000 + month * 100 + day: 20261216 / 10000 = 2026, /
        // 100 % 100 = 12, % 100 = 16, and twoDigits pads the month and the day.
        final int date = this.getStartTime();
        return date / 10000 + "." + DateFormats.twoDigits[date / 100 % 100] + "."
                + DateFormats.twoDigits[date % 100];
    }

}
