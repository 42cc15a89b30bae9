/*
 * Defines a factory that builds an event from a message and level.
 */
package net.evterel.util;

public interface EventProducer<T extends Event> {

	public T newEvent(String msg, Event.ELevel level);
}
