package net.evterel.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Runs an external command and passes each output line, with stderr merged in, to a callback.
 * Failures go to the ErrorHandler with the program name as argument.
 */
public class OSCmdRunner implements Runnable {

	public static class PrintStreamCallback implements Callback {

		private PrintStream _output;

		public PrintStreamCallback(PrintStream output) {
			super();
			_output = output;
		}

		public void processLine(String line) {
			_output.println(line);
		}
	}

	public interface Callback {
		/**
		 * process line of regular output of the child process.
		 * @param line
		 */
		public void processLine(String line);
	};
	
	private EThread _thread = null;
	private Process _process = null;
	private String[] _commandLine;
	private Callback _callback;
	private File _directory;
	private ErrorHandler _errHandler;
	
	private final static String ERR_OSTREAM = "OSCmdRunner.OSTREAM";
	private final static String ERR_NOTFOUND = "OSCmdRunner.NOTFOUND";
	private final static String ERR_NOTALLOWED = "OSCmdRunner.NOTALLOWED";
	private final static String ERR_INTERRUPT = "OSCmdRunner.INTERRUPT";
	
	/**
	 * Create a new OSCmdRunner that is ready to run the command 
	 * line contained in the parameter <commandLine>
	 * @param commandLine
	 */
	public OSCmdRunner(String[] commandLine) {
		_commandLine = commandLine;
		// default callback is stdout
		_callback = new PrintStreamCallback(System.out);
		_directory = null;
	}

	/**
	 * Set the stream on which output lines are printed
	 * @param os PrintStream on which the output of the child process 
	 * will be printed.
	 */
	public void setPrintStream(PrintStream os) {
		_callback =  new PrintStreamCallback(os);
	}
	
	/**
	 * Set the callback used to process output lines
	 * @param callback Callback object containing callback method 
	 * used to process each line of output
	 */
	public void setCallback(Callback callback) {
		_callback = callback;
	}
	
	/**
	 * Set the working directory for the child process.
	 * This setting must be done before the process actually starts.
	 */
	public void setWorkingDirectory(String directoryPath) {
		_directory = new File(directoryPath);
	}

	/**
	 * Set the working directory for the child process.
	 * This setting must be done before the process actually starts.
	 */
	public void setWorkingDirectory(File directory) {
		_directory = directory;
	}
	
	protected void processStarted() {
		try {
			// Output is read to its end before waitFor. Otherwise a child that fills the pipe
			// buffer would block and never exit.
			BufferedReader reader = new BufferedReader(new InputStreamReader(_process.getInputStream()));
			String line;
			do {
				line = reader.readLine();
				if (line != null) {
					_callback.processLine(line);
				}
			} while (line != null);
			reader.close();
		} catch (IOException e) {
			handleError(ERR_OSTREAM, Error.ELevel.WARN, e);
		}
	}
	
	public void run() {
		// The first element is the program and the rest are passed as arguments, with no shell
		// interpretation.
		ProcessBuilder builder = new ProcessBuilder(_commandLine);
		// redirect standard error to standard output stream.
		builder.redirectErrorStream(true);
		// A null directory makes the child inherit this process's working directory.
		builder.directory(_directory);
		try {
			_process = builder.start();
			StringBuffer sb = new StringBuffer();
			for (int i=0;i<_commandLine.length;i++) {
				sb.append(_commandLine[i]);
				sb.append(" ");
			}
			App.get().log().debug("Command execution started : "+sb);
		} catch (IOException e) {
			// Any IOException from start is reported as not found.
			handleError(ERR_NOTFOUND, Error.ELevel.ERR, e);
			return;
		} catch (SecurityException e) {
			handleError(ERR_NOTALLOWED, Error.ELevel.ERR, e);
			return;
		}
		// This runs on the calling thread, so run returns only after the child's output ends and
		// it exits.
		processStarted();
		// wait for the child to finish
		try {
			_process.waitFor();
			// exitValue is valid here because waitFor has returned.
			App.get().log().debug("Command execution ended("+_process.exitValue()+") : "+_commandLine[0]);
		} catch (InterruptedException e) {
			handleError(ERR_INTERRUPT, Error.ELevel.WARN, e);
		}
	}
	
	/**
	 * Static method to run a command
	 * @param commandLine command line and parameters of the command to be run.
	 * @return OSCmdRunner object ready for processing the child process.
	 */
	public static OSCmdRunner exec(String[] commandLine) {
		// The thread is started before the runner is returned. Settings applied to the result may
		// therefore come after the process has started.
		OSCmdRunner runner = new OSCmdRunner(commandLine);
		EThread thread = new EThread(runner.getClass().getName()+":"+commandLine[0], runner);
		runner._thread = thread;
		thread.start();
		return runner;
	}
	
	public void join() {
		// A timeout of zero waits without limit.
		join(0);
	}
	
	public void join(long timeout) {
		// Only exec sets the thread. A runner run directly has none, so join returns at once.
		if (_thread != null) {
			try {
				_thread.join(timeout);
			} catch (InterruptedException e) {
				handleError(ERR_INTERRUPT, Error.ELevel.WARN, e);
			}
		}
	}
	
	/**
	 * An easy to use OSCmdRunner.exec()
	 * @param command string containing the command line and parameters of the command to be run.
	 * @return OSCmdRunner object ready for processing the child process.
	 */
	public static OSCmdRunner exec(String command) {
		StringTokenizer st = new StringTokenizer(command);
		return exec(st.split());
	}
	
	public int getExitValue() {
		// Process.exitValue throws IllegalThreadStateException while the child is still running.
		return _process.exitValue();
	}

	protected Process getProcess() {
		return _process;
	}
	
	protected String[] getCommandLine() {
		return _commandLine;
	}
	
	private void handleError(String msg, Error.ELevel lvl, Exception e) {
		if (_errHandler == null) {
			// When no handler was set, the application's handler is fetched on first use.
			_errHandler = App.get().getErrHandler();
		}
		Error err = new Error(msg, lvl, e);
		err.addArg(_commandLine[0]);
		_errHandler.handle(err);
	}
	
	protected ErrorHandler getErrorHandler() {
		if (_errHandler == null) {
			_errHandler = App.get().getErrHandler();
		}
		return _errHandler;
	}
	
	public void setErrorHandler(ErrorHandler base) {
		_errHandler = base;
	}
	
}
