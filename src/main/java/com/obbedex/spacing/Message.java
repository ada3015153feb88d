/*
 * Names the game events that GameScreen.playSound maps to sounds.
 */
package com.obbedex.spacing;

public enum Message {
    BUTTON_CLICK, SPACE, BACK, INVALID,
    GOOD, BAD, SUCCESS, FAIL
}
