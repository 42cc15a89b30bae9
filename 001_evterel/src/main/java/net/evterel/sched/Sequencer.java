package net.evterel.sched;

import net.evterel.util.SortedList;

/**
 * Un Sequencer offre une planification de tâches à effectuer en spécifiant l'horaire à laquelle il faut l'effectuer. Il faut lui passer un ou plusieurs objet(s) "Schedulable".
 *
 **/
public class Sequencer implements Runnable {
	private boolean _run;
	private SortedList<Schedulable> _tQueue = new SortedList<Schedulable>();
	private Clock _clock = new Clock();

	public Sequencer() {
	}

	public void run() {
		_run = true;
		try {
			while (_run) {
				Schedulable s = null;
				synchronized (this) {
					if (!_tQueue.isEmpty()) {
						s = _tQueue.head();
						// Arms the clock for the earliest item, or -1 to wait until something is
						// scheduled.
						_clock.setNextTick(s.getTrigTime());
					} else
						_clock.setNextTick(-1);
				}
				_clock.waitTick();
				synchronized (this) {
					// Pops the current head, which may differ from s if the queue changed during
					// the wait, only once it is due; otherwise the loop arms the clock again.
					s = _tQueue.head();
					if (s != null && s.getTrigTime() <= System.currentTimeMillis())
						_tQueue.popHead();
					else
						s = null;
				}
				if (s != null) {
					long ot = s.getTrigTime();
					s.run();
					// A periodic item advanced its own time, so it is queued again; one-shot items
					// are dropped here.
					if (s.getTrigTime() != ot) // Invoke only if the 
											// schedulers changed the time
											// itself
						schedule(s);
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		synchronized(this)
		{
			_run = false;
			// Wakes a pending waitTick() so the loop can see _run set to false.
			_clock.cancelWait();
		}
	}

	public void schedule(Schedulable s) {
		synchronized (this) {
			_tQueue.add(s);
			// Only a new earliest item needs to move the armed tick.
			if (_tQueue.head() == s)
				_clock.setNextTick(s.getTrigTime());
		}
	}

	public Schedulable schedule(long ts, long period, Runnable r) {
		Schedulable s=new Schedulable(ts, period, r);
		schedule(s);
		return s;
	}

	public Schedulable schedule(long ts, Runnable r) {
		return schedule(ts, 0, r);
	}

	public void unschedule(Schedulable s) {
		synchronized (this) {
			boolean wasFirst = (_tQueue.head() == s);
			_tQueue.remove(s);
			// Only removing the head changes the armed tick.
			if (wasFirst)
				_clock.cancelWait();
		}
	}
}
