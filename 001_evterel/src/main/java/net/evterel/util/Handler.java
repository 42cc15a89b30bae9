/*
 * Defines the single callback through which objects receive dispatched events.
 */
package net.evterel.util;

public interface Handler<T> {

	public void handle(T evt);
}
