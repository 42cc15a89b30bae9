/*
 * Exercises App as the shared context: attribute definition, expansion and lookup order,
 * singletons, file and resource lookup, the log line format, error-handler chaining and the exit
 * paths. Two helpers make side effects checkable without ending the test JVM: logOf captures what
 * reaches System.err, and exitStatusOf turns System.exit into a recorded status. The App tests
 * call App.init before they use the context.
 */
package net.evterel.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	/** What is written to System.err, the log handler included, while r runs. */
	static String logOf(Runnable r) {
		// Logger.init runs once after the swap and once after the restore, so log output follows
		// System.err to the buffer and then back to the real stream.
		PrintStream old = System.err;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setErr(new PrintStream(bytes, true));
		try {
			Logger.init();
			r.run();
		} finally {
			System.setErr(old);
			Logger.init();
		}
		return bytes.toString();
	}

	/** The status System.exit was called with while r ran, stopped by a SecurityManager. */
	@SuppressWarnings("removal")
	static int exitStatusOf(Runnable r) {
		// Stays -1 when r never calls System.exit.
		final int[] status = {-1};
		// checkPermission allows everything else, and checkExit records the status and throws so
		// the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}
			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit " + s);
			}
		});
		try {
			r.run();
		} catch (SecurityException e) {
		} finally {
			// Removed in finally, so later tests run without the manager even if r fails.
			System.setSecurityManager(null);
		}
		return status[0];
	}

	@Test
	public void contextHoldsAttributesSingletonsFilesAndResources() throws Exception {
		// "-D" arguments define attributes: ${who} expands to world and ${none} to nothing, and
		// the plain "who=other" does not replace who.
		App app = App.init(new String[] {"-Dwho=world", "-Dmsg=hello ${who}${none}", "who=other"});
		assertEquals("hello world", app.getAttribute("msg"));
		// who is already set and keeps world; mode is unset and becomes fast.
		app.setUnsetAttribute("who", "nobody");
		app.setUnsetAttribute("mode", "fast");
		assertEquals("world fast", app.expandFromAttributes("${who} ${mode}"));
		// A "$" that is not followed by "{" stays as it is.
		assertEquals("cost $5 for world, 5$", app.expandFromAttributes("cost $5 for ${who}, 5$"));
		System.setProperty("evterel.key", "system");
		app.setAttribute("evterel.key", "attribute");
		app.setAttribute("PATH", "attribute");
		// A system property, and on the next line an environment variable, wins over an attribute
		// of the same name.
		assertEquals("system", app.getAttribute("evterel.key"));
		assertEquals(System.getenv("PATH"), app.getAttribute("PATH"));
		System.clearProperty("evterel.key");

		app.setSingleton("first");
		app.setSingleton("second");
		// The second setSingleton for String leaves the first in place.
		assertEquals("first", app.getSingleton(String.class));

		app.setWorkingDir(_tmp.getRoot().getPath());
		// A relative name resolves against the canonical working directory, and an absolute path
		// is returned unchanged.
		assertEquals(new File(_tmp.getRoot().getCanonicalFile(), "f.txt"), app.getFile("f.txt"));
		assertEquals(new File("/etc/hosts"), app.getFile("/etc/hosts"));

		app.setLocale(Locale.FRENCH);
		assertEquals("bonjour", app.getResource("evterel_test").getString("greet"));

		String log = logOf(() -> {
			App.TRACE("here");
			app.logPackageInfo(App.class);
		});
		// TRACE names the calling class and method, which here is the lambda inside this test.
		assertTrue(log, log.contains("TRACE[net.evterel.util.AppTest.lambda"));
		assertTrue(log, log.contains("net.evterel.util V"));
	}

	@Test
	public void loggerWritesOneTabSeparatedLinePerRecord() {
		String log = logOf(() -> Logger.getSLogger("any").debug("shown"));
		// Expected fields are millis, level (debug shows as FINER), package, thread id with its
		// name in brackets, and message.
		String[] fields = log.trim().split("\t");
		assertEquals(5, fields.length);
		assertTrue(fields[0].matches("\\d+"));
		assertEquals("FINER", fields[1]);
		assertEquals("net.evterel.util", fields[2]);
		assertEquals(Thread.currentThread().getId() + "[" + Thread.currentThread().getName() + "]", fields[3]);
		assertEquals("shown", fields[4]);
	}

	@Test
	public void errorsAreLoggedCountedChainedAndFatalExits() {
		App app = App.init(null);
		ErrorHandler appHandler = app.getErrHandler();
		String log = logOf(() -> {
			Error err = new Error("Archive.open", Error.ELevel.ERR);
			err.addArg("/tmp/a.zip");
			appHandler.handle(err);
		});
		// An ERR error is logged as SEVERE, with its argument after the message.
		assertTrue(log, log.contains("SEVERE\tnet.evterel.util\t") && log.contains("Archive.open /tmp/a.zip"));
		assertTrue(appHandler.checkOnly());
		assertTrue(appHandler.checkAndReset());
		assertFalse(appHandler.checkOnly());

		RecordingErrHandler first = new RecordingErrHandler();
		// The factory ignores the level and returns first, which getErrHandler(2) chains before
		// the application handler.
		app.setErrHandlerFactory(maxLevel -> first);
		ErrorHandler chain = app.getErrHandler(2);
		chain.handle(new Error("w", Error.ELevel.WARN));
		assertEquals(1, first._errors.size());
		assertTrue(appHandler.checkOnly());
		// One handle reached both handlers, and checkAndReset on the chain clears both.
		assertTrue(chain.checkAndReset());
		assertFalse(first.checkOnly() || appHandler.checkOnly());
		RecordingErrHandler given = new RecordingErrHandler();
		// getErrHandler(given) chains the given handler with the application handler in the same
		// way.
		app.getErrHandler(given).handle(new Error("x", Error.ELevel.WARN));
		assertTrue(given.checkOnly() && appHandler.checkAndReset());

		// Level 0 prints FATAL only: WARN has ordinal 2, so "quiet" is counted but not printed.
		ConsoleErrHandler console = new ConsoleErrHandler(0);
		String printed = logOf(() -> {
			console.handle(new Error("quiet", Error.ELevel.WARN));
			console.handle(new Error("loud", Error.ELevel.FATAL));
		});
		assertEquals("FATAL: loud", printed.trim());
		assertTrue(console.checkAndReset());

		// A FATAL error at the application handler calls System.exit(1).
		assertEquals(1, exitStatusOf(() -> appHandler.handle(new Error("end", Error.ELevel.FATAL))));
	}

	@Test
	public void exitInterruptsOtherEThreadsThenExits() throws Exception {
		App app = App.init(null);
		CountDownLatch started = new CountDownLatch(1);
		boolean[] interrupted = {false};
		EThread other = new EThread("other", () -> {
			try {
				started.countDown();
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				interrupted[0] = true;
			}
		});
		other.start();
		// The latch makes sure the sleep has started before exit interrupts it.
		started.await();
		assertTrue(isActive(other));
		assertEquals(3, exitStatusOf(() -> app.exit(3)));
		// The interrupt ends the sleep, and run's finally block takes the thread off the active
		// list.
		other.join(5000);
		assertTrue(interrupted[0]);
		assertFalse(isActive(other));
	}

	/**
	 * Scans the copy that getActiveThreads returns, comparing by identity.
	 */
	private static boolean isActive(EThread thread) {
		for (Iterator<EThread> it = EThread.getActiveThreads(); it.hasNext();) {
			if (it.next() == thread)
				return true;
		}
		return false;
	}
}
