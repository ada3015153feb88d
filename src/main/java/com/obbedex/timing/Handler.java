/*
 * An empty abstract generic base, parameterized by a Task subtype and a second type R.
 */
package com.obbedex.timing;

public abstract class Handler<T extends Task, R> {

}
