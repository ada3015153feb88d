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
    private int penalty = 2;
    private int hitsInRow;
    private int startLength;
    private int twice(int x) {
        return 2 * x;
    }
    @Override
    protected void onTick(float v) {
        elapsed += v;
    }

    @Override
    protected void onRoundStart(Round g) {
        super.onRoundStart(g);
    }

    @Override
    protected void onRoundFinished(Round g, Status status) {
        if
        (
                status == Status.SUCCESS &&
                g.getStage().countMarked() == 0
        ) {
            ModeController m = g.getCurrent();
            dispatch(g, m, LOCK, m.getScore());
        }
    }

    @Override
    public void onSlotInserted(Round g, ModeController m, Slot from, Slot to) {
        super.onSlotInserted(g, m, from, to);
        // hitsInRow keeps counting past 10, so the bonus is not granted again until onSlotRemoved
        // sets it back to 0.
        ++hitsInRow;
        // The tenth move in a row without a reset grants extra time once.
        if (hitsInRow == 10) {
            totalTime = totalTime + penalty;
        }
    }

    @Override
    protected void resetFor(Round g, Problem p) {
        super.resetFor(g, p);
        // Two clicks per character, as in pair mode.
        clicksLeft = twice(p.length());
        elapsed = 0f;
        // The time budget equals the normalized length: "ab c" gives 4.
        totalTime = p.getNormalized().length();
        hitsInRow = 0;
        startLength = g.getCurrent().getScore() ;
    }

    @Override
    protected void recordMoves(Round g, Problem p, Status status) {
        super.recordMoves(g, p, status);
        if (status != Status.SUCCESS) {
            return;
        }
        // Scores the same way as ClassicMode: double for a full solve, single for a partial one.
        ModeController m = g.getCurrent();
        Object type;
        int score;
        if (p.isValid(true)) {
            type = NONE_KEY;
            score = p.length() * 10 * 2;
        } else {
            if (!p.isValid(false)) {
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
    protected Status resolveStatus(Round g) {
        // The round fails once any outcome is recorded in the deck, since that sets the dirty
        // flag, and succeeds once a clean deck is used up.
        return
                g.getStage().isDirty()
                        ? Status.FAIL
                        : g.getStage().isExhausted() ? Status.SUCCESS : Status.NONE;
    }

    @Override
    protected Status resolveStatus(Round g, Problem prob) {
        Status status = super.resolveStatus(g, prob);
        if (status == Status.NONE) {
            // Time is checked first, so when time and clicks run out together the reason is
            // TIME_OUT.
            if (getRemainingTime(g) <= 0f) {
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
    public void onSlotFailed(Round g, ModeController m, Slot slot) {
        // Selecting any slot but the first sends -5 against that slot.
        if (slot.getIndex() > 0) {
            dispatch(g, m, slot, -5);
        }
    }

    @Override
    public void onSlotRemoved(Round g, ModeController m, Slot slot) {
        super.onSlotRemoved(g, m, slot);
        // A reset ends the streak and makes the ten-move bonus available again.
        hitsInRow = 0;
    }

    @Override
    protected boolean isStageDone(Round g) {
        return true;
    }

    public float getRemainingTime(Round g) {
        // Can go negative. resolveStatus treats any value at or below zero as a time-out.
        return totalTime - elapsed;
    }

    public int getClicksLeft() {
        return clicksLeft;
    }

    @Override
    protected void onAttach(Task task) {
        onRoundStart((Round) task);
    }

    @Override
    public void applySlot(Round g, ModeController m, Slot slot) {
        // Every cleared slot costs a click, blank or not, down to 0. At 0, notifyClicks is not
        // called.
        int current = clicksLeft;
        int newVal = Math.max(0, current - 1);
        if (newVal == current) return;
        clicksLeft = newVal;
        notifyClicks(g, newVal);
    }

    @Override
    protected Status evaluate(Task task) {
        return resolveStatus((Round) task);
    }
}
