/*
 * An empty abstract base; the protected constructor means only subclasses can be created.
 */
package com.obbedex.timing;

public abstract class Component {

    protected Component() {
        super();
    }
}
