/*
 * Singleton logging facade whose four level methods accept a tag and text but do nothing with
 * them; the constructor fixes enabled to false.
 */
package com.Alnolio.wepost.util;

public class Logger {
	
	private static Logger instance = null;
	
	private final boolean enabled; 
	
	public static Logger getInstance()	{
		if (null == instance)	{
			instance = new Logger();
		}
		return instance;
	}

	public Logger()	{
		enabled = false;
	}

	
	public void verbose(String tag, String text)	{
	}
	
	
	public void debug(String tag, String text)	{
	}
	
	
	public void info(String tag, String text)	{
	}
	
	
	public void error(String tag, String text)	{
	}
}
