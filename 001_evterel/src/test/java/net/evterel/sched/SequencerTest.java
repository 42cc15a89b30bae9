/*
 * Runs a Sequencer on its own thread and checks the schedule it keeps: items fire no earlier than
 * their times and in time order, a periodic item repeats, an item unscheduled before its time is
 * dropped, and nothing runs once the sequencer is stopped.
 */
package net.evterel.sched;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SequencerTest {

	@Test
	public void itemsRunAtTheirTimesInOrder() throws Exception {
		Sequencer sequencer = new Sequencer();
		Thread thread = new Thread(sequencer);
		thread.start();
		long t0 = System.currentTimeMillis();
		List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		// Twenty-five days ahead, so this item cannot come due while the test runs.
		sequencer.schedule(t0 + 25L * 24 * 3600 * 1000, () -> ran.add("far"));
		Schedulable first = sequencer.schedule(t0 + 300, () -> ran.add("unscheduled"));
		// With a start of 500 ms and a period of 250, runs at 500, 750 and 1000 come before b at
		// 1100, which gives the expected "[p, p, p, b]" prefix.
		sequencer.schedule(t0 + 500, 250, () -> ran.add(System.currentTimeMillis() >= t0 + 500 ? "p" : "early p"));
		sequencer.schedule(new Schedulable(t0 + 1100, () -> ran.add(System.currentTimeMillis() >= t0 + 1100 ? "b" : "early b")));
		Thread.sleep(100);
		sequencer.unschedule(first);
		Thread.sleep(1700 - (System.currentTimeMillis() - t0));
		sequencer.stop();
		thread.join(2000);
		assertFalse(thread.isAlive());
		// The size is taken after the join; 400 more milliseconds must add nothing, so stopping
		// also ends the periodic item.
		int size = ran.size();
		Thread.sleep(400);
		assertEquals(size, ran.size());
		assertEquals("[p, p, p, b]", ran.subList(0, 4).toString());
		assertFalse(ran.toString(), ran.contains("early p") || ran.contains("unscheduled"));
	}
}
