package com.obbedex.timing;

/**
 * Two modes, BASIC and ADVANCED, with no fields or behaviour attached.
 */
public enum Mode {
    BASIC,
    ADVANCED
}
