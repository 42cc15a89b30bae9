/*
 * Holds the process-wide application context, one instance that each init replaces and get()
 * returns. It owns the logger, the default error handler, the locale, the working directory,
 * per-class singletons and string attributes. Attributes come from -Dkey=value arguments, but when
 * read, environment variables and system properties take precedence, and ${name} references are
 * expanded. exit interrupts other active EThreads before ending the process.
 */
package net.evterel.util;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

public class App {
  private static App _app;
  private Hashtable<Class,Object> _singletons;
  private SLogger _logger;
  private ErrorHandler _errHandler;
  private ErrHandlerFactory _errHandlerFactory;
  private Locale _locale;
  private File _workingDir;
	private Hashtable<String,String> _attributes;

  public static App init(String[] args) {
    if (_app!=null) {
      _app.log().warn("Application reset");
    }
    // A second init builds a fresh App, so values stored in the previous one are lost to later
    // get() calls.
    _app=new App(args);
    _app.setWorkingDir(".");
    return _app;
  }

  public static App init() {
    return init(null);
  }

  private App(String[] args) {
    _singletons=new Hashtable<Class,Object>();
    _attributes=new Hashtable<String,String>();
    if (args!=null) {
      setAttributesFromArgs(args);
    }
    Logger.init();
    _logger=Logger.getSLogger(getClass().getName());
    _logger.info("Application start "+new Date());
    logPackageInfo(App.class);
    _errHandler=new AppLogErrHandler();
    // setLocale logs, so it must come after the logger is created.
    setLocale(Locale.getDefault());
    // The default factory makes console handlers; getErrHandler(int) chains one of them with the
    // application handler.
    _errHandlerFactory=new ErrHandlerFactory()
    {
      public ErrorHandler createErrHandler(int maxElevLevel)
      {
        return new ConsoleErrHandler(maxElevLevel);
      }
    };
  }

  public static App get() {
    return _app;
  }

  public Object getSingleton(Class c)
  {
    return _singletons.get(c);
  }

  public void setSingleton(Class c, Object o)
  {
    // The first registration wins: a later one for the same class is only logged as a warning.
    Object old=_singletons.get(c);
    if (old==null) {
      _singletons.put(c, o);
    } else {
      _logger.warn("Trying to redefined singleton "+c+"["+old+"] with: "+o);
    }
  }
  public void setSingleton(Object o)
  {
    // Keys by the runtime class, so an instance of a subclass is not found under its superclass.
    setSingleton(o.getClass(), o);
  }

  public SLogger log() {
    return _logger;
  }

  public SLogger getLogger(String name) {
    return Logger.getSLogger(name);
  }

  public void logPackageInfo(Class c) {
    Package pack=c.getPackage();
    _logger.info(pack.getName()+" V"+pack.getImplementationVersion());
  }

  public static void TRACE(String s) {
    // Index 0 is getStackTrace and index 1 is TRACE itself, so index 2 is taken as the caller
    // whose name prefixes the message.
    StackTraceElement[] sel=Thread.currentThread().getStackTrace();
    if (sel.length>2) {
      s="TRACE["+sel[2].getClassName()+"."+sel[2].getMethodName()+"():"+sel[2].getLineNumber()+"]: "+s;
    } else {
      s="TRACE:"+s;
    }
    App.get().log().debug(s);
  }

  public ErrorHandler getErrHandler(int maxElevLevel)
  {
    return new ChainedErrHandler(_errHandlerFactory.createErrHandler(maxElevLevel), _errHandler);
  }

  public ErrorHandler getErrHandler(ErrorHandler eh)
  {
    return new ChainedErrHandler(eh, _errHandler);
  }

  public ErrorHandler getErrHandler()
  {
    return _errHandler;
  }

  public void setErrHandlerFactory(ErrHandlerFactory ehf)
  {
    _errHandlerFactory=ehf;
  }

  public void setLocale(Locale locale)
  {
    _locale=locale;
    _logger.info("Set new locale : "+_locale);
  }

  public Locale getLocale()
  {
    return _locale;
  }

  public ResourceBundle getResource(String name)
  {
    return ResourceBundle.getBundle(name, _locale);
  }

