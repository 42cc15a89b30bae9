package net.evterel.util;

import java.util.Vector;

/**
 * Test handler that keeps every error it is handed.
 */
class RecordingErrHandler implements ErrorHandler {

	Vector<Error> _errors = new Vector<Error>();

	public void handle(Error err) {
		_errors.add(err);
	}

	public boolean checkOnly() {
		return !_errors.isEmpty();
	}

	public boolean checkAndReset() {
		boolean err = checkOnly();
		_errors.clear();
		return err;
	}
}
