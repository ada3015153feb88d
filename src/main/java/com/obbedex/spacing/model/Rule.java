/*
 * Base scoring rule for a Round. It records each clicked slot index in a history, sets the click
 * allowance for each problem, scores insertions and removals, and decides when a problem and the
 * stage are finished. Round calls it on every click and problem change. Subclasses supply
 * applySlot and getRemaining and may override acceptance, removal, failure handling and mode
 * picking. Score changes reach the ModeController through applyScore.
 */
package com.obbedex.spacing.model;

import com.badlogic.gdx.utils.Array;
import com.obbedex.timing.Attempt;
import com.obbedex.timing.Resolver;
import com.obbedex.timing.Status;
import com.obbedex.timing.Task;

public abstract class Rule extends Resolver {

    /**
     * Each marker is a distinct Object, so it matches only itself by reference.
     */
    static public final Object ANY = new Object();

    static public final Object NONE_KEY = new Object();

    static public final Object LOCK = new Object();

    private Array<Integer> history;

    private EndReason endReason = EndReason.NONE;

    public Rule() {
        this.history = new Array<>();
    }

    public ModeController pickMode(final Round model, final ModeController current) {
        return current;
    }

    protected void onTick(final float delta) {
    }

    protected void setEndReason(final EndReason endReason) {
        this.endReason = endReason;
    }

    protected void onRoundStart(final Round model) {
    }

    protected void applyScore(final Round model, final Attempt state, final Object key, final int value) {
        ((ModeController) state).addScore(value);
    }

    protected void onRoundFinished(final Round model, final Status status) {
    }

    protected void resetFor(final Round model, final Problem next) {
        this.endReason = EndReason.NONE;
        this.history.clear();
        final int length = next.length();
        // More than 10 characters gives 3 clicks, 6 to 10 gives 2, and 5 or fewer gives 1; a
        // length of 7 yields 2.
        model.setClicks(length > 10 ? 3 : length > 5 ? 2 : 1);
    }

    /**
     * Record the moves sequence history.
     *
     * @param model the model
     * @param prev  the problem
     * @param status the status
     */
    protected void recordMoves(final Round model, final Problem prev, final Status status) {
        prev.setMoves(this.history);
    }

    /**
     * Classic mode stores this value as its bonus after a successful round.
     */
    public int getLimit(final Round model, final int score) {
        return 3;
    }

    public void onSlotAccepted(final Round model, final ModeController state, final Slot slot) {
        this.history.add(slot.getIndex());
        this.applySlot(model, state, slot);
    }

    public void onSlotInserted(final Round model, final ModeController state, final Slot src, final Slot slot) {
        // An inserted space is worth 10 points and a removed one costs 5; applyScore adds the
        // value to the ModeController, where the score stays at 0 or above.
        this.dispatch(model, state, slot, 10);
    }

    public void onSlotRemoved(final Round model, final ModeController state, final Slot slot) {
        this.dispatch(model, state, slot, -5);
    }

    public void onSlotFailed(final Round model, final ModeController state, final Slot slot) {
    }

    protected abstract void applySlot(Round model, ModeController state, Slot slot);

    public boolean acceptsSlot(final Round model, final Slot slot) {
        // By default a slot is accepted exactly when the tracker's canRemove allows it.
        return model.getState().getTracker().canRemove(slot);
    }

    public boolean allowsRemoval(final Round model, final Slot slot) {
        // No removals are allowed unless a subclass permits them, so clicks on blank slots change
        // nothing by default.
        return false;
    }

    public abstract int getRemaining();

    protected void notifyClicks(final Round model, final int value) {
        model.notifyClicks(value);
    }

    protected void notifyMisses(final Round model, final int value) {
        model.notifyMisses(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttach(final Task model) {
        this.onRoundStart((Round) model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStatusChanged(final Task model, final Status newStatus) {
        this.onRoundFinished((Round) model, newStatus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResult(final Task model, final Attempt state, final Object key, final int value) {
        this.applyScore((Round) model, state, key, value);
    }

    protected Status resolveStatus(final Round model, final Problem current) {
        // A problem is solved only when the tracker holds as many characters as the word and its
        // text matches the source character by character; the base rule never returns FAIL.
        if (model.getWordLength() == model.getState().getTracker().size()) {
            final String source = model.getStage().current().getSource();
            final StringBuilder text = model.getState().getTracker().getText();
            for (int i = 0; i < source.length(); i++) {
                if (text.charAt(i) != source.charAt(i)) {
                    return Status.NONE;
                }
            }
            return Status.SUCCESS;
        }
        return Status.NONE;
    }

    /**
     * Handle stage finished.
     *
     * @param model the model
     * @return the status
     */
    protected boolean isStageDone(final Round model) {
        // The stage ends when the deck reports that it is exhausted.
        return model.getStage().isExhausted();
    }

    public EndReason getEndReason() {
        return this.endReason;
    }

    @Override
    protected Status evaluate(final Task model) {
        return this.resolveStatus((Round) model);
    }

    /**
     * Round calls this only after isStageDone is true, and the base rule then always reports
     * SUCCESS.
     */
    protected Status resolveStatus(final Round model) {
        return Status.SUCCESS;
    }
}
