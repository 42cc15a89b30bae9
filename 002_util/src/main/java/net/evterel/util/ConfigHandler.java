package net.evterel.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Utility class holding a single convenient {@link java.util.Properties}
 * map for the configuration of the application. After a successfull load
 * it contains all properties set in the configuration file, and those who
 * were overloaded by the arguments.
 * Check {@link #load()}.
 **/
public class ConfigHandler
{
	/**
	 * Uninitialized constructor; You may set
	 * a default configuration set with {@link #setDefault(Properties)}
	 * and a checker with {@link #setChecker(ConfigChecker)}
	 **/
	public ConfigHandler()
	{}

	/**
	 * Complete constructor.
	 * @param defaultConfig default values of the properties.
	 * @param filePath file to load.
	 * @param args table containing args from invoking the application 
	 * 				(need to be "-prop_name value").
	 * @param checker checker used to validate the properties.
	 **/
	public ConfigHandler(Properties defaultConfig, String filePath, 
									String[] args, ConfigChecker checker)
	{
		setDefault(defaultConfig);
		setFilePath(filePath);
		setArgs(args);
		setChecker(checker);
	}
		
	/**
	 * Load parameters from a file, then from application args, and finally 
	 * check if properties stored in ConfigHandler are valid.
	 * @return a bitmap to consider returned status; This bitmap is the
	 * bitwise combination of all values returned by checker, or 0 if
	 * no checker is set.
	 **/
	public int load()
	{
		if (defaultConfig==null)
		{
			// With no defaults set, system properties become the fallback for lookups but are not
			// copied in as keys.
			config=new Properties(System.getProperties());
		}else{
			config=new Properties(defaultConfig);
		}
		if (filePath != null)
		{
			try (FileInputStream in=new FileInputStream(filePath))
			{
				// File values override defaults; arguments applied below override both.
				config.load(in);
			}catch (IOException e){ 
				Logger.getSLogger("net.evterel.util").warn
				(
					"Can't load rcfile : "+e
				); 
			}
		}
		if (cmdArgs != null)
		{
			for (int i=0; i<cmdArgs.length; i++)
			{
				// A trailing flag with no value is ignored, and a token without "-" is skipped
				// alone. For example {"-port","80","x","-v"} sets only port=80.
				if (cmdArgs[i].startsWith("-")&&(i+1 < cmdArgs.length))
				{
					config.setProperty(cmdArgs[i].substring(1),cmdArgs[i+1]);
					i++; // We handled two indexes, so we skip.
				}
			}
		}
		if (checker != null)
		{
			// The checker sees file and argument keys only, not fallback defaults.
			return checker.check(config);
		}
		return 0;
	}

	/**
	 * @return the configuration.
	 **/
	public Properties get()
	{
		return config;
	}
	
	/**
	 * Set default values, or replace them with anothers;
	 **/
	public void setDefault(Properties defaultConfig)
	{
		this.defaultConfig=defaultConfig;
	}
	
	/**
	 * Set a checker used to validate the properties set in ConfigHandler.
	 **/
	public void setChecker(ConfigChecker checker)
	{
		this.checker=checker;
	}
	
	/**
	 * Set args used to customize properties set in ConfigHandler; 
	 * args shall be of following format: [-prop_name value]+ .
	 **/
	public void setArgs(String[] cmdArgs)
	{
		this.cmdArgs=cmdArgs;
	}

	/**
	 * Set a file to load for parameters customization.
	 **/
	public void setFilePath(String filePath)
	{
		if (filePath == null)
		{
			// A null path leaves any earlier path unchanged.
			return;
		}
		if (filePath.startsWith("~"))
		{
			// "~/app.rc" becomes the user.home value followed by "/app.rc".
			this.filePath=
				System.getProperty("user.home")+filePath.substring(1);
		}else{
			this.filePath=filePath;
		}
	}

	private Properties defaultConfig=null;
	/**
	 * Stays null until load() runs.
	 */
	Properties config=null;
	private ConfigChecker checker=null;
	private String[] cmdArgs=null;
	private String filePath=null;

}
