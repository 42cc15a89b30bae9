package net.evterel.util;

import java.util.Vector;

/**
 * Event with a message, a level and arguments; toString gives the message followed by its
 * arguments, which EventCounter matches on.
 */
public class Event {

	public enum ELevel {DEBUG, INFO, WARNING, ERROR};

	private String _msg;
	private ELevel _level;
	private Vector<Object> _args = new Vector<Object>();

	public Event(String msg, ELevel level) {
		_msg = msg;
		_level = level;
	}

	public void addArg(Object arg) {
		_args.add(arg);
	}

	public String toString() {
		return Error.withArgs(_msg, _args);
	}
}
