/*
 * Collects Runnables in insertion order through Add, and subclasses decide in run() how the list
 * is executed.
 */
package net.evterel.util;

import java.util.Vector;

public abstract class ARunnableSet implements Runnable {
	private Vector<Runnable> _runList;

	public ARunnableSet()
	{
		_runList=new Vector<Runnable>();
	}
	public void Add(Runnable r)
	{
		_runList.add(r);
	}
	protected Vector<Runnable> getRunList() {
		return _runList;
	}

	abstract public void run();
}
