package net.evterel.util;

/**
 * Hands each error to both handlers, first then next.
 */
public class ChainedErrHandler implements ErrorHandler {

	private ErrorHandler _first;
	private ErrorHandler _next;

	public ChainedErrHandler(ErrorHandler first, ErrorHandler next) {
		_first = first;
		_next = next;
	}

	public void handle(Error err) {
		_first.handle(err);
		_next.handle(err);
	}

	public boolean checkOnly() {
		return _first.checkOnly() | _next.checkOnly();
	}

	/**
	 * Both handlers are reset, whichever had errors.
	 */
	public boolean checkAndReset() {
		return _first.checkAndReset() | _next.checkAndReset();
	}
}
