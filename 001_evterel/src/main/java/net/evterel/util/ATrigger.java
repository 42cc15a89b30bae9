/*
 * Handles data by running its Runnable only when the subclass's match accepts it; with no
 * Runnable, run does nothing.
 */
package net.evterel.util;

public abstract class ATrigger<T>
implements Handler<T>, Runnable
{
	private Runnable _toRun;

	protected ATrigger()
	{
		_toRun=null;
	}
	public ATrigger(Runnable runnable)
	{
		_toRun=runnable;
	}
	public void handle(T data)
	{
		if (match(data)) {
			run();
		}
	}
	public void run()
	{
		if (_toRun!=null)
		  _toRun.run();
	}
	abstract protected boolean match(T data);
}
