package net.evterel.sched;

/**
 * La classe pouvant être utilisé pour se rendre sur une tick et attendre jusqu'à ce tick. Leur réglage doit être fait depuis une autre classe, via setNextTick().
 * @see Sequencer
 **/
public class Clock {

	/**
	 * A negative tick means nothing is scheduled, so waitTick() waits until it is notified.
	 */
	private long _tickTime=-1;
	private boolean _tickChanged;

	public Clock() {
	}

	public void waitTick() throws InterruptedException {
		synchronized (this) {
			do {
				// Cleared before each wait so that a setNextTick() during the wait makes the loop
				// re-read the new tick.
				_tickChanged = false;
				long remain = _tickTime - System.currentTimeMillis();
				if (remain > 0)
					this.wait(remain,0);
				else {
					// A past, non-negative tick returns at once without waiting.
					if (_tickTime < 0)
						this.wait();
				}
			} while (_tickChanged);
		}
	}

	public void setNextTick(long tick) {
		synchronized (this) {
			_tickTime = tick;
			_tickChanged = true;
			this.notifyAll();
		}

	}

	public void cancelWait() {
		synchronized (this) {
			this.notifyAll();
		}
	}
}
