/*
 * An ArrayList of boxed Integer values that adds only the two usual parent constructors.
 */
package com.obbedex.timing;

import java.util.ArrayList;

/**
 * List of integers.
 */
public class IntList extends ArrayList<Integer>{

    public IntList() {
        super();
    }

    public IntList(int initialCapacity) {
        super(initialCapacity);
    }
}
