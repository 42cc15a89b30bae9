/*
 * Logging interface with five levels, from debug to fatal.
 */
package net.evterel.util;

public interface SLogger {

	public void debug(Object obj);
	public void info(Object obj);
	public void warn(Object obj);
	public void error(Object obj);
	public void fatal(Object obj);
}
