package net.evterel.util;

import java.util.Vector;

/**
 * Error reported to an ErrorHandler: a message, a level, an optional exception and arguments, such
 * as the path or program that failed. Shadows java.lang.Error inside this package.
 */
public class Error {

	public enum ELevel {FATAL, ERR, WARN};

	private String _msg;
	private ELevel _level;
	private Exception _exception;
	private Vector<Object> _args = new Vector<Object>();

	public Error(String msg, ELevel level) {
		this(msg, level, null);
	}

	public Error(String msg, ELevel level, Exception e) {
		_msg = msg;
		_level = level;
		_exception = e;
	}

	public void addArg(Object arg) {
		_args.add(arg);
	}

	/**
	 * The message followed by its arguments, separated by spaces.
	 */
	public String getMessage() {
		return withArgs(_msg, _args);
	}

	/**
	 * Also gives Event.toString().
	 */
	static String withArgs(String msg, Vector<Object> args) {
		StringBuffer sb = new StringBuffer(msg);
		for (Object arg : args) {
			sb.append(' ').append(arg);
		}
		return sb.toString();
	}

	public ELevel getLevel() {
		return _level;
	}

	public Exception getException() {
		return _exception;
	}
}
