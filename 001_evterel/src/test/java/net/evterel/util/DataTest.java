/*
 * Covers the data helpers: SortedList ordering, the quote-aware StringTokenizer, WeakHashtable
 * loading through a DataSource, table-filling translators, query-string parameters, HashVector and
 * ConfigChecker bit masks.
 */
package net.evterel.util;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

public class DataTest {

	/**
	 * Ordered by key alone, so the name tells apart items with equal keys, while record equality
	 * compares both fields.
	 */
	record Item(int key, String name) implements Comparable<Item> {
		public int compareTo(Item o) {
			return key - o.key;
		}
	}

	@Test
	public void sortedListKeepsAscendingOrderAndInsertionOrderAmongEquals() {
		SortedList<Item> list = new SortedList<Item>();
		Item one = new Item(1, "one");
		Item three = new Item(3, "three");
		Item two = new Item(2, "two");
		// Added as 3, 1, 2, 3 again and 0, the list becomes zero, one, two, three, again: equal
		// keys keep their insertion order.
		for (Item i : new Item[] {three, one, two, new Item(3, "again"), new Item(0, "zero")})
			list.add(i);
		assertEquals("zero", list.head().name());
		assertEquals("again", list.tail().name());
		// elementAt counts from 1: index 4 is three, and 0 and 6 lie outside a list of five.
		assertEquals(three, list.elementAt(4));
		assertNull(list.elementAt(0));
		assertNull(list.elementAt(6));
		// A record equal to two but a different instance is not removed, so removal matches by
		// identity.
		assertFalse(list.remove(new Item(2, "two")));
		assertTrue(list.remove(two));
		assertEquals("zero", list.popHead().name());
		assertEquals("again", list.popTail().name());
		assertArrayEquals(new Item[] {one, three}, list.toArray(new Item[0]));
		assertEquals(2, list.size());
	}

	@Test
	public void tokenizerKeepsQuotedDelimiters() {
		StringTokenizer st = new StringTokenizer("a \"b c\"d");
		assertEquals("a", st.nextToken());
		// Quotes group the space and are dropped, and the text right after the closing quote joins
		// the same token.
		assertEquals("b cd", st.nextToken());
		assertFalse(st.hasMoreTokens());
		assertArrayEquals(new String[] {"x", "y z"}, new StringTokenizer("x,\"y z\"", ",").split());
		// Trailing delimiters give no empty token, while an empty quoted pair gives one.
		assertArrayEquals(new String[] {"x", "y"}, new StringTokenizer("x y  ").split());
		assertArrayEquals(new String[] {"x", ""}, new StringTokenizer("x \"\" ").split());
	}

	@Test
	public void weakCacheLoadsAHeldValueOnce() {
		int[] loads = {0};
		WeakHashtable<String, Object> cache = new WeakHashtable<String, Object>(key -> {
			loads[0]++;
			// The loader counts its calls and returns null for "none".
			return "none".equals(key) ? null : new Object();
		});
		Object held = cache.get("k");
		assertSame(held, cache.get("k"));
		assertNull(cache.get("none"));
		assertNull(cache.get("none"));
		// "k" loads once because held keeps the value alive, and "none" loads on both calls since
		// null is not kept: 1 + 2 = 3.
		assertEquals(3, loads[0]);
	}

	@Test
	public void translatorsFillTablesAndWarnOnBadConversions() {
		App.init(null);
		Translator<String, String> strings = new StrStrStaticTranslator();
		((StrStrStaticTranslator) strings).fillTable("a=1; b = 2 ;novalue;=x", null);
		assertEquals("1", strings.translate("a"));
		assertEquals("2", strings.translate("b"));
		assertNull(strings.translate("novalue"));

		// -1 is the value given for a key whose value could not be converted.
		AStaticTranslator<String, Integer> numbers = new AStaticTranslator<String, Integer>(-1) {
			protected String sourceTypeFromString(String s) {
				return s;
			}
			protected Integer targetTypeFromString(String s) {
				return Integer.valueOf(s);
			}
		};
		RecordingErrHandler handler = new RecordingErrHandler();
		// "z" fails Integer.valueOf, so y maps to the default and a WARN ending with the entry
		// "y=z" is reported.
		numbers.fillTable("x=1;y=z", handler);
		assertEquals(Integer.valueOf(1), numbers.translate("x"));
		assertEquals(Integer.valueOf(-1), numbers.translate("y"));
		assertEquals(Error.ELevel.WARN, handler._errors.get(0).getLevel());
		assertTrue(handler._errors.get(0).getMessage().endsWith(" y=z"));
	}

	@Test
	public void commandTakesParametersFromAQueryString() {
		Command command = new AbstractCommand() {
			public void run() {
			}
		};
		// '&' separates pairs, a missing value reads as "", and "c=x=y" keeps only "x".
		command.setParameters("a=1&b&c=x=y");
		AbstractCommand c = (AbstractCommand) command;
		assertEquals("1", c.getParameter("a"));
		assertEquals("", c.getParameter("b"));
		assertEquals("x", c.getParameter("c"));
	}

	@Test
	public void hashVectorGivesValuesByKeyAndIndex() {
		HashVector<String, Integer> hv = new HashVector<String, Integer>();
		hv.put("a", 1);
		hv.put("b", 2);
		assertEquals(Integer.valueOf(2), hv.get("b"));
		// The index follows insertion order; removing "a" moves "b" to index 0.
		assertEquals(Integer.valueOf(1), hv.get(0));
		hv.remove("a");
		assertEquals(Integer.valueOf(2), hv.get(0));
		assertEquals(1, hv.size());
		// Putting an existing key does not add a second entry, so one remove leaves the vector
		// empty.
		hv.put("b", 3);
		hv.remove("b");
		assertEquals(0, hv.size());
	}

	@Test
	public void configCheckerOrsPerKeyResults() {
		ConfigChecker checker = new AbstractConfigChecker() {
			public int checkProperty(String key, String value) {
				// check ORs the per-key results: name gives 0, and port and host give 2 | 4 = 6,
				// the empty host value included.
				return key.equals("port") ? 2 : key.equals("host") ? 4 : 0;
			}
		};
		Properties props = new Properties();
		props.setProperty("name", "x");
		assertEquals(0, checker.check(props));
		props.setProperty("port", "x");
		props.setProperty("host", "");
		assertEquals(6, checker.check(props));
	}
}
