package com.obbedex.spacing.mode;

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
    private int penalty = 2;
    private int hitsInRow;
    private int startLength;
    private int twice(int x) {
        return 2 * x;
    }
    @Override
    protected void addElapsed(float v) {
        elapsed += v;
    }

    @Override
    protected void setUp(Round g) {
        super.setUp(g);
    }

    @Override
    protected void dispatchStatus(Round g, Status status) {
        if
        (
                status == Status.SUCCESS &&
                g.getDeck().countMarked() == 0
        ) {
            ModeController m = g.getCurrentPane();
            dispatch(g, m, LOCK, m.getScore());
        }
    }

    @Override
    public void onMove(Round g, ModeController m, Slot from, Slot to) {
        super.onMove(g, m, from, to);
        // hitsInRow keeps counting past 10, so the bonus is not granted again until onSlotReset
        // sets it back to 0.
        ++hitsInRow;
        // The tenth move in a row without a reset grants extra time once.
        if (hitsInRow == 10) {
            totalTime = totalTime + penalty;
        }
    }

    @Override
    protected void onProblemStart(Round g, Problem p) {
        super.onProblemStart(g, p);
        // Two clicks per character, as in pair mode.
        clicksLeft = twice(p.length());
        elapsed = 0f;
        // The time budget equals the normalized length: "ab c" gives 4.
        totalTime = p.getNormalized().length();
        hitsInRow = 0;
        startLength = g.getCurrentPane().getScore() ;
    }

    @Override
    protected void onAnswer(Round g, Problem p, Status status) {
        super.onAnswer(g, p, status);
        if (status != Status.SUCCESS) {
            return;
        }
        // Scores the same way as ClassicMode: double for a full solve, single for a partial one.
        ModeController m = g.getCurrentPane();
        Object type;
        int score;
        if (p.isSolved(true)) {
            type = NONE_KEY;
            score = p.length() * 10 * 2;
        } else {
            if (!p.isSolved(false)) {
                return;
            }
            type = ANY;
            score = p.length() * 10;
        }
        dispatch(g, m, type, score);
    }

    @Override
    public int getRemaining() {
        return getClicksLeft();
    }

    @Override
    protected Status checkStatus(Round g) {
        // The round fails once any outcome is recorded in the deck, since that sets the dirty
        // flag.
        return
                g.getDeck().isDirty()
                        ? Status.FAIL
                        : Status.NONE;
    }

    @Override
    protected Status checkProblem(Round g, Problem prob) {
        Status status = super.checkProblem(g, prob);
        if (status == Status.NONE) {
            // Time is checked first, so when time and clicks run out together the reason is
            // TIME_OUT.
            if (getRemainingTime(g) <= 0f) {
                status = Status.FAIL;
                log("Time Out");
                setEndReason(EndReason.TIME_OUT);
            } else if (clicksLeft <= 0) {
                log("Click limit is exceeded.");
                setEndReason(EndReason.CLICK_EXEEDED);
                status = Status.FAIL;
            }
        }
        return status;
    }

    @Override
    protected void handleStatus(Task task, Status status) {
        dispatchStatus((Round) task, status);
    }

    @Override
    public void onSlotSelected(Round g, ModeController m, Slot slot) {
        // Selecting any slot but the first sends -5 against that slot.
        if (slot.getIndex() > 0) {
            dispatch(g, m, slot, -5);
        }
    }

    @Override
    public void onSlotReset(Round g, ModeController m, Slot slot) {
        super.onSlotReset(g, m, slot);
        // A reset ends the streak and makes the ten-move bonus available again.
        hitsInRow = 0;
    }

    @Override
    protected boolean isTimed(Round g) {
        return true;
    }

    public float getRemainingTime(Round g) {
        // Can go negative. checkProblem treats any value at or below zero as a time-out.
        return totalTime - elapsed;
    }

    public int getClicksLeft() {
        return clicksLeft;
    }

    @Override
    protected void setUpTask(Task task) {
        setUp((Round) task);
    }

    @Override
    public void onSlotCleared(Round g, ModeController m, Slot slot) {
        // Every cleared slot costs a click, blank or not, down to 0. At 0, onClicksChanged is not
        // called.
        int current = clicksLeft;
        int newVal = Math.max(0, current - 1);
        if (newVal == current) return;
        clicksLeft = newVal;
        onClicksChanged(g, newVal);
    }

    @Override
    protected Status checkTaskStatus(Task task) {
        return checkStatus((Round) task);
    }
}
