package net.evterel.util;

/**
 * Gestionnaire d'erreurs qui journalise les erreurs et avertissements dans le journal de l'application.<br>
 * Une erreur fatale provoque la sortie de l'application.<br>
 * Cette classe est généralement enchaînée à d'autres gestionnaires d'erreurs spécifiques.
 * @see App
 **/
public class AppLogErrHandler implements ErrorHandler
{
	/**
	 * Once set, never cleared, not even by checkAndReset().
	 */
	boolean _fatal;
	int _errCount=0;

	public AppLogErrHandler() {
		_fatal = false;
	}

	/**
	 * Every call counts, warnings included. FATAL is logged, then the application exits with
	 * status 1.
	 */
	public void handle(Error err) {
		App app=App.get();
		_errCount++;
		String msg=err.getMessage();
		switch (err.getLevel()) {
			case FATAL:
				app.log().fatal(msg);
				_fatal = true;
				break;
			case ERR:
				app.log().error(msg);
				break;
			default: // WARN
				app.log().warn(msg);
				break;
		}
		Exception ex = err.getException();
		if (ex != null) {
			app.log().debug("Exception: " + ex);
		}
		if (_fatal) {
			App.get().exit(1);
		}
	}

	public boolean checkOnly() {
		SLogger logger=App.get().log();
		boolean err = (_errCount>0);
		logger.debug("Error checking - error count: "+_errCount);
		logger.debug("Error checking - fatal error: "+_fatal);
		return err;
	}

	/**
	 * Clears the count but not the fatal flag.
	 */
	public boolean checkAndReset() {
		boolean err = checkOnly();
		_errCount=0;
		return err;
	}
}
