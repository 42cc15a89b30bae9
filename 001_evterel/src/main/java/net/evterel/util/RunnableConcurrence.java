/*
 * Runs every runnable of the set on its own thread, starting them in list order, and when built
 * with join waits for all of them to finish.
 */
package net.evterel.util;

import java.util.Vector;

public class RunnableConcurrence extends ARunnableSet {

	private String _name;
	private boolean _join;
	
	public RunnableConcurrence(String name, boolean join) {
		super();
		_name = name;
		_join = join;
	}

	public void run() {
		Vector<Runnable> v = getRunList();
		EThread[] ta = new EThread[v.size()];
		String threadName;
		Runnable runnable;
		for (int i = 0; i < ta.length; i++) {
			runnable = v.elementAt(i);
			threadName = ""+getClass()+"/"+_name+":"+i+"/"+runnable.getClass();
			ta[i] = new EThread(threadName, runnable);
			ta[i].start();
		}
		if (_join) {
			for (int i = 0; i < ta.length; i++) {
				try {
					ta[i].join();
				} catch (InterruptedException e) {
					App.get().log().warn("Wait for end of "+ta[i].getName()+" interrupted.");
				}
			}
		}
	}
}
