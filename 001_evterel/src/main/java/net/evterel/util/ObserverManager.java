package net.evterel.util;

import java.util.Vector;

/**
 * Observers kept in registration order, without duplicates.
 */
public class ObserverManager<T> {

	private Vector<Observer<T>> _observers = new Vector<Observer<T>>();

	/**
	 * Add observer
	 * @param observer Observer to be added
	 * @return true if and only if the observer was actually added;
	 */
	public boolean add(Observer<T> observer) {
		boolean result = false;
		synchronized(_observers) {
			if (!_observers.contains(observer)) {
				_observers.add(observer);
				result = true;
			}
		}
		return result;
	};

	/**
	 * Remove observer
	 * @param observer Observer to be removed
	 * @return true if and only if the observer was actually removed;
	 */
	public boolean remove(Observer<T> observer) {
		boolean result = false;
		synchronized(_observers) {
			if (_observers.contains(observer)) {
				_observers.remove(observer);
				result = true;
			}
		}
		return result;
	};

	public void notify(T obj) {
		synchronized (_observers) {
			// The lock is held through the callbacks. A copy is iterated, so an observer may add or
			// remove on this thread during notify; the change counts from the next notify.
			for (Observer<T> obs : new Vector<Observer<T>>(_observers)) {
				obs.observableChanged(obj);
			}
		}
	}
}
