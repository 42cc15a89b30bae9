/*
 * Tests the file helpers against a temporary folder: Archive zipping with its overwrite modes,
 * MimeTypeDB loading and lookup, SortedStreamMerger merging inputs into a file or System.err,
 * relative paths from FileUtils, and Stream copying. write creates parent directories, so nested
 * paths can be written in one call.
 */
package net.evterel.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesTest {

	@Rule
	public TemporaryFolder _tmp = new TemporaryFolder();

	private File write(String path, String text) throws Exception {
		File f = new File(_tmp.getRoot(), path);
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	@Test
	public void archiveUnzipsToTheSameFilesAndHonoursOverwriteModes() throws Exception {
		App.init(null);
		write("d/sub/f.txt", "hello");
		write("d/g.txt", "world");
		String zip = new File(_tmp.getRoot(), "a.zip").getPath();
		RecordingErrHandler handler = new RecordingErrHandler();
		// Four runs on one zip: the first STOP creates it, the second STOP finds it and reports
		// the single error, BACKUP leaves a .bak copy, and IGNORE reports nothing.
		for (int mode : new int[] {Archive.OM_STOP, Archive.OM_STOP, Archive.OM_BACKUP, Archive.OM_IGNORE}) {
			Archive archive = new Archive(zip, _tmp.getRoot().getPath(), mode);
			archive.setErrHandler(handler);
			archive.addDir(new File(_tmp.getRoot(), "d"), true);
			// The missing file is added on each run without adding an error.
			archive.addFile(new File(_tmp.getRoot(), "missing"));
			archive.run();
		}
		assertEquals(1, handler._errors.size());
		assertEquals(Archive.class.getName() + ".create " + zip, handler._errors.get(0).getMessage());
		assertTrue(new File(zip + ".bak").exists());

		File out = _tmp.newFolder("out");
		// The external unzip checks the format; entries are relative to the base, so they land
		// under d/.
		Process unzip = new ProcessBuilder("unzip", "-q", zip, "-d", out.getPath()).inheritIO().start();
		assertEquals(0, unzip.waitFor());
		assertEquals("hello", new String(Files.readAllBytes(new File(out, "d/sub/f.txt").toPath())));
		assertEquals("world", new String(Files.readAllBytes(new File(out, "d/g.txt").toPath())));

		File bak = new File(zip + ".bak");
		bak.delete();
		// A non-empty directory now blocks the .bak name, so the backup run reports a second error
		// and leaves the zip's bytes untouched.
		new File(bak, "kept").mkdirs();
		byte[] zipped = Files.readAllBytes(new File(zip).toPath());
		Archive backup = new Archive(zip, _tmp.getRoot().getPath(), Archive.OM_BACKUP);
		backup.setErrHandler(handler);
		backup.run();
		assertEquals(2, handler._errors.size());
		assertArrayEquals(zipped, Files.readAllBytes(new File(zip).toPath()));
	}

	@Test
	public void mimeTypesMapExtensionsAndSubstituteAttributes() throws Exception {
		App.init(null);
		MimeTypeDB db = new MimeTypeDB();
		// Comment and blank lines are skipped, and each line maps one type to its extensions.
		db.load(write("types", "# comment\n\ntext/x-evterel evt evt2\nimage/png png\n").getPath());
		db.loadAttr(write("types.attr", "# comment\nimage/.* view viewer %s -q\n").getPath());
		// A missing file is loaded without an exception, and the lookups below are unchanged by
		// it.
		db.load(new File(_tmp.getRoot(), "missing").getPath());
		assertEquals("text/x-evterel", db.getMimeType("a.evt2"));
		// Only the last extension counts, and an unknown one gives "application/octet-stream".
		assertEquals("image/png", db.getMimeType("a.tar.png"));
		assertEquals("application/octet-stream", db.getMimeType("a.zzzevterel"));
		// The attribute line's regex matches image/png, %s becomes the file name, and the result
		// ends with a space.
		assertEquals("viewer a.png -q ", db.getMimeAttribute("a.png", "view"));
		assertNull(db.getMimeAttribute("a.evt", "view"));
	}

	@Test
	public void sortedInputsMergeIntoOneSortedOutput() throws Exception {
		App app = App.init(null);
		// Clears earlier errors so the check below sees only the missing file's.
		app.getErrHandler().checkAndReset();
		SortedStreamMerger merger = new SortedStreamMerger();
		merger.addStream(new ByteArrayInputStream("a\nc\ne\n".getBytes()));
		merger.addFile(write("in.txt", "b\nd\n").getPath());
		merger.addFile(write("empty.log", "").getPath());
		merger.addFile(new File(_tmp.getRoot(), "missing").getPath());
		assertTrue(app.getErrHandler().checkAndReset());
		File out = new File(_tmp.getRoot(), "out.txt");
		merger.setOutputPath(out.getPath());
		merger.run();
		// The inputs merge line by line into one sorted file; the empty file adds nothing.
		assertEquals("a\nb\nc\nd\ne\n", new String(Files.readAllBytes(out.toPath())));

		String printed = AppTest.logOf(() -> {
			SortedStreamMerger toErr = new SortedStreamMerger();
			toErr.addStream(new ByteArrayInputStream("z\n".getBytes()));
			// With a directory as output path, the merged lines go to System.err, as printed
			// shows.
			toErr.setOutputPath(_tmp.getRoot().getPath());
			toErr.run();
			System.err.print("after");
		});
		assertTrue(printed, printed.endsWith("z\nafter"));
	}

	@Test
	public void relativePathsInsideAndOutsideTheBase() throws Exception {
		File base = _tmp.newFolder("a", "b");
		File outside = new File(_tmp.getRoot(), "a/c/d");
		assertEquals(new File("c"), FileUtils.getRelativePath(base, new File(base, "c")));
		assertEquals(new File("../c/d"), FileUtils.getRelativePath(base, outside));
		// When the base is a file, the path is taken from its parent directory.
		assertEquals(new File("c"), FileUtils.getRelativePath(write("a/b/f.txt", ""), new File(base, "c")));
	}

	@Test
	public void streamsCopyAllBytes() throws Exception {
		byte[] data = new byte[10000];
		// A fixed seed keeps the data the same on every run.
		new Random(1).nextBytes(data);
		ByteArrayOutputStream copy = new ByteArrayOutputStream();
		Stream.copy(new ByteArrayInputStream(data), copy);
		assertArrayEquals(data, copy.toByteArray());
		assertArrayEquals(data, Stream.inputStreamToByteArray(new ByteArrayInputStream(data)));
		assertEquals("text", Stream.inputStreamToString(new ByteArrayInputStream("text".getBytes())));
	}
}
