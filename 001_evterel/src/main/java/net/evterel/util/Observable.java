/*
 * Gives access to the manager that holds an object's observers.
 */
package net.evterel.util;

public interface Observable<T> {

	public ObserverManager<T> getObserverManager();

}
