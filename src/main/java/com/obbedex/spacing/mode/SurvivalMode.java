/*
 * Timed survival rules: each problem gets a time budget equal to its normalized text length and a
 * click budget of twice its length, and fails when either runs out, time checked first. onTick
 * accumulates elapsed time, ten inserts in a row add bonusTime once, and a removal restarts that
 * streak. Round status comes from the deck alone through evaluate: any recorded outcome fails the
 * round, and a clean, exhausted deck succeeds. Scoring matches the classic rule, plus a 5-point
 * penalty for failed slots past the first position.
 */
package com.obbedex.spacing.mode;

import com.obbedex.spacing.DebugLog;
import com.obbedex.spacing.model.EndReason;
import com.obbedex.spacing.model.ModeController;
import com.obbedex.spacing.model.Problem;
import com.obbedex.spacing.model.Rule;
import com.obbedex.spacing.model.Round;
import com.obbedex.spacing.model.Slot;
import com.obbedex.timing.Status;
import com.obbedex.timing.Task;

public class SurvivalMode extends Rule {

    private static final String TAG = "c";

    private float elapsed;
    private int clicksLeft;
    private float totalTime;
    /**
     * Added to totalTime when the insert streak reaches 10.
     */
    private int bonusTime = 2;
    private int hitsInRow;
    private int startScore;
    private int twice(int x) {
        return 2 * x;
    }
    @Override
    protected void onTick(float delta) {
        // Only resetFor sets this back to 0, once per problem.
        elapsed += delta;
    }

    @Override
    protected void onRoundStart(Round round) {
        super.onRoundStart(round);
    }

    @Override
    protected void onRoundFinished(Round round, Status status) {
        if
        (
                status == Status.SUCCESS &&
                round.getStage().countMarked() == 0
        ) {
            ModeController controller = round.getCurrent();
            dispatch(round, controller, LOCK, controller.getScore());
        }
    }

    @Override
    public void onSlotInserted(Round round, ModeController controller, Slot from, Slot to) {
        super.onSlotInserted(round, controller, from, to);
        // hitsInRow keeps counting past 10, so the bonus is not granted again until onSlotRemoved
        // sets it back to 0.
        ++hitsInRow;
        // The tenth move in a row without a reset grants extra time once.
        if (hitsInRow == 10) {
            totalTime = totalTime + bonusTime;
        }
    }

    @Override
    protected void resetFor(Round round, Problem problem) {
        super.resetFor(round, problem);
        // A problem of length 6 whose normalized text has 8 characters starts with 12 clicks and a
        // time budget of 8.
        clicksLeft = twice(problem.length());
        elapsed = 0f;
        totalTime = problem.getNormalized().length();
        hitsInRow = 0;
        // Captures the current controller's score at the start of each problem.
        startScore = round.getCurrent().getScore() ;
    }

    @Override
    protected void recordMoves(Round round, Problem problem, Status status) {
        super.recordMoves(round, problem, status);
        if (status != Status.SUCCESS) {
            return;
        }
        ModeController controller = round.getCurrent();
        Object type;
        int score;
        // Same scoring as classic: length times 20 under NONE_KEY when isValid(true), else length
        // times 10 under ANY when isValid(false).
        if (problem.isValid(true)) {
            type = NONE_KEY;
            score = problem.length() * 10 * 2;
        } else {
            if (!problem.isValid(false)) {
                return;
            }
            type = ANY;
            score = problem.length() * 10;
        }
        dispatch(round, controller, type, score);
    }

    @Override
    public int getRemaining() {
        return getClicksLeft();
    }

    @Override
    protected Status resolveStatus(Round round) {
        // The round fails once any outcome is recorded in the deck, since that sets the dirty
        // flag, and succeeds once a clean deck is used up.
        return
                round.getStage().isDirty()
                        ? Status.FAIL
                        : round.getStage().isExhausted() ? Status.SUCCESS : Status.NONE;
    }

    @Override
    protected Status resolveStatus(Round round, Problem prob) {
        Status status = super.resolveStatus(round, prob);
        if (status == Status.NONE) {
            // When time and clicks are both out, the end reason is TIME_OUT, since time is checked
            // first.
            if (getRemainingTime(round) <= 0f) {
                status = Status.FAIL;
                DebugLog.log("Time Out");
                setEndReason(EndReason.TIME_OUT);
            } else if (clicksLeft <= 0) {
                DebugLog.log("Click limit is exceeded.");
                setEndReason(EndReason.CLICK_EXEEDED);
                status = Status.FAIL;
            }
        }
        return status;
    }

    @Override
    protected void onStatusChanged(Task task, Status status) {
        onRoundFinished((Round) task, status);
    }

    @Override
    public void onSlotFailed(Round round, ModeController controller, Slot slot) {
        // The slot itself is the dispatch key; a failure on the first slot, or on an unplaced slot
        // with index -1, costs nothing.
        if (slot.getIndex() > 0) {
            dispatch(round, controller, slot, -5);
        }
    }

    @Override
    public void onSlotRemoved(Round round, ModeController controller, Slot slot) {
        super.onSlotRemoved(round, controller, slot);
        hitsInRow = 0;
    }

    @Override
    protected boolean isStageDone(Round round) {
        // Reports every stage as done.
        return true;
    }

    public float getRemainingTime(Round round) {
        // Can go negative. resolveStatus treats any value at or below zero as a time-out.
        return totalTime - elapsed;
    }

    public int getClicksLeft() {
        return clicksLeft;
    }

    @Override
    protected void onAttach(Task task) {
        // Attaching a task runs the round-start hook, which casts the task to Round.
        onRoundStart((Round) task);
    }

    @Override
    public void applySlot(Round round, ModeController controller, Slot slot) {
        // Every cleared slot costs a click, blank or not, down to 0. At 0, notifyClicks is not
        // called.
        int current = clicksLeft;
        int newVal = Math.max(0, current - 1);
        if (newVal == current) return;
        clicksLeft = newVal;
        notifyClicks(round, newVal);
    }

    @Override
    protected Status evaluate(Task task) {
        // Uses the single-argument resolveStatus, so the round status depends only on the deck's
        // dirty and exhausted flags.
        return resolveStatus((Round) task);
    }
}
