/*
 * Base for a unit of work whose update does nothing unless overridden.
 */
package com.obbedex.screen;

public abstract class Step {
   public void update() {}
}
