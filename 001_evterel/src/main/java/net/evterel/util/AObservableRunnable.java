/*
 * Runs subclass work through oRun() while tracking a READY, RUNNING, ENDED or EXCEPTION state and
 * notifying registered observers at each change. A thrown Exception is kept for getException() and
 * reported to the error handler as a FATAL error.
 */
package net.evterel.util;

public abstract class AObservableRunnable
implements Runnable, Observable<AObservableRunnable>
{
	public enum EState
	{
		READY,
		RUNNING,
		ENDED,
		EXCEPTION
	};
	private EState _state;
	private Exception _exception = null;
	private ObserverManager<AObservableRunnable> _obsManager=new ObserverManager<AObservableRunnable>();
	private ErrorHandler _errHandler;

	public AObservableRunnable()
	{
		_state=EState.READY;
		// The handler is taken from App at construction, so App.init must have run first;
		// setErrorHandler can replace it later.
		_errHandler = App.get().getErrHandler();
	}
	public abstract void oRun();

	public void run()
	{
		_state=EState.RUNNING;
		_obsManager.notify(this);
		try{
			oRun();
			_state=EState.ENDED;
			_obsManager.notify(this);
		} catch(Exception e) {
			_exception = e;
			_state=EState.EXCEPTION;
			_obsManager.notify(this);
			Error err=new Error(""+AObservableRunnable.class+".ex", Error.ELevel.FATAL, e);
			_errHandler.handle(err);
		}
	}

	// Accesseurs et mutateurs /////////////////////////////////////
	public Exception getException()
	{
		return _exception;
	}
	public EState getState()
	{
		return _state;
	}
	
	public ObserverManager<AObservableRunnable> getObserverManager()
	{
		return _obsManager;
	}
	protected ErrorHandler getErrHandler()
	{
		return _errHandler;
	}
	public void setErrorHandler(ErrorHandler eh)
	{
		_errHandler=eh;
	}

}
