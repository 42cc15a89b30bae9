/*
 * Decouples producers from handlers through a queue: handle only enqueues, and the thread made by
 * start takes items in order and passes each to the registered handlers until the stop item
 * arrives or the thread is interrupted.
 */
package net.evterel.util;

import java.util.concurrent.LinkedBlockingQueue;

public class Hub<T> implements Runnable, Handler<T> {

	private HandlerList<T> _handlers;
	private LinkedBlockingQueue<T> _fifo;
	private String _name;
	private T _stopObject = null;
	// Queued by stop() when no stop object is set, since the queue can't hold null.
	private static final Object NO_STOP_OBJECT = new Object();
	
	public Hub(String name) {
		super();
		_name = name;
		_handlers = new HandlerList<T>();
		_fifo = new LinkedBlockingQueue<T>();
	}

	public void start() {
		Thread th = new Thread(this, ""+getClass()+"-"+_name);
		th.start();
	}
	
	public void handle(T evt) {
		_fifo.add(evt);
	}

	public void setStopObject(T stopObject) {
		_stopObject = stopObject;
	}
	
	public void add(Handler<T> h) {
		_handlers.add(h);
	}

	public void remove(Handler<T> h) {
		_handlers.remove(h);
	}

	public void stop() {
		handle(_stopObject != null ? _stopObject : (T) NO_STOP_OBJECT);
	}
	
	public void run() {
		T obj;
		try {
			do {
				obj = _fifo.take();
				// A stop object, once set, is dispatched to the handlers before the loop ends; the
				// private marker used otherwise never reaches them.
				if (obj == NO_STOP_OBJECT)
					break;
				_handlers.handle(obj);
			} while (obj != null && obj != _stopObject);
		} catch (InterruptedException e) {
			App.get().log().warn("Hub "+_name+" interrupted: "+e);
		}
	}
}
