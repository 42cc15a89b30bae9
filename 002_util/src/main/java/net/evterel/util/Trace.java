package net.evterel.util;

import java.io.PrintStream;

/**
 * Trace utility class.
 **/
public class Trace
{
	/**
	 * Static message formating method.
	 * Format a given message and outputs it to default stream.
	 * @param message string to add to formated data.
	 **/
	public static void time(String message)
	{
		// Each line is the current time in epoch milliseconds, a colon, then the message.
		out.println
		(
			""+System.currentTimeMillis()+":"+message
		);
	}
	
	private Trace(){}
	
	private static PrintStream out=System.out;
}
