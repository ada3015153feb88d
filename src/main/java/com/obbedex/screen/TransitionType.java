/*
 * Lists six transition kinds: scale, alpha, and gravity toward each of the four edges.
 */
package com.obbedex.screen;

public enum TransitionType {
    SCALE,
    ALPHA,
    LEFT_GRAVITY,
    RIGHT_GRAVITY,
    TOP_GRAVITY,
    BOTTOM_GRAVITY
}
