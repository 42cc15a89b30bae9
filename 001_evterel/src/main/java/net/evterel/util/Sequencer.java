package net.evterel.util;

import java.util.Hashtable;

/**
 * 
 * <h3>Cat√©gorie :</h3>
 * <b>Synchro</b>
 *
 * ((
 * Questo thread non gira autonomamente ma ha bisogno che un gestito gli 
 * richieda l'esecuzione di un comando. le esecuzioni verranno quindi eseguite 
 * nella stessa sequenza in cui vengono richieste. Viene cos√¨ garantita una buona 
 * sincronizzazione. 
 *))
 */ 
public class Sequencer implements Runnable
{
  /**
   * Worker thread that runs submitted commands one at a time, in the order they are handed over;
   * callers block until their command has run.
   */
  private EThread _thread;
  private boolean _run;
  private Runnable _nextToRun=null;
  Hashtable<Runnable,Boolean> _runStatus;
  private ErrorHandler _errHandler;
  
  public Sequencer(String name)
  {
    super();
    _run=true;
    _runStatus=new Hashtable<Runnable, Boolean>();
    _errHandler=App.get().getErrHandler();
    _thread=new EThread(""+getClass()+"/"+name,this);
    _thread.start();
  }

  public void stop()
  {
    synchronized(this)
    {
      _run=false;
      EThread.doNotifyAll(this);
    }
  }

  public EThread getThread()
  {
    return _thread;
  }

  public void run(Runnable toRun)
  {
    run(toRun,0);
  }
  
  /**
   * ((
   *  Questa funzione richiede l'esecuzione di un comando e ne attende la fine
   *))
   * @param toRun
   * @param timeout
   * @return ((
   *  La funzione restituise false se il tempo di attesa √© superiore a timeout.
   *))
   */
  public boolean run(Runnable toRun,int timeout)
  {
    boolean timeouted=false;
    synchronized(this) {
      // Only one command can be pending. A caller waits until the slot is free. A false return
      // from doWait counts as a timeout, and then the command is never submitted.
      while ((_nextToRun!=null)&&(!timeouted)&&(_run))
      {
        try
        {
          timeouted=!EThread.doWait(this, timeout);
        }
        catch (java.lang.InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      if (!timeouted)
      {
        _nextToRun=toRun;
        _runStatus.put(toRun,false);
      }
      // Wakes the worker so it picks up the new command.
      EThread.doNotify(this);
    }
    if (!timeouted)
    {
      synchronized(this)
      {
        // Waits until the worker marks this command done. stop() also ends the wait, even if the
        // command has not run.
        while ((_runStatus.get(toRun)==false)&&(!timeouted)&&(_run))
        {
          try
          {
            timeouted=! EThread.doWait(this, timeout);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
        }
        // The entry is removed whatever the outcome, so the table holds only commands whose caller
        // is still waiting.
        _runStatus.remove(toRun);
      }
    }
    return !timeouted;
  }


  public void run()
  {
    // The stop flag is read again after each wait. A command picked up just before stop() still
    // runs once.
    boolean run=_run;
    Runnable next;
    while(run)
    {
      synchronized(this)
      {
        while ((_nextToRun==null)&&(_run))
        {
          try
          {
            EThread.doWait(this);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
        }
        run=_run;
        next=_nextToRun;
      }
      if (next!=null)
      {
        try
        {
          next.run();
        }
        catch (Exception e)
        {
          // A throwing command stops the sequencer before the error is reported, so no later
          // command runs.
          stop();
          Error nErr = new Error(""+getClass()+".exc",Error.ELevel.ERR,e);
          nErr.addArg(next);
          _errHandler.handle(nErr);
        }
        synchronized(this)
        {
          _nextToRun=null;
          // A caller that already left has removed its entry, so there is no one to mark done.
          if (_runStatus.get(next)!=null)
          {
            _runStatus.put(next, true);
          }
          EThread.doNotify(this);
        }
      }
    }
  }
  
}
