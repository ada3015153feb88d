package com.obbedex.spacing.model;

/** The possible ways a problem can end. */
public enum EndReason {
    /** No end reason recorded. */
    NONE,
    /** The player used too many back actions. */
    BACK_EXEEDED,
    /** The player clicked too many times. */
    CLICK_EXEEDED,
    /** The time ran out. */
    TIME_OUT
}
