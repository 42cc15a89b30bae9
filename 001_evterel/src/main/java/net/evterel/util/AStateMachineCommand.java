/*
 * Wraps a command in state machine transitions. run fires the start event and runs oRun only if
 * the machine accepts it. It then fires the ok or ko event, depending on whether the error handler
 * recorded errors, and reports each outcome as an event.
 */
package net.evterel.util;

public abstract class AStateMachineCommand
<TMachineSt, TMachineEv, TEv extends Event>
implements Runnable
{
	private StateMachine<TMachineSt, TMachineEv> _stateMachine;
	private EventProducer<TEv> _evProducer;
	private ErrorHandler _errHandler;
	private Handler<TEv> _evHandler;
	private TMachineEv _startEv, _okEv, _koEv;

	public AStateMachineCommand(
			StateMachine<TMachineSt, TMachineEv> stateMachine,
			Handler<TEv> evHandler,
			EventProducer<TEv> evProducer,
			ErrorHandler errHandler,
			TMachineEv startEv,
			TMachineEv okEv,
			TMachineEv koEv)
	{
		_stateMachine = stateMachine;
		_evHandler = evHandler;
		_evProducer = evProducer;
		_errHandler = errHandler;
		_startEv=startEv;
		_okEv=okEv;
		_koEv=koEv;
	}
	public abstract void oRun();
	
	public void run()
	{
		if (_stateMachine.runTransition(_startEv)) {
			// Errors left over from earlier work are cleared here with only a warning, so the
			// check after oRun counts only this command's errors.
			if (_errHandler.checkAndReset())
				App.get().log().warn("Err handler unchecked before commande start !");
			TEv ev = _evProducer.newEvent("CmdStart", Event.ELevel.DEBUG);
			ev.addArg(_startEv);
			_evHandler.handle(ev);
			oRun();
			boolean ok=!_errHandler.checkAndReset();
			// The closing transition is skipped only when the start event equals both the ok event
			// and the ko event.
			if (!_startEv.equals(_okEv) || !_startEv.equals(_koEv))
				_stateMachine.runTransition(ok?_okEv:_koEv);
			ev = _evProducer.newEvent(ok?"CmdDone":"CmdFailed",
					ok?Event.ELevel.INFO:Event.ELevel.ERROR);
			ev.addArg(_startEv);
			_evHandler.handle(ev);
		} else { // Transition refusée
			TEv ev = _evProducer.newEvent("CmdRefused", Event.ELevel.WARNING);
			ev.addArg(_startEv);
			_evHandler.handle(ev);
		}
	}
	
	protected ErrorHandler getErrHandler()
	{
		return _errHandler;
	}
}
