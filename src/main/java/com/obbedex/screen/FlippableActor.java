package com.obbedex.screen;

/**
 * Marks an AnimatedActor that is not drawn while it flips.
 */
public interface FlippableActor {
}
