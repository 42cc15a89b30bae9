package net.evterel.util;

/**
 * Receives the errors of a component. Both checks return true when errors were handled since the
 * last reset.
 */
public interface ErrorHandler {

	public void handle(Error err);
	public boolean checkOnly();
	public boolean checkAndReset();
}
