/*
 * Tests the runners. RunnableSequence runs its items in order, and RunnableConcurrence runs each
 * on its own EThread, waiting for them or not. Sequencer never overlaps commands and drops waiting
 * ones on stop. OSCmdRunner delivers process output, exit status and errors, and ScriptRunner runs
 * script files with exported variables.
 */
package net.evterel.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RunTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	@Test
	public void runnableSetsRunAll() throws Exception {
		List<String> order = new ArrayList<String>();
		RunnableSequence sequence = new RunnableSequence();
		// Both items run in order on the calling thread.
		sequence.Add(() -> order.add("a"));
		sequence.Add(() -> order.add("b"));
		sequence.run();
		assertEquals("[a, b]", order.toString());

		Set<Thread> threads = Collections.synchronizedSet(new HashSet<Thread>());
		// With true, run returns only after both EThreads have finished, so both threads have been
		// recorded.
		RunnableConcurrence joined = new RunnableConcurrence("joined", true);
		joined.Add(() -> threads.add(Thread.currentThread()));
		joined.Add(() -> threads.add(Thread.currentThread()));
		joined.run();
		assertEquals(2, threads.size());
		for (Thread t : threads)
			assertTrue(t instanceof EThread);

		CountDownLatch release = new CountDownLatch(1);
		CountDownLatch ended = new CountDownLatch(1);
		// With false, run returns while the item is still blocked, which is why ended is still 1.
		RunnableConcurrence free = new RunnableConcurrence("free", false);
		free.Add(() -> {
			try {
				release.await();
				ended.countDown();
			} catch (InterruptedException e) {
			}
		});
		free.run();
		assertEquals(1, ended.getCount());
		release.countDown();
		ended.await();
	}

	@Test
	public void sequencerRunsCommandsOneAtATime() throws Exception {
		App.init(null);
		Sequencer sequencer = new Sequencer("test");
		AtomicInteger running = new AtomicInteger();
		AtomicInteger most = new AtomicInteger();
		AtomicInteger done = new AtomicInteger();
		Thread[] callers = new Thread[4];
		for (int t = 0; t < callers.length; t++) {
			callers[t] = new Thread(() -> {
				// Four callers submit 50 commands each; a maximum overlap of 1 shows no two
				// commands ran at once, and 4 × 50 = 200.
				for (int i = 0; i < 50; i++) {
					// The sequencer keys its commands by instance, so each one is a new Runnable.
					sequencer.run(new Runnable() {
						public void run() {
							most.accumulateAndGet(running.incrementAndGet(), Math::max);
							done.incrementAndGet();
							running.decrementAndGet();
						}
					});
				}
			});
			callers[t].start();
		}
		for (Thread t : callers) {
			t.join(20000);
			assertFalse(t.isAlive());
		}
		assertEquals(1, most.get());
		// The one-second command outlasts the 200 ms wait, so run returns false.
		assertFalse(sequencer.run(() -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}, 200));
		// Queued behind the sleeper, this one times out too, and after stop it does not run, so
		// done stays 200.
		assertFalse(sequencer.run(() -> done.incrementAndGet(), 200));
		sequencer.stop();
		sequencer.getThread().join(5000);
		assertFalse(sequencer.getThread().isAlive());
		assertEquals(200, done.get());
	}

	@Test
	public void osCommandLinesReachTheCallback() throws Exception {
		App.init(null);
		// Standard output and standard error lines both reach the callback; pwd shows the
		// canonical working directory.
		OSCmdRunner runner = new OSCmdRunner(new String[] {"sh", "-c", "pwd; echo err >&2; exit 3"});
		List<String> lines = new ArrayList<String>();
		runner.setCallback(lines::add);
		runner.setWorkingDirectory(_tmp.getRoot());
		runner.run();
		assertEquals("[" + _tmp.getRoot().getCanonicalPath() + ", err]", lines.toString());
		assertEquals(3, runner.getExitValue());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OSCmdRunner printer = new OSCmdRunner(new String[] {"echo", "hi"});
		// With no callback, the output goes to the given print stream.
		printer.setPrintStream(new PrintStream(bytes, true));
		printer.run();
		assertEquals("hi\n", bytes.toString());

		// exec splits the line with quotes kept together and returns a started runner for join.
		OSCmdRunner started = OSCmdRunner.exec("sh -c \"exit 4\"");
		started.join();
		assertEquals(4, started.getExitValue());
		// x becomes $0, so $# is 0: the trailing spaces add no empty argument.
		OSCmdRunner trailing = OSCmdRunner.exec("sh -c \"exit $#\" x  ");
		trailing.join();
		assertEquals(0, trailing.getExitValue());

		RecordingErrHandler handler = new RecordingErrHandler();
		OSCmdRunner missing = new OSCmdRunner(new String[] {"/no/such/program"});
		missing.setErrorHandler(handler);
		missing.run();
		// A program that cannot be started is reported as NOTFOUND with its path.
		assertEquals("OSCmdRunner.NOTFOUND /no/such/program", handler._errors.get(0).getMessage());
	}

	@Test
	public void scriptsRunWithAppAndExportedVariables() throws Exception {
		App app = App.init(null);
		// Both scripts see _app, the exported who and _args, which holds " a b" with a leading
		// space.
		File js = script("s.js", "_app.setAttribute('js', who + '|' + _args)");
		File py = script("s.py", "_app.setAttribute('py', who + '|' + _args)");
		for (File f : new File[] {js, py}) {
			ScriptRunner runner = ScriptRunner.getScriptRunner(f.getPath());
			runner.exportVar("who", "me");
			runner.AddArg("a");
			runner.AddArg("b");
			runner.run();
		}
		assertEquals("me| a b", app.getAttribute("js"));
		assertEquals("me| a b", app.getAttribute("py"));

		RecordingErrHandler handler = new RecordingErrHandler();
		File bad = script("bad.py", "raise Exception('bad')");
		ScriptRunner failing = ScriptRunner.getScriptRunner(bad.getPath());
		failing.setErrHandler(handler);
		failing.run();
		// A failing Python script is reported with the runner's class name and the script path.
		assertEquals(ScriptRunner.class.getName() + " " + bad.getPath(), handler._errors.get(0).getMessage());
	}

	private File script(String name, String text) throws Exception {
		File f = _tmp.newFile(name);
		FileWriter w = new FileWriter(f);
		// Ends the script text with a newline.
		w.write(text + "\n");
		w.close();
		return f;
	}
}
