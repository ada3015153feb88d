/*
 * Keeps the spaced-text tracker for a round and loads each new problem into it when Round
 * announces the change; the start and result hooks are empty here.
 */
package com.obbedex.spacing.model;

import com.obbedex.timing.Component;
import com.obbedex.timing.Status;

public class RoundController extends Component {

    private SpacedText tracker = new SpacedText();

    public SpacedText getTracker() {
        return this.tracker;
    }

    public void onStart(final Round model) {
    }

    public void onAnswer(final Round model, final Problem next) {
        this.tracker.setWord(next);
    }

    protected void onResult(final Round model, final Problem prev, final Status result) {
    }
}
