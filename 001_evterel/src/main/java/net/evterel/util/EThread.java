package net.evterel.util;

import java.util.Iterator;
import java.util.Vector;

/**
 * Thread that stays listed as active from start until its run ends, so App.exit can interrupt it.
 * Also holds the monitor helpers used by the package.
 */
public class EThread extends Thread {

	private static Vector<EThread> _activeThreads = new Vector<EThread>();

	public EThread(String name, Runnable r) {
		super(r, name);
	}

	public void start() {
		_activeThreads.add(this);
		super.start();
	}

	public void run() {
		try {
			super.run();
		} finally {
			_activeThreads.remove(this);
		}
	}

	/**
	 * Iterates over a copy, so threads may end while it is read.
	 */
	public static Iterator<EThread> getActiveThreads() {
		return new Vector<EThread>(_activeThreads).iterator();
	}

	public boolean isCurrentThread() {
		return Thread.currentThread() == this;
	}

	public static void doWait(Object o) throws InterruptedException {
		synchronized(o) {
			o.wait();
		}
	}

	/**
	 * @return false when the timeout passed with no wake-up; a timeout of 0 waits without limit.
	 */
	public static boolean doWait(Object o, long timeout) throws InterruptedException {
		long start = System.currentTimeMillis();
		synchronized(o) {
			o.wait(timeout);
		}
		return timeout == 0 || System.currentTimeMillis() - start < timeout;
	}

	/**
	 * Wakes every waiter: callers keep several kinds of waiters on one monitor.
	 */
	public static void doNotify(Object o) {
		doNotifyAll(o);
	}

	public static void doNotifyAll(Object o) {
		synchronized(o) {
			o.notifyAll();
		}
	}
}
