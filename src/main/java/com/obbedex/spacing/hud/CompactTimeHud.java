/*
 * Reuses the timer, best and score layer unchanged, adding only a constructor that hands the play
 * screen to it.
 */
package com.obbedex.spacing.hud;

import com.obbedex.spacing.board.PlayScreen;

public class CompactTimeHud extends TimeHud {

    private static final String TAG = "c";

    public CompactTimeHud(PlayScreen context) {
        super(context);
    }
}
