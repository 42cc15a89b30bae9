/*
 * Reports whether events arrived in each timer period: notifyEvent counts under the object's lock,
 * and run, called by the timer every period after start, reads and zeroes that count and notifies
 * observers only when the active state flips.
 */
package net.evterel.util;

import java.util.Timer;
import java.util.TimerTask;

public class EventMonitor extends TimerTask implements Observable<EventMonitor> {

	private int _cpt = 0;
	private boolean _active = false;
	private long _period;
	private Timer _timer;
	private ObserverManager<EventMonitor> _obsManager = new ObserverManager<EventMonitor>();

	public EventMonitor(long period) {
		super();
		_period = period;
		_timer = new Timer();
	}

	public void notifyEvent() {
		synchronized(this) {
			_cpt++;
		}
	}

	/**
	 * A TimerTask can be scheduled only once, so calling start a second time throws.
	 */
	public void start() {
		_timer.scheduleAtFixedRate(this, _period, _period);
	}
	
	@Override
	public void run() {
		boolean state;
		synchronized(this) {
			state = (_cpt != 0);
			_cpt = 0;
		}
		if (state != _active) {
			_active = state;
			_obsManager.notify(this);
		}
	}

	public boolean isActive() {
		return _active;
	}
	
	public Timer getTimer() {
		return _timer;
	}
	
	public void dispose() {
		_timer.cancel();
	}

	@Override
	public ObserverManager<EventMonitor> getObserverManager() {
		return _obsManager;
	}
}