  public void setWorkingDir(String relPath)
  {
    try {
      // The path is made canonical; if that fails, the previous directory stays.
      _workingDir=new File(relPath).getCanonicalFile();
      _logger.debug("Working dir changed: "+_workingDir);
    } catch (IOException e) {
      _logger.warn("Can't change working directory: "+e+". Keeping current one: "+_workingDir);
    }
  }

  public File getWorkingDir()
  {
    return _workingDir;
	}

	public File getFile(String name)
	{
		File out = new File(name);
		// Relative names resolve against the application's working directory rather than the
		// process's current directory.
		if(!out.isAbsolute())
		{
			out = new File(_workingDir, name); 
		}
		return out;
	}

  public void exit(int status)
  {
    Iterator<EThread> it=EThread.getActiveThreads();
    while (it.hasNext()) {
      EThread trd=it.next();
      // The calling thread is skipped so that it goes on to System.exit.
      if (!trd.isCurrentThread()) {
        log().warn("Thread "+trd.getName()+" still active, Aborting");
        trd.interrupt();
      }
    }
    _singletons=null;
    System.exit(status);
  }

	public void exit()
	{
		exit(0);
	}

  public static long getTimestamp()
  {
    return System.currentTimeMillis();
  }

  public void setAttribute(String key, String val)
  {
		_attributes.put(key, val);
	}

  /**
   * Sets the value only if no attribute is stored under this key; environment variables and system
   * properties are not consulted.
   */
  public void setUnsetAttribute(String key, String val) {
		if (_attributes.get(key)==null) {
			_attributes.put(key, val);
		}
	}

	public String getAttribute(String key) {
		// Lookup order is environment variable, then system property, then stored attribute; the
		// first non-null value wins and is then expanded.
		String val=System.getenv(key);
		if (val==null) {
			val=System.getProperty(key);
		}
		if (val==null) {
			val=_attributes.get(key);
		}
		if (val!=null)
			val=expandFromAttributes(val);
		return val;
	}

	private final static int EES_TEXT=0;
	private final static int EES_VB=1;
	private final static int EES_VNAME=2;
	private final static char EE_VB1='$';
	private final static char EE_VB2='{';
	private final static char EE_VE='}';

	/**
	 * Example with HOME=/h: "${HOME}/x" gives "/h/x". An unknown name expands to an empty string,
	 * and names resolve through getAttribute, so nested references expand too.
	 */
	public String expandFromAttributes(String val)
	{
		StringBuffer buff=new StringBuffer(val.length());
		int state=EES_TEXT;
		StringBuffer varName=new StringBuffer();
		for (int i=0; i<val.length(); i++) {
			char ch=val.charAt(i);
			switch (state) {
				case EES_TEXT:
					if (ch==EE_VB1) {
						state=EES_VB;
					} else {	
						buff.append(ch);
					}
					break;
				case EES_VB:
					if (ch==EE_VB2) {
						state=EES_VNAME;
						varName=new StringBuffer();						
					} else { // Bad syntax recover: '$' stays, ch is read again as text
						state=EES_TEXT;
						buff.append(EE_VB1);
						i--;
					}
					break;
				case EES_VNAME:
					if (ch==EE_VE) {
						String varVal=getAttribute(varName.toString());
						if (varVal==null) varVal="";
						buff.append(varVal);
						state=EES_TEXT;
					} else {
						varName.append(ch);
					}
					break;
			}
		}
		// At the end, a lone '$' or an unterminated "${name" is written back unchanged, so "a${b"
		// stays "a${b".
		if (state==EES_VB) buff.append(EE_VB1);
		if (state==EES_VNAME) buff.append(EE_VB1).append(EE_VB2).append(varName);
		return buff.toString();
	}

	private void setAttributesFromArgs(String[] args) {
		for (int i = 0; i < args.length; i++) {
			// Example: "-Dmode=fast" stores mode="fast"; arguments without "-D" or without '=' are
			// ignored.
			if (args[i].startsWith("-D")) {
				// properties
				int n = args[i].indexOf('=');
				if (n > 0) {
					setAttribute(args[i].substring(2, n), args[i]
							.substring(n + 1));
				}
			}
		}
	}
}
