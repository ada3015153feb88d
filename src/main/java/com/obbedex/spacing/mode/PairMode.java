/*
 * Two-player rules: turns alternate between the round's previous and next controllers, and each
 * problem gets a click budget of twice its length. applySlot spends one click on every slot,
 * whatever its symbol, and resolveStatus fails an unresolved problem once the budget is spent. No
 * score or lock is added on top of the base rule.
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

public class PairMode extends Rule {

    private int clicksLeft;

    @Override
    public ModeController pickMode(Round round, ModeController controller) {
        // Alternates players. Any controller other than the first hands over to the first.
        return
                controller == round.getPrevious()
                        ? round.getNext()
                        : round.getPrevious()
                ;
    }

    @Override
    protected void onRoundFinished(Round round, Status status) {
    }

    @Override
    protected void resetFor(Round round, Problem problem) {
        super.resetFor(round, problem);
        // A length-5 problem allows 10 slots; after the tenth, clicksLeft is 0 and the next check
        // ends it as CLICK_EXEEDED.
        clicksLeft = 2 * problem.length();
    }

    @Override
    protected void recordMoves(Round round, Problem problem, Status status) {
        super.recordMoves(round, problem, status);
    }

    @Override
    public int getRemaining() {
        return getClicksLeft();
    }

    @Override
    protected Status resolveStatus(Round round, Problem prob) {
        Status status = super.resolveStatus(round, prob);
        if (status == Status.NONE && clicksLeft <= 0) {
            DebugLog.log("Click limit is exceeded.");
            setEndReason(EndReason.CLICK_EXEEDED);
            return Status.FAIL;
        }
        return status;
    }

    @Override
    protected void onStatusChanged(Task task, Status status) {
        // Forwards every status change, though onRoundFinished does nothing in this rule.
        onRoundFinished((Round) task, status);
    }

    public int getClicksLeft() {
        return clicksLeft;
    }

    @Override
    protected void applySlot(Round round, ModeController controller, Slot slot) {
        int current = clicksLeft;
        int newVal  = Math.max(0, current - 1);
        // At 0 the count stays put and notifyClicks is not repeated.
        if (newVal == current) return;
        clicksLeft = newVal;
        notifyClicks(round, newVal);
    }
}
