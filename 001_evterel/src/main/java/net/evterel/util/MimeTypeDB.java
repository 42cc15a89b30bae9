/*
 * Maps file names to MIME types and to per-type attributes read from mime.types style files. The
 * constructor loads the system files, then the user's; since later loads overwrite entries with
 * the same key, user settings win.
 */
package net.evterel.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

public class MimeTypeDB {

	private Hashtable<String,String> _typesDB;
	private Hashtable<String,Hashtable<String,String>> _attribDB;
	private static String _sysdb = "/etc/mime.types";
	private static String _userdb = System.getProperty("user.home")+"/.mime.types";

	/**
	 * Each line names a type and then its extensions; blank and #-comment lines are skipped, so
	 * "text/html html htm" maps both extensions to text/html.
	 */
	public void load(String path) {
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			String line, type;
			line = reader.readLine();
			while (line != null) {
				java.util.StringTokenizer st = new java.util.StringTokenizer(line);
				if ((!line.trim().startsWith("#")) && (st.hasMoreTokens())) {
					type = st.nextToken();
					while (st.hasMoreTokens()) {
						_typesDB.put(st.nextToken(), type);
					}
				}
				line = reader.readLine();
			}
			reader.close();
		} catch(IOException e) {
			String msg = "Can't read mime-type db : "+path;
			// A missing default file is expected, so it is logged at info level; any other path is
			// logged at error level.
			if (_userdb.equals(path) || _sysdb.equals(path)) {
				App.get().log().info(msg);
			} else {
				App.get().log().error(msg);
			}
		}
	}

	public void loadAttr(String path) {
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
			String line, value, typeRegex, attributName;
			Hashtable<String,String> attribTable;
			line = reader.readLine();
			while (line != null) {
				java.util.StringTokenizer st = new java.util.StringTokenizer(line);
				// The first token is used as a regex over MIME types and the second token as the
				// attribute name. The remaining tokens form the value. A line of one word is skipped.
				if ((!line.trim().startsWith("#")) && (st.countTokens() > 1)) {
					typeRegex = st.nextToken();
					attributName = st.nextToken();
					value = "";
					while (st.hasMoreTokens()) {
						// Each token is followed by a space, so tokens "view" and "%s" give the
						// value "view %s ".
						value = value + st.nextToken() + " ";
					}
					attribTable = _attribDB.get(attributName);
					if (attribTable == null) {
						attribTable = new Hashtable<String,String>();
						_attribDB.put(attributName, attribTable);
					}
					attribTable.put(typeRegex, value);
				}
				line = reader.readLine();
			}
			reader.close();
		} catch(IOException e) {
			SLogger log = Logger.getSLogger("net.evterel.util");
			String msg = "Can't read mime-type attr db : "+path;
			if (path.startsWith(_userdb) || path.startsWith(_sysdb)) {
				log.info(msg);
			} else {
				log.error(msg);
			}
		}
	}
	
	public String getMimeType(String file) {
		// The extension is the text after the last dot, looked up case-sensitively: "a.tar.gz"
		// gives "gz". A name without a dot always falls back to application/octet-stream, because
		// load never stores an empty extension.
		int pos = file.lastIndexOf('.');
		String ext = "";
		if (pos >= 0) {
			ext = file.substring(pos+1);
		}
		String result = _typesDB.get(ext);
		if (result == null) {
			return "application/octet-stream";
		}
		return result;
	}

	public String getMimeAttribute(String file, String attribName) {
		Hashtable<String,String> attributes = _attribDB.get(attribName);
		String re;
		if (attributes != null) {
			boolean loop = true;
			Enumeration<String> enu = attributes.keys();
			// Keys are tried in hashtable order, and the first regex that matches the whole type
			// wins; an unknown attribute or no match returns null.
			while ((loop) && (enu.hasMoreElements())) {
				re = enu.nextElement();
				if (getMimeType(file).matches(re)) {
					loop = false;
					String result = attributes.get(re);
					// Only the first %s is replaced and the trailing space is kept: "view %s " on
					// a.txt gives "view a.txt "; values without %s are trimmed.
					int pos = result.indexOf("%s");
					if (pos >= 0) {
						return result.substring(0, pos)+file+result.substring(pos+2);
					} else {
						return result.trim();
					}
				}
			}
		}
		return null;
	}

	public MimeTypeDB() {
		super();
		_typesDB = new Hashtable<String, String>();
		_attribDB = new Hashtable<String,Hashtable<String,String>>();
		load(_sysdb);
		loadAttr(_sysdb+".attr");
		load(_userdb);
		loadAttr(_userdb+".attr");
	}
}
