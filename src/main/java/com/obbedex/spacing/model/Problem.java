/*
 * One puzzle word, built from JSON with its whitespace collapsed to single spaces, plus the
 * per-attempt result that Round and Rule fill in: score, end reason, moves and retries.
 */
package com.obbedex.spacing.model;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.obbedex.timing.DateFormats;

public class Problem {

    private String source;

    private String normalized;

    private int score;

    private boolean answered;

    private EndReason endReason = EndReason.NONE;

    private Array<Integer> moves;

    private int retries;

    private int index;

    public Problem(final JsonValue src) {
        if (src != null) {
            this.source = src.getString("source").replaceAll("\\s+", " ").trim();
            // length() is the number of characters that normalize removes from the source; a null
            // JsonValue leaves both strings null, so length() would throw.
            this.normalized = DateFormats.normalize(this.source);
        }

    }

    public int getScore() {
        return this.score;
    }

    void setScore(final int score) {
        this.score = score;
    }

    void setMoves(final Array<Integer> moves) {
        this.moves = moves;
    }

    void setEndReason(final EndReason reason) {
        // Recording an end reason also marks the problem answered.
        this.answered = true;
        this.endReason = reason;
    }

    public boolean isValid(final boolean sequenceCheck) {
        // The problem is invalid when no moves were recorded, any retry was used, or the move
        // count differs from length(). With sequenceCheck, the slot indices must also strictly
        // increase, so [2, 5, 9] passes and [2, 2, 5] fails.
        if (this.moves == null || this.retries != 0 || this.moves.size != this.length()) {
            return false;
        }

        if (sequenceCheck) {
            for (int i = 0; i < this.moves.size - 1; i++) {
                if (this.moves.get(i) >= this.moves.get(i + 1)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gets the source.
     *
     * @return the source
     */
    public String getSource() {
        return this.source;
    }

    public String getNormalized() {
        return this.normalized;
    }

    public int length() {
        return this.source.length() - this.normalized.length();
    }

    public boolean isAnswered() {
        return this.answered;
    }

    public EndReason getEndReason() {
        return this.endReason;
    }

    void reset() {
        // A score of -1 marks a problem that has not been scored since reset.
        this.score = -1;
        this.answered = false;
        this.endReason = EndReason.NONE;
        this.moves = null;
        this.retries = 0;
    }

    public int getIndex() {
        return this.index;
    }

    void setIndex(final int index) {
        this.index = index;
    }

    void addRetry() {
        this.retries++;
    }
}
