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
			// The lock is held through the callbacks. An observer that adds or removes on this
			// thread during notify modifies the Vector mid-iteration, which throws
			// ConcurrentModificationException.
			for (Observer<T> obs : _observers) {
				obs.observableChanged(obj);
			}
		}
	}
}
