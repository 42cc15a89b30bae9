package net.evterel.util;

/**
 * Runnable whose parameters are set from a query string such as "a=1&b".
 */
public interface Command extends Runnable {

	public void setParameters(String queryString);
}
