/*
 * Keeps a used count and a fixed limit, and on request derives a cap from them that is never
 * larger than the maximum passed to updateCap.
 */
package com.obbedex.spacing.counter;

import com.obbedex.spacing.model.Round;
import com.obbedex.spacing.model.Slot;
import com.obbedex.timing.Handler;

public class Allowance extends Handler<Round, Slot> {

    private int limit;
    private int used;
    /**
     * Zero until updateCap first runs.
     */
    private int cap;

    public Allowance(int limit) {
        this.limit = limit;
    }

    public int getUsed() {
        return used;
    }
    public void setUsed(int used) {
        this.used = used;
    }
    public void updateCap(Round round, int max) {
        // With used 3, limit 10 and max 5, cap is min(13, 5) = 5.
        cap = Math.min(used + limit, max);

    }
}
