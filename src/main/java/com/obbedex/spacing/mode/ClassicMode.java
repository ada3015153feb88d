/*
 * Classic rules for a round: the score a solved problem earns, which slots may take or lose a
 * space, and a budget of blank-slot moves per problem. resetFor sets the budget to the problem
 * length, and applySlot spends it only on blank slots. resolveStatus fails the problem once the
 * budget is overdrawn. Scores and the end-of-round lock go out through dispatch on the round's
 * current controller.
 */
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

    /**
     * Returns 3 while at most one deck word is answered, 1 once more than half are, else 2; with 5
     * words, 3 answered gives 1 since 3 > 5/2 = 2, and 2 answered gives 2.
     */
    @Override
    public int getLimit(Round round, int score) {
        WordDeck deck = round.getStage();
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
    protected void onRoundFinished(Round round, Status status) {
        // Sends LOCK with the controller's score only when the round succeeds with no deck word
        // marked answered.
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
    protected void resetFor(Round round, Problem problem) {
        super.resetFor(round, problem);
        backsLeft = problem.length();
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
        // A length-6 problem earns 120 under NONE_KEY when isValid(true), else 60 under ANY when
        // isValid(false), else nothing.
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
    public boolean acceptsSlot(Round round, Slot slot) {
        // A slot qualifies only if it holds a non-blank, non-dot symbol, sits in the tracked text
        // past its first position, and follows a non-blank slot; a slot missing from the text gets
        // index -1 and also fails.
        if (slot == null || slot.isDot()|| slot.isBlank()) {
            return false;
        }
        SpacedText word = round.getState().getTracker();
        int ix = word.indexOf(slot);
        return ix > 0 && !word.getSlot(ix - 1).isBlank();
    }

    @Override
    public int getRemaining() {
        return getBacksLeft();
    }

    @Override
    protected Status resolveStatus(Round round, Problem prob) {
        Status status = super.resolveStatus(round, prob);
        // With length 4 the budget starts at 4; the fifth blank slot drops it to -1, and the next
        // check ends the problem as BACK_EXEEDED.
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
    public boolean allowsRemoval(Round round, Slot slot) {
        return slot != null && (slot.isBlank());
    }

    public int getBacksLeft() {
        return backsLeft;
    }

    public void attachRound(Round round) {
        super.attach(round);
    }

    @Override
    protected void applySlot(Round round, ModeController controller, Slot slot) {
        if (!slot.isBlank()) return;
        int current = backsLeft;
        int newVal = Math.max(-1, current - 1);
        // The floor is -1, so once there, no further change or notifyMisses call happens.
        if (newVal == current) return;
        backsLeft = newVal;
        notifyMisses(round, newVal);
    }
}
