/*
 * Runs a script file through a javax.script engine: getScriptRunner picks python for .py files and
 * javascript otherwise, and run exports the collected arguments, evaluates the file and passes any
 * failure to the error handler.
 */
package net.evterel.util;

import java.io.FileReader;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class ScriptRunner implements Runnable {

	private ScriptEngine _engine;
	private String _args="";
	private String _scriptPath;
	private Bindings _bindings;
	private ErrorHandler _errHandler;

	/**
	 * The engine is chosen by name, and the application is exported to scripts as "_app"; run()
	 * also exports the arguments as "_args".
	 */
	protected ScriptRunner(String scriptPath, String type) {
		super();
		_scriptPath = scriptPath;
		ScriptEngineManager manager = new ScriptEngineManager();
		_errHandler = App.get().getErrHandler();
		_engine = manager.getEngineByName(type);
		_bindings = _engine.createBindings();
		exportVar("_app", App.get());
	}

	/**
	 * Each argument is prefixed with a space, so adding a and then b gives " a b".
	 */
	public void AddArg(String arg) {
		_args+= " "+arg;

	}
	
	public void setErrHandler(ErrorHandler errHandler) {
		_errHandler = errHandler;
	}
	
	public void exportVar(String nameVar, Object object) {
		_bindings.put(nameVar, object);
	}

	public void run() {
		try {
			exportVar("_args", _args);
			_engine.setBindings(_bindings, ScriptContext.ENGINE_SCOPE);
			try (FileReader filereader = new FileReader(_scriptPath)) {
				_engine.eval(filereader);
			}
		} catch (Exception e) {
			// Any exception, including an unreadable script file, is wrapped with this class name
			// and the script path and is not rethrown.
			Error err = new Error(getClass().getName(), Error.ELevel.ERR, e);
			err.addArg(_scriptPath);
			_errHandler.handle(err);
		}		
	}
	
	static public ScriptRunner getScriptRunner(String filepath) {
		String type = "javascript";
		String name = filepath.toLowerCase();
		if (name.endsWith(".py")) {
			type = "python";
		}
		return new ScriptRunner(filepath, type);
	}
}
