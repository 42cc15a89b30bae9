package net.evterel.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Utility class for creating custom checkers by repeatedly calling 
 * {@link #checkProperty} overridden method. Extend
 * it to make your custom {@link ConfigChecker}.
 **/
public abstract class AbstractConfigChecker implements ConfigChecker
{
	/**
	 * Called once for each key of properties to be checked; Do not add or 
	 * remove properties to the Config object else this will result in
	 * unkown results. You can however edit its values.
	 * @param key Key of property to check.
	 * @param value Value of property to check.
	 * @return a mask for the given property;
	 **/
	public int checkProperty(String key, String value)
	{
		// do nothing stub;
		return 1;
	}

	/**
	 * @see net.evterel.util.ConfigChecker#check
	 **/
	public int check(Properties config)
	{
		int rc=0;
		// keys() lists only entries stored directly in this Properties; values reached through a
		// defaults table are not checked.
		Enumeration eProp=config.keys();
		while (eProp.hasMoreElements())
		{
			// Every key must be a String, or the cast throws ClassCastException.
			String key=(String)eProp.nextElement();
			// The results are OR-ed, so an empty config returns 0, and the default stub yields 1
			// once any key exists.
			rc|=checkProperty(key,config.getProperty(key));
		}
		return rc;
	}
}
