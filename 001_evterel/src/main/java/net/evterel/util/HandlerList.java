package net.evterel.util;

import java.util.Iterator;
import java.util.Vector;

/**
 * Forwards each event to every registered handler, in insertion order.
 */
public class HandlerList<T> implements Handler<T> {

	private Vector<Handler<T>> handlerList;
	
	public HandlerList() {
		super();
		handlerList = new Vector<Handler<T>>();
	}

	public void add(Handler<T> h) {
		synchronized(handlerList) {
			handlerList.add(h);
		}
	}

	public void remove(Handler<T> h) {
		synchronized(handlerList) {
			handlerList.remove(h);
		}
	}

	public void handle(T evt) {
		// The lock is held through dispatch, so add or remove from another thread waits until all
		// handlers have run. A copy is iterated, so a handler may add or remove on this thread.
		synchronized(handlerList) {
			Iterator<Handler<T>> ite = new Vector<Handler<T>>(handlerList).iterator();
			Handler h;
			while(ite.hasNext()) {
				h = ite.next();
				h.handle(evt);
			}
		}
	}
}
