package net.evterel.util;

import java.util.Properties;

/**
 * Checks a configuration; results are bit masks, 0 when all is well.
 */
public interface ConfigChecker {

	public int check(Properties config);
	public int checkProperty(String key, String value);
}
