package com.obbedex.timing;

/**
 * Marks what a tool can drop onto.
 */
public interface DropTarget {
}
