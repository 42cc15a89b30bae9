package net.evterel.sched;

/**
 * Une partie à exécuter planifié, pouvant se reprogrammer elle-même, contenant une partie Runnable.
 * @see Sequencer
 **/
public class Schedulable implements Runnable, Comparable<Schedulable> {
	private long _trigTime = 0;
	private Runnable _toRun;
	private long _period = 0;

	/**
	 * Crée un Schedulable qui n'est pas reprogrammable.
	 * @param trigTime timestamp à laquelle le Schedulable doit s'exécuter
	 * @param runnable la partie à exécuter
	 **/
	public Schedulable(long trigTime, Runnable runnable) {
		_trigTime = trigTime;
		_toRun = runnable;
	}
	/**
	 * Crée un Schedulable avec une période. A la fin de l'exécution d'une itération, il sera replanifié pour être exécuté après un intervalle de la durée spécifiée à partir de la date précédente.
	 * @param trigTime timestamp à laquelle le Schedulable doit s'exécuter la première fois
	 * @param period l'intervalle de temps entre 2 exécutions
	 * @param runnable la partie à exécuter
	 **/
	public Schedulable(long trigTime, long period, Runnable runnable) {
		_trigTime = trigTime;
		_toRun = runnable;
		_period = period;
	}

	/**
	 * Orders by trigger time, so the earliest item becomes the head of the Sequencer queue.
	 */
	public int compareTo(Schedulable s) {
		return Long.compare(_trigTime, s._trigTime);
	}

	/**
	 * Only periodic items advance their time, and only after the run; the Sequencer re-queues an
	 * item only if this time changed. Example: trigTime 1000, period 250 gives 1250.
	 */
	public void run() {
		_toRun.run();
		if (_period > 0)
			_trigTime += _period;
	}

	public long getPeriod() {
		return _period;
	}

	public long getTrigTime() {
		return _trigTime;
	}
}
