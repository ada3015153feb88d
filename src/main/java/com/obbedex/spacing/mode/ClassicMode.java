package com.obbedex.spacing.mode;

import com.obbedex.spacing.DebugLog;
import com.obbedex.spacing.model.EndReason;
import com.obbedex.spacing.model.ModeController;
import com.obbedex.spacing.model.Problem;
import com.obbedex.spacing.model.Rule;
import com.obbedex.spacing.model.Round;
import com.obbedex.spacing.model.Slot;
import com.obbedex.spacing.model.SpacedText;
import com.obbedex.spacing.model.WordDeck;
import com.obbedex.timing.Status;
import com.obbedex.timing.Task;

public class ClassicMode extends Rule {

    private int backsLeft;

    @Override
    public int getLimit(Round g, int stage) {
        WordDeck deck = g.getStage();
        int total = deck.getSize();
        int correct = deck.countMarked();
        if (correct <= 1) {
            return 3;
        }
        if (correct > total / 2) {
            return 1;
        }
        return 2;
    }

    @Override
    public void attach(Task task) {
        attachRound((Round) task);
    }

    @Override
    protected void onRoundFinished(Round g, Status status) {
        // LOCK with the current score is sent only for a success while no problem in the deck is
        // answered yet.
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
    protected void resetFor(Round g, Problem p) {
        super.resetFor(g, p);
        // The budget is one back per character of the problem.
        backsLeft = p.length();
    }

    @Override
    protected void recordMoves(Round g, Problem p, Status status) {
        super.recordMoves(g, p, status);
        if (status != Status.SUCCESS) {
            return;
        }
        ModeController m = g.getCurrent();
        Object type;
        int score;
        // A full solve scores double: length 4 gives 80 with NONE_KEY, a partial solve gives 40
        // with ANY, and anything else sends nothing.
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
    public boolean acceptsSlot(Round g, Slot slot) {
        // Null, dots and blanks never count as filled before.
        if (slot == null || slot.isDot()|| slot.isBlank()) {
            return false;
        }
        SpacedText word = g.getState().getTracker();
        int ix = word.indexOf(slot);
        // True only when the previous slot is non-blank. The first slot is always false.
        return ix > 0 && !word.getSlot(ix - 1).isBlank();
    }

    @Override
    public int getRemaining() {
        return getBacksLeft();
    }

    @Override
    protected Status resolveStatus(Round g, Problem prob) {
        Status status = super.resolveStatus(g, prob);
        // Fails only below zero, so a problem of length n allows n blank clearings and fails on
        // the next one.
        if (status == Status.NONE && backsLeft < 0) {
            DebugLog.log("Back click limit is exceeded.");
            setEndReason(EndReason.BACK_EXEEDED);
            return Status.FAIL;
        }
        return status;
    }

    @Override
    protected void onStatusChanged(Task task, Status status) {
        onRoundFinished((Round) task, status);
    }

    @Override
    public boolean allowsRemoval(Round g, Slot slot) {
        return slot != null && (slot.isBlank());
    }

    public int getBacksLeft() {
        return backsLeft;
    }

    public void attachRound(Round g) {
        super.attach(g);
    }

    @Override
    protected void applySlot(Round g, ModeController m, Slot slot) {
        // Only clearing a blank costs a back.
        if (!slot.isBlank()) return;
        int current = backsLeft;
        int newVal = Math.max(-1, current - 1);
        // The floor is -1, so once there, no further change or notifyMisses call happens.
        if (newVal == current) return;
        backsLeft = newVal;
        notifyMisses(g, newVal);
    }
}
