/*
 * Tests the event machinery. A Hub delivers each item, on a thread other than the caller's, to its
 * handler lists and triggers, and a stop object passes through the handlers before the stop
 * trigger fires. EventCounter is driven by regex masks matched against an event's text,
 * EventMonitor reports activity through observers, and ObserverManager keeps each observer once.
 * StateMachine moves only on allowed events and notifies on each move, and the command and
 * runnable classes report their progress through it and through observers.
 */
package net.evterel.util;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventsTest {

	@Test
	public void hubDeliversToEveryHandlerInOrderOnItsThread() throws Exception {
		App.init(null);
		List<String> seen = Collections.synchronizedList(new ArrayList<String>());
		Thread caller = Thread.currentThread();
		CountDownLatch stopped = new CountDownLatch(1);
		HandlerList<String> list = new HandlerList<String>();
		// Removes itself on its first event; the other two handlers still see every item, so
		// removal during delivery does not disturb them.
		list.add(new Handler<String>() {
			public void handle(String e) {
				list.remove(this);
			}
		});
		list.add(e -> seen.add("1:" + e));
		list.add(e -> seen.add("2:" + e));
		Hub<String> hub = new Hub<String>("test");
		hub.add(list);
		hub.add(new ATrigger<String>(() -> {
			// Records whether the trigger runs off the caller's thread, then releases the test.
			seen.add("fired elsewhere " + (Thread.currentThread() != caller));
			stopped.countDown();
		}) {
			protected boolean match(String data) {
				return "STOP".equals(data);
			}
		});
		// stop() sends "STOP" through the handlers, which is why 1:STOP and 2:STOP come before the
		// trigger fires.
		hub.setStopObject("STOP");
		hub.start();
		hub.handle("a");
		hub.handle("b");
		hub.stop();
		// Waits because the trigger fires on the hub's thread.
		assertTrue(stopped.await(5, TimeUnit.SECONDS));
		assertEquals("[1:a, 2:a, 1:b, 2:b, 1:STOP, 2:STOP, fired elsewhere true]", seen.toString());

		// A hub with no stop object must still let its thread, named with the suffix "-plain", end
		// after stop.
		Hub<String> plain = new Hub<String>("plain");
		plain.start();
		plain.stop();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().endsWith("-plain")) {
				t.join(5000);
				assertFalse(t.isAlive());
			}
		}
	}

	@Test
	public void counterAppliesMatchingMasksWithinBounds() {
		EventCounter<Event> counter = new EventCounter<Event>();
		counter.setMax(2);
		// Masks are regexes matched against toString, such as "open door".
		counter.addMasks("open .*", EventCounter.EOpCode.INC);
		counter.addMasks("close .*", EventCounter.EOpCode.DEC);
		counter.addMasks("reset", EventCounter.EOpCode.RESET);
		List<Integer> told = new ArrayList<Integer>();
		counter.getObserverManager().add(c -> told.add(c.getValue()));
		Event open = new Event("open", Event.ELevel.INFO);
		open.addArg("door");
		Event close = new Event("close", Event.ELevel.INFO);
		close.addArg("door");
		for (Event e : new Event[] {open, open, open, close, new Event("other", Event.ELevel.INFO),
				close, close, open, new Event("reset", Event.ELevel.DEBUG)}) {
			counter.handle(e);
		}
		// With a maximum of 2: open 1, open 2, open stays 2 but still notifies, close 1, "other"
		// matches no mask and notifies nobody, close 0, close stays 0 and notifies, open 1, reset
		// 0.
		assertEquals("[1, 2, 2, 1, 0, 0, 1, 0]", told.toString());
		// With no masks left, the open changes nothing and notifies nobody, so the value stays 0
		// and told stays at 8.
		counter.resetMasks();
		counter.handle(open);
		assertEquals(0, counter.getValue());
		assertEquals(8, told.size());
	}

	@Test
	public void monitorTellsWhenActivityStartsAndStops() throws Exception {
		EventMonitor monitor = new EventMonitor(100);
		List<Boolean> states = Collections.synchronizedList(new ArrayList<Boolean>());
		monitor.getObserverManager().add(m -> states.add(m.isActive()));
		monitor.start();
		// Events 10 ms apart keep the monitor active; after they stop, the loop below waits up to
		// 5 s for it to turn inactive.
		for (int i = 0; i < 40; i++) {
			monitor.notifyEvent();
			Thread.sleep(10);
		}
		long end = System.currentTimeMillis() + 5000;
		while (monitor.isActive() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		monitor.dispose();
		assertFalse(monitor.isActive());
		assertEquals(Boolean.TRUE, states.get(0));
		assertEquals(Boolean.FALSE, states.get(states.size() - 1));
	}

	@Test
	public void observersAreKeptOnceAndToldInOrder() {
		ObserverManager<String> manager = new ObserverManager<String>();
		List<String> told = new ArrayList<String>();
		// Told of "1" and then gone, so it removes itself during notification without hiding a or
		// b.
		manager.add(new Observer<String>() {
			public void observableChanged(String s) {
				manager.remove(this);
			}
		});
		Observer<String> a = s -> told.add("a" + s);
		Observer<String> b = s -> told.add("b" + s);
		assertTrue(manager.add(a));
		assertTrue(manager.add(b));
		assertFalse(manager.add(a));
		manager.notify("1");
		assertTrue(manager.remove(a));
		assertFalse(manager.remove(a));
		manager.notify("2");
		// a is removed after "1", leaving a1, b1 and b2.
		assertEquals("[a1, b1, b2]", told.toString());
	}

	@Test
	public void stateMachineMovesOnAllowedEventsOnly() {
		App.init(null);
		StateMachine<String, String> machine = new StateMachine<String, String>("idle");
		machine.addTransition("idle", "go", "busy");
		machine.addTransition("busy", "end", "done");
		List<String> told = new ArrayList<String>();
		machine.getObserverManager().add(m -> told.add(m.getLastEvent() + ">" + m.getState()));
		// "end" is not allowed from idle; the refused run leaves the state and notifies nobody.
		assertFalse(machine.isTransitionAllowed("end"));
		assertFalse(machine.runTransition("end"));
		assertEquals("idle", machine.getState());
		assertTrue(machine.runTransition("go"));
		assertEquals("[end]", machine.getAllowedTransition().toString());
		assertTrue(machine.runTransition("end"));
		// From done no event is allowed, and null is returned rather than an empty list.
		assertNull(machine.getAllowedTransition());
		assertFalse(machine.runTransition("go"));
		// Only the two successful transitions notified the observer.
		assertEquals("[go>busy, end>done]", told.toString());
	}

	@Test
	public void commandRunsThroughItsStateMachine() {
		App app = App.init(null);
		StateMachine<String, String> machine = new StateMachine<String, String>("idle");
		machine.addTransition("idle", "go", "busy");
		// The done→go transition lets the command run again; failed has no way out.
		machine.addTransition("done", "go", "busy");
		machine.addTransition("busy", "ok", "done");
		machine.addTransition("busy", "ko", "failed");
		List<String> events = new ArrayList<String>();
		// Builds Events from message and level; the consumer keeps their text.
		EventProducer<Event> producer = (msg, level) -> new Event(msg, level);
		boolean[] fail = {false};
		Runnable command = new AStateMachineCommand<String, String, Event>(machine, e -> events.add(e.toString()),
				producer, app.getErrHandler(), "go", "ok", "ko") {
			public void oRun() {
				if (fail[0])
					getErrHandler().handle(new Error("oRun", Error.ELevel.ERR));
			}
		};
		command.run();
		assertEquals("done", machine.getState());
		fail[0] = true;
		command.run();
		assertEquals("failed", machine.getState());
		command.run();
		// The third run starts from failed, where "go" is not allowed, so it is refused and the
		// state stays failed.
		assertEquals("[CmdStart go, CmdDone go, CmdStart go, CmdFailed go, CmdRefused go]", events.toString());
	}

	@Test
	public void observableRunnableReportsItsStates() {
		App.init(null);
		List<String> states = new ArrayList<String>();
		AObservableRunnable clean = new AObservableRunnable() {
			public void oRun() {
			}
		};
		clean.getObserverManager().add(r -> states.add(r.getState().toString()));
		clean.run();
		RecordingErrHandler handler = new RecordingErrHandler();
		AObservableRunnable failing = new AObservableRunnable() {
			public void oRun() {
				throw new IllegalStateException("broken");
			}
		};
		failing.setErrorHandler(handler);
		failing.getObserverManager().add(r -> states.add(r.getState().toString()));
		failing.run();
		// A run that ends normally reports RUNNING then ENDED, and one that throws reports
		// EXCEPTION.
		assertEquals("[RUNNING, ENDED, RUNNING, EXCEPTION]", states.toString());
		assertEquals(Error.ELevel.FATAL, handler._errors.get(0).getLevel());
		// The thrown exception is kept and handed on inside a FATAL error.
		assertSame(failing.getException(), handler._errors.get(0).getException());
	}
}
