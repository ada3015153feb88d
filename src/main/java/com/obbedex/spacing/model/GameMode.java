/*
 * Game modes; each one selects a result screen and a scoring object.
 */
package com.obbedex.spacing.model;

public enum GameMode {
    CLASSIC, SURVIVAL, PAIR
}
