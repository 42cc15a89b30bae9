/*
 * Tests for the utility classes: layered configuration loading with a checker, the checker's
 * combining of per-key result codes, key and index access in HashVector, and the text Trace.time
 * prints.
 */
package net.evterel.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	private static class PortChecker extends AbstractConfigChecker {
		public int checkProperty(String key, String value) {
			// A non-numeric port yields 2 and any host key yields 4, so a bad port and a host
			// together give 6.
			return key.equals("port") && !value.matches("\\d+") ? 2 : key.equals("host") ? 4 : 0;
		}
	}

	@Test
	public void configLayersDefaultsFileAndArgs() throws Exception {
		FileWriter w = new FileWriter(new File(_tmp.getRoot(), "app.rc"));
		w.write("file=file\nargs=file\nport=x\n");
		w.close();
		Properties defaults = new Properties();
		defaults.setProperty("defaults", "default");
		defaults.setProperty("file", "default");
		String home = System.getProperty("user.home");
		// Points the home directory at the temporary folder so "~/app.rc" finds the file written
		// above.
		System.setProperty("user.home", _tmp.getRoot().getPath());
		ConfigHandler handler = new ConfigHandler(defaults, "~/app.rc",
				new String[] {"-args", "arg", "-host", "h", "stray", "-last"}, new PortChecker());
		// The home is restored before load, so the test expects "~" to be resolved when the
		// handler is constructed.
		System.setProperty("user.home", home);
		// The 6 is 2 from port=x in the file plus 4 from -host on the command line.
		assertEquals(6, handler.load());
		Properties config = handler.get();
		assertEquals("default", config.getProperty("defaults"));
		assertEquals("file", config.getProperty("file"));
		assertEquals("arg", config.getProperty("args"));
		// The trailing -last has no value after it, and the test expects it to stay unset.
		assertNull(config.getProperty("last"));

		handler.setFilePath(new File(_tmp.getRoot(), "missing.rc").getPath());
		handler.setArgs(new String[] {"-port", "80"});
		// The file is missing and the port is numeric, and the test expects no error code.
		assertEquals(0, handler.load());
	}

	@Test
	public void configCheckerOrsPerKeyResults() {
		Properties props = new Properties();
		props.setProperty("port", "80");
		assertEquals(0, new PortChecker().check(props));
		props.setProperty("port", "x");
		props.setProperty("host", "h");
		assertEquals(6, new PortChecker().check(props));
	}

	@Test
	public void hashVectorGivesValuesByKeyAndIndex() {
		HashVector hv = new HashVector();
		hv.put("a", "1");
		hv.put("b", "2");
		assertEquals("2", hv.get("b"));
		assertEquals("1", hv.get(0));
		hv.remove("a");
		assertEquals("2", hv.get(0));
		assertEquals(1, hv.size());
		// Putting an existing key replaces its value instead of adding an entry, so one remove
		// empties the vector.
		hv.put("b", "3");
		hv.remove("b");
		assertEquals(0, hv.size());
	}

	@Test
	public void traceTimePrintsMillisColonMessage() {
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			Trace.time("step");
		} finally {
			System.setOut(old);
		}
		// \R accepts whichever line separator println writes on the platform.
		assertTrue(bytes.toString(), bytes.toString().matches("\\d+:step\\R"));
	}
}
