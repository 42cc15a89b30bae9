/*
 * Base for commands that hold named string parameters, parsed from a query string or set one at a
 * time, plus an optional error handler that starts unset.
 */
package net.evterel.util;

import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class AbstractCommand implements Command {
	private Hashtable<String, String> _params;
	private String _queryString;
	private ErrorHandler _errHandler;

	protected AbstractCommand() {
		_errHandler = null;
		_params = new Hashtable<String, String>();
	}

	public void setParameters(String queryString) {
		_queryString = queryString;
		// Example: "a=1&b&c=2=3" gives a="1", b="" and c="2". A repeated name keeps its last
		// value, and parameters set earlier are not cleared.
		for (StringTokenizer stParam = new StringTokenizer(queryString, "&"); stParam
				.hasMoreTokens();) {
			StringTokenizer stNV = new StringTokenizer(stParam.nextToken(), "=");
			String name = stNV.nextToken();
			String value = "";
			if (stNV.hasMoreTokens())
				value = stNV.nextToken();
			setParameter(name, value);
		}
	}

	public void setParameter(String name, String value) {
		_params.put(name, value);
	}

	public String getParameter(String name) {
		return _params.get(name);
	}
	
	protected String getQueryString()
	{
		return _queryString;
	}

	public void setErrorHandler(ErrorHandler eh) {
		_errHandler = eh;
	}

	protected ErrorHandler getErrorHandler() {
		return _errHandler;
	}
}
