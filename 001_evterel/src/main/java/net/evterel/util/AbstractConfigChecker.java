/*
 * Checks every property of a configuration by OR-ing the codes from checkProperty, so the result
 * is zero only if every call returned zero.
 */
package net.evterel.util;

import java.util.Enumeration;
import java.util.Properties;

public abstract class AbstractConfigChecker implements ConfigChecker
{

	/* (non-Javadoc)
	 * @see net.evterel.util.ConfigChecker#checkProperty(java.lang.String, java.lang.String)
	 */
	public int checkProperty(String key, String data)
	{
		// By default each property yields 1, so any non-empty configuration fails unless this is
		// overridden.
		return 1;
	}

	/* (non-Javadoc)
	 * @see net.evterel.util.ConfigChecker#check(java.util.Properties)
	 */
	public int check(Properties configProps)
	{
		Enumeration keyList=configProps.keys();
		int errors=0;
		while (keyList.hasMoreElements()) {
			String key=(String)keyList.nextElement();
			errors|=checkProperty(key, configProps.getProperty(key));
		}
		return errors;
	}

}
