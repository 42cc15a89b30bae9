package net.evterel.util;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * Gives the path of `in` relative to `repos`, or to the parent of `repos` when it is a file.
	 * For repos /a/b and in /a/c/d, the result is "../c/d"; for in /a/b/c it is "c".
	 */
	public static File getRelativePath(File repos, File in) {
		File absRepos;
		if (repos.isDirectory()) {
			absRepos = repos;
		} else {
			absRepos = repos.getParentFile();
		}
		// no parent directory: return the path unchanged
		if (absRepos == null) {
			return in;
		}
		String[] elemRepos;
		String[] elemIn;
		int i;
		try {
			// The separator is escaped so that a backslash separator is still a valid regex.
			elemRepos = absRepos.getCanonicalPath().split("\\"+File.separatorChar);
			elemIn = in.getCanonicalPath().split("\\"+File.separatorChar);
			i = 0;
			while ((i < elemIn.length) && (i < elemRepos.length) && (elemRepos[i].equals(elemIn[i]))) {
				i++;
			}
		} catch (IOException e) {
			// If either path cannot be canonicalised, `in` is returned unchanged.
			return in;
		}
		StringBuffer sb = new StringBuffer();
		int j = i;
		while (j < elemRepos.length) {
			sb.append("..");
			sb.append(File.separatorChar);
			j++;
		}
		while (i < elemIn.length) {
			sb.append(elemIn[i]);
			i++;
			if (i < elemIn.length)
				sb.append(File.separatorChar);
		}
		return new File(sb.toString());
	}
}
