/*
 * Reads text line by line and remembers the last line returned, so a caller can look at it again
 * with peek.
 */
package net.evterel.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LineReaderBuffer {

	private String _lastLine;
	private BufferedReader _reader;

	public LineReaderBuffer(InputStream is) {
		_reader = new BufferedReader(new InputStreamReader(is));
	}

	public LineReaderBuffer(String path) throws IOException {
		_reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
	}

	public String readNext() throws IOException {
		_lastLine = _reader.readLine();
		return _lastLine;
	}

	/**
	 * Null before the first readNext and after the end of input.
	 */
	public String peek() {
		return _lastLine;
	}

	public void close() throws IOException {
		_reader.close();
	}
}
