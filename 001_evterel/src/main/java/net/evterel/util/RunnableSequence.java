/*
 * Runs the set's runnables one after another on the calling thread.
 */
package net.evterel.util;

public class RunnableSequence extends ARunnableSet {

	public RunnableSequence() {
		super();
	}

	public void run() {
		for (Runnable subRunnable : getRunList()) {
			subRunnable.run();
		}
	}
}
