package net.evterel.util;

/**
 * Builds the handler that App.getErrHandler(int) chains before the application's handler.
 */
public interface ErrHandlerFactory {

	public ErrorHandler createErrHandler(int maxElevLevel);
}
