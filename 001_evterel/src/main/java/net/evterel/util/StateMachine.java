/*
 * Holds a current state and a table mapping each start state to its events and their target
 * states. runTransition follows one entry and notifies the observers registered through
 * getObserverManager. Transitions are declared with addTransition, and because the table uses
 * Hashtable, states and events cannot be null.
 */
package net.evterel.util;

import java.util.Hashtable;
import java.util.Set;

/**
 * 
 * <div>
 * ((
 *  Comme in dit, cette classe permette de ralliser une machine d'√©tats,
 *  pour le faire il faut ajouter les transitions possibles grace √  la 
 *  function <u>addTransition</u>. 
 *))
 * </div>
 * 
 * @param <ST>
 *  Tipos de los estados
 * @param <ET>
 *  Tipos de las transiciones 
 */
public class StateMachine <ST,ET> implements Observable<StateMachine<ST,ET>>
{
	private ET _lastEvent;
	private ST _state;
	private Hashtable<ST, Hashtable<ET, ST>> _transitions;
	private ObserverManager<StateMachine<ST, ET>> _obsManager=new ObserverManager<StateMachine<ST,ET>>();
	
	public StateMachine(ST cState)
	{
		super();
		_state=cState;
		_transitions=new Hashtable<ST, Hashtable<ET,ST>>();
	}
	
	public ET getLastEvent()
  {
    return _lastEvent;
  }

  public boolean isTransitionAllowed(ET cEvent)
	{
		boolean cRes=false;
		Hashtable<ET, ST> allTransSt=_transitions.get(_state);
		if (allTransSt!=null)
		{
			cRes=allTransSt.get(cEvent)!=null;
		}
		return cRes;
	}
	
	public Iterable<ET> getAllowedTransition()
	{
	  Set<ET> cRes=null;
	  Hashtable<ET, ST> allTransSt=_transitions.get(_state);
    if (allTransSt!=null)
    {
      // Returns the live key set of the current state's table, or null when the state has no
      // outgoing transitions.
      cRes=allTransSt.keySet();
    }
    return cRes;	  
	}
	
	public boolean runTransition(ET cEvent)
	{
		boolean cRes=false;
		Hashtable<ET, ST> allTransSt=_transitions.get(_state);
		if (allTransSt!=null)
		{
			ST nState=allTransSt.get(cEvent);
			if (nState!=null)
			{
				_state=nState;
				_lastEvent=cEvent;
				// State and last event are set before notifying, so observers read the new values.
				_obsManager.notify(this);
				cRes=true;
			}
		}
		else
		{
			// A state with no transitions at all counts as terminal and is logged, while an event
			// unknown to a non-terminal state returns false without logging.
			App.get().log().warn("CStateMachine in terminal state recieved event: "
				+cEvent+" [state="+_state+"]");
		}
		return cRes;
	}
	
	public void addTransition(ST cStartState, ET cEvent, ST cEndState)
	{
		Hashtable<ET, ST> allTransSt=_transitions.get(cStartState);
		if (allTransSt==null)
		{
			allTransSt=new Hashtable<ET, ST>();
			_transitions.put(cStartState, allTransSt);
		}
		// A second call with the same start state and event replaces the earlier target.
		allTransSt.put(cEvent, cEndState);
	}

  public ST getState()
  {
    return _state;
  }

  public ObserverManager<StateMachine<ST,ET>> getObserverManager()
  {
    return _obsManager;
  }

}
