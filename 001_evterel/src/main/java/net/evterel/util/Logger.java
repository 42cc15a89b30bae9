package net.evterel.util;

import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;

/**
 * SLogger that writes every instance to the shared java.util.logging logger "net.evterel.util".
 */
public class Logger implements SLogger {

	private java.util.logging.Logger _logger;
	
	/**
	 * Create a new Logger using System.getProperties()
	 * @param name: name/prefix of logger (currently unused)
	 */
	public static SLogger getSLogger(String name) {
		return getSLogger(name, System.getProperties());
	}

	/**
	 * Create a new Logger
	 * @param name: name/prefix of logger (currently unused)
	 * @param prop: properties for configuration of logger (currently unused)
	 */
	public static SLogger getSLogger(String name, Properties prop) {
		return (new Logger(name, prop));
	}

	public void debug(Object obj) {
		// Debug maps to FINER, below the default INFO threshold. It shows only because this logger
		// is set to ALL and init installs an ALL console handler.
		_logger.log(Level.FINER, ""+obj);
	}
	public void info(Object obj) {
		_logger.log(Level.INFO, ""+obj);
	}
	public void warn(Object obj) {
		_logger.log(Level.WARNING, ""+obj);
	}
	public void error(Object obj) {
		_logger.log(Level.SEVERE, ""+obj);
	}
	public void fatal(Object obj) {
		// There is no level above SEVERE, so fatal is SEVERE with a "FATAL:" prefix.
		_logger.log(Level.SEVERE, "FATAL:"+obj);
	}

	public Logger(String name, Properties prop) {
		super();
		_logger = java.util.logging.Logger.getLogger("net.evterel.util");
		_logger.setLevel(Level.ALL);
	}

	/**
	 * Replaces every root handler with one console handler at ALL that uses LogFormatter. Calling
	 * it twice still leaves one handler.
	 */
	public static void init() {
		java.util.logging.Logger rootLogger = java.util.logging.Logger.getLogger("");
		// remove default handlers
		for (java.util.logging.Handler h : rootLogger.getHandlers()) {
			rootLogger.removeHandler(h);
		}
		ConsoleHandler ch = new ConsoleHandler();
		ch.setLevel(Level.ALL);
		ch.setFormatter(new LogFormatter());
		rootLogger.addHandler(ch);
	}
}
