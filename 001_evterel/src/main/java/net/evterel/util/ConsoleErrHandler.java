package net.evterel.util;

/**
 * Prints to System.err each error whose level ordinal is at most maxElevLevel (0: fatal only, 2:
 * warnings too). Every handled error counts for the checks.
 */
public class ConsoleErrHandler implements ErrorHandler {

	private int _maxElevLevel;
	private int _errCount = 0;

	public ConsoleErrHandler(int maxElevLevel) {
		_maxElevLevel = maxElevLevel;
	}

	public void handle(Error err) {
		_errCount++;
		if (err.getLevel().ordinal() <= _maxElevLevel) {
			System.err.println(err.getLevel()+": "+err.getMessage());
		}
	}

	public boolean checkOnly() {
		return _errCount > 0;
	}

	public boolean checkAndReset() {
		boolean err = checkOnly();
		_errCount = 0;
		return err;
	}
}
