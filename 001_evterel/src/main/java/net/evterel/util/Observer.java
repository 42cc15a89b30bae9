/*
 * Callback invoked with the changed object when an observable notifies.
 */
package net.evterel.util;

public interface Observer<T> {

	public void observableChanged(T obs);
}
