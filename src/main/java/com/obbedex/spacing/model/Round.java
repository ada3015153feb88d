/*
 * Runs one round. begin wires in the round controller, scoring rule, player controllers and word
 * deck. clickSlot then sends each slot click through the rule to insert, remove or fail, and
 * computeStatus settles each problem and advances the deck until the rule reports the stage done.
 * The tracker text lives in the RoundController, while scores go to the ModeController held as
 * current, which the rule may swap after a failed click. At the end, onStatusChanged reports the
 * result to the controller that started the round, and under the PairMode rule to the next one as
 * well.
 */
package com.obbedex.spacing.model;

import com.obbedex.spacing.mode.PairMode;
import com.obbedex.timing.Attempt;
import com.obbedex.timing.Mode;
import com.obbedex.timing.Status;
import com.obbedex.timing.Task;

import java.lang.ref.WeakReference;

/**
 * A round of play: takes problems from a word deck, applies slot clicks
 * through the rule and reports every change to a weakly held listener.
 */
public class Round extends Task {

    /**
     * Interface for receiving round change notifications.
     */
    public interface Listener extends Task.CompletionListener {

        void onProblemEnd(Round model, Problem problem);

        void onModeChanged(Round model, Problem problem, ModeController before, ModeController after);

        void onProblemChanged(Round model, Problem prev, Problem next);

        void onSlotRemoved(Round model, Problem problem, Slot slot);

        void onSlotInserted(Round model, Problem problem, Slot origin, Slot inserted);

        void onClicksChanged(Round model, WordDeck deck, int clicks);

        void onSlotFailed(Round model, Problem problem, Slot slot);

        void onMissesChanged(Round model, WordDeck deck, int misses);
    }

    private RoundController state;

    /**
     * previous keeps the controller that begin made current, even after pickMode swaps current;
     * next may be null outside pair play.
     */
    private ModeController current, previous, next;

    private Rule scoreRule;

    private GameMode mode;

    private Mode level;

    private WordDeck stage;

    private WeakReference<Listener> listener;

    private int clicks;

    /**
     * Integer.MAX_VALUE means no cap on tracker size; begin resets it, so setMaxMoves only lasts
     * if it is called after begin.
     */
    private int maxMoves = Integer.MAX_VALUE;

    /**
     * Determines whether classic with clicks.
     *
     * @return true, if successful
     */
    public boolean isClassicWithClicks() {
        return this.isActive() && this.mode == GameMode.CLASSIC && this.clicks > 0;
    }

    public void consumeClick() {
        // A click is spent only in an active round with a current problem and at least one click
        // left; the retry it adds makes that problem fail Problem.isValid.
        if (this.isActive()) {
            final Problem problem = this.stage.current();
            if (problem != null && this.clicks > 0) {
                this.clicks--;
                problem.addRetry();
            }
        }
    }

    public Listener getRoundListener() {
        return this.listener != null ? this.listener.get() : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onProgress(final float time, final float delta) {
        if (this.isActive()) {
            this.scoreRule.onTick(delta);
            this.getStatus();
        }
    }

    public void setMaxMoves(final int max) {
        this.maxMoves = max;
    }

    /**
     * Sets the listener, which is held weakly.
     *
     * @param l the listener
     */
    public void setListener(final Listener l) {
        // Only a weak reference is kept, so the caller must hold the listener strongly; once the
        // listener is collected, notifications stop silently and getRoundListener returns null.
        this.listener = l != null ? new WeakReference<>(l) : null;
    }

    /**
     * Stop.
     *
     * @param status the status
     * @return true, if successful
     */
    @Override
    public boolean stop(final Status status) {
        return super.stop(status);
    }

    /**
     * Begins the round unless it is already active.
     *
     * @param state   the state
     * @param mode    the mode
     * @param level   the level
     * @param rule    the rule
     * @param current the current
     * @param next    the next
     * @param stage   the stage
     * @return whether the round is active afterwards
     */
    boolean begin(final RoundController state, final GameMode mode, final Mode level, final Rule rule,
            final ModeController current, final ModeController next, final WordDeck stage) {
        // Returns false without changing anything if a round is already running.
        if (this.isActive()) {
            return false;
        }
        this.state = state;
        this.mode = mode;
        this.level = level;
        this.scoreRule = rule;
        this.current = current;
        this.previous = current;
        this.next = next;
        this.stage = stage;
        this.maxMoves = Integer.MAX_VALUE;
        // Scores are zeroed before the first problem is drawn; resetFor then uses that problem to
        // set the click allowance, and onAnswer loads it into the tracker.
        state.onStart(this);
        rule.onRoundStart(this);
        current.setRound(this);
        if (next != null) {
            next.setRound(this);
        }
        this.handleProblemChange(null, this.stage.advance());
        this.restart();
        return this.isActive();
    }

    /**
     * Click slot.
     *
     * @param slot the slot
     * @return true, if successful
     */
    public boolean clickSlot(final Slot slot) {
        if (this.isActive()) {
            // Every click is added to the rule's history and passed to applySlot before it is
            // known whether it will be accepted.
            this.scoreRule.onSlotAccepted(this, this.current, slot);
            this.current.onReset();
            // Blank slots can only be removed, and the base Rule never allows removal; other slots
            // are inserted or, if refused, count as a failure.
            if (slot.isBlank()) {
                if (this.canRemove(slot)) {
                    this.removeSlot(slot);
                }
            } else if (this.canAccept(slot)) {
                this.insert(slot);
                // A successful insertion returns true straight away and skips the status check
                // below; removals and failures return false.
                return true;
            } else {
                this.fail(slot);
            }

            // Check final state
            this.getStatus();
        }
        return false;
    }

    /**
     * Handle problem change.
     *
     * @param prev the prev
     * @param next the next
     */
    private void handleProblemChange(final Problem prev, final Problem next) {
        // The rule resets first, so its end reason, history and click allowance match the new
        // problem before the tracker and listener see it.
        this.scoreRule.resetFor(this, next);
        this.state.onAnswer(this, next);
        final Listener l = this.listener != null ? this.listener.get() : null;
        if (l != null) {
            l.onProblemChanged(this, prev, next);
        }
    }

    /**
     * Handle problem result.
     *
     * @param prev the problem
     * @param status the status
     */
    private void handleResult(final Problem prev, final Status status) {
        this.scoreRule.recordMoves(this, prev, status);
        this.state.onResult(this, prev, status);
        final Listener l = this.listener != null ? this.listener.get() : null;
        if (l != null) {
            l.onProblemEnd(this, prev);
        }
    }

    /**
     * Insert.
     *
     * @param origin the origin
     */
    private void insert(final Slot origin) {
        final Slot inserted = this.state.getTracker().insertSpace(origin);
        this.scoreRule.onSlotInserted(this, this.current, origin, inserted);
        final Listener l = this.listener != null ? this.listener.get() : null;
        if (l != null) {
            l.onSlotInserted(this, this.stage.current(), origin, inserted);
        }
    }

    /**
     * Removes the slot.
     *
     * @param slot the slot
     */
    private void removeSlot(final Slot slot) {
        this.state.getTracker().removeSlot(slot);
        this.scoreRule.onSlotRemoved(this, this.current, slot);
        final Listener l = this.listener != null ? this.listener.get() : null;
        if (l != null) {
            l.onSlotRemoved(this, this.stage.current(), slot);
        }
    }

    /**
     * Fail.
     *
     * @param slot the slot
     */
    private void fail(final Slot slot) {
        final Listener l = this.listener != null ? this.listener.get() : null;
        this.scoreRule.onSlotFailed(this, this.current, slot);
        if (l != null) {
            l.onSlotFailed(this, this.stage.current(), slot);
        }
        // The rule may hand the turn to another controller after a failure; the listener hears
        // onModeChanged only when the controller actually changes.
        final ModeController before = this.current;
        this.current = this.scoreRule.pickMode(this, before);
        if (this.current != before && l != null) {
            l.onModeChanged(this, this.stage.current(), before, this.current);
        }
    }

    /**
     * Can accept.
     *
     * @param slot the slot
     * @return true, if successful
     */
    boolean canAccept(final Slot slot) {
        // Insertion needs the tracker to be below maxMoves and the rule to accept the slot.
        return this.state.getTracker().size() < this.maxMoves && this.scoreRule.acceptsSlot(this, slot);
    }

    /**
     * Can remove.
     *
     * @param slot the slot
     * @return true, if successful
     */
    boolean canRemove(final Slot slot) {
        return this.scoreRule.allowsRemoval(this, slot);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Status computeStatus() {
        final Problem prev = this.stage.current();
        Status status = this.scoreRule.resolveStatus(this, prev);
        // Only failed problems get an outcome entry in the deck, carrying the rule's end reason.
        if (status == Status.FAIL) {
            this.stage.recordOutcome(prev, this.scoreRule.getEndReason());
        }
        // A null or NONE status leaves the problem open. Otherwise the problem is closed and the
        // deck advanced; when the deck has no next problem, the listener gets no change event.
        if (status != null && status != Status.NONE) {
            this.handleResult(prev, status);
            final Problem next = this.stage.advance();
            if (next != null) {
                this.handleProblemChange(prev, next);
            }
            // A single problem's status never ends the round by itself; the round-level status is
            // returned only once the rule says the stage is done.
            if (this.scoreRule.isStageDone(this)) {
                status = this.scoreRule.resolveStatus(this);
                if (status != Status.NONE) {
                    return status;
                }
            }
        }
        return Status.NONE;
    }

    public RoundController getState() {
        return this.state;
    }

    public ModeController getCurrent() {
        return this.current;
    }

    public ModeController getPrevious() {
        return this.previous;
    }

    public ModeController getNext() {
        return next;
    }

    public GameMode getMode() {
        return this.mode;
    }

    public Mode getLevel() {
        return this.level;
    }

    public Rule getRule() {
        return this.scoreRule;
    }

    public WordDeck getStage() {
        return this.stage;
    }

    public int getWordLength() {
        // Requires a current problem in the deck.
        return this.stage.current().getSource().length();
    }

    public String getRuleName() {
        return this.scoreRule.getName();
    }

    public boolean isTimed() {
        return this.mode == GameMode.SURVIVAL;
    }

    public int getClicks() {
        return this.clicks;
    }

    void setClicks(final int clicks) {
        this.clicks = clicks;
    }

    void notifyMisses(int misses) {
        final Listener l = this.listener != null ? this.listener.get() : null;
        if (l != null) {
            l.onMissesChanged(this, this.stage, misses);
        }
    }

    void notifyClicks(int clicks) {
        final Listener l = this.listener != null ? this.listener.get() : null;
        if (l != null) {
            l.onClicksChanged(this, this.stage, clicks);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Attempt createAttempt() {
        return this.current;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStatusChanged(final Status status) {
        this.scoreRule.onRoundFinished(this, status);
        this.previous.onResult(this, status);
        // Under the PairMode rule both controllers get the result and then share the higher best:
        // bests of 40 and 55 both become 55.
        if (this.scoreRule instanceof PairMode) {
            this.next.onResult(this, status);
            final int best = Math.max(this.previous.getBest(), this.next.getBest());
            this.previous.getPairMode().setBest(best);
            this.next.getPairMode().setBest(best);
        }
        super.onStatusChanged(status);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Listener createCompletionListener() {
        return this.getRoundListener();
    }
}
