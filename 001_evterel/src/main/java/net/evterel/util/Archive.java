/*
 * Writes a zip archive of the files and directories registered before run, stripping a leading
 * path prefix from entry names. Paths that do not exist are never registered, and a directory can
 * be added with all its contents. An existing archive is deleted, backed up or left in place
 * according to the overwrite mode. Failures go to the error handler as ERR and end the run.
 */
package net.evterel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Archive implements Runnable
{
	private String _archiveFilePath;
	private Vector<File> _fileList;
	private int _overwriteMode=OM_STOP;
	public final static int OM_STOP=0;
	public final static int OM_BACKUP=1;
	public final static int OM_IGNORE=2;
	private ErrorHandler _errHandler;
	private String _removePrefix="/";

	public Archive(String archFile, String removePrefix, int overwriteMode)
	{
		_archiveFilePath=archFile;
		_overwriteMode=overwriteMode;
		_errHandler = App.get().getErrHandler();
		String prefix= new File(removePrefix).getPath();
		// The prefix always ends with a separator, so "/data" becomes "/data/" and only matches
		// whole path segments.
		_removePrefix= prefix.endsWith(File.separator) ? prefix : prefix + File.separatorChar;
		_fileList= new Vector<File>();
	}
	public void setErrHandler(ErrorHandler eh)
	{
		_errHandler=eh;
	}
	public void addFile(String filePath)
	{
		addFile(new File(filePath));
	}
	public void addFile(File file)
	{
		if (file.exists())
			_fileList.add(file);
	}
	public void addDir(String filePath, boolean recurse)
	{
		addDir(new File(filePath), recurse);
	}
	public void addDir(File dir, boolean recurse)
	{
		if (dir.exists()&&dir.isDirectory()) {
			// The directory is registered before its contents, so its entry comes before theirs in
			// the archive.
			_fileList.add(dir);
			if (recurse) {
				File[] list=dir.listFiles();
				// An unreadable directory lists nothing.
				for (File f: list!=null?list:new File[0]) {
					if (f.isDirectory()) {
						addDir(f, recurse);
					} else {
						addFile(f);
					}
				}
			}
		}

	}
	public void run()
	{
		File archFile=new File(_archiveFilePath);
		if (archFile.exists()) {			
			// Existing archive: OM_IGNORE deletes it, OM_BACKUP renames it to ".bak", any other
			// mode, or a failed rename, reports ERR and writes nothing.
			switch (_overwriteMode) {
				case OM_IGNORE:
					archFile.delete();
					break;
				case OM_BACKUP:
					if (archFile.renameTo(new File(_archiveFilePath+".bak")))
						break;
				default:
					Error err=new Error(this.getClass().getName()+".create", Error.ELevel.ERR);
					err.addArg(_archiveFilePath);
					_errHandler.handle(err);
					return;
			}
		}
		try (ZipOutputStream zos=new ZipOutputStream(new FileOutputStream(_archiveFilePath))) {
			for (File file : _fileList) {
				// getPath keeps the form in which the file was given, so a relative path never
				// matches an absolute prefix. Example with prefix "/data/": "/data/a/b.txt"
				// becomes "a/b.txt".
				String p = file.getPath();
				if (p.startsWith(_removePrefix))
					p=p.substring(_removePrefix.length());
				// A directory entry is marked by a trailing '/'.
				zos.putNextEntry(new ZipEntry(file.isDirectory()?p+"/":p));
				if (!file.isDirectory()) {
					try (FileInputStream fis=new FileInputStream(file)) {
						byte[] buffer=new byte[4096];
						int readBytes=fis.read(buffer);
						// read returns -1 at end of file, which ends the loop.
						while (readBytes>0) {
							zos.write(buffer, 0, readBytes);
							readBytes=fis.read(buffer);
						}
					}
				}
				zos.closeEntry();
			}
		} catch(FileNotFoundException e) {
			Error err=new Error(this.getClass().getName()+".open", Error.ELevel.ERR, e);
			err.addArg(_archiveFilePath);
			_errHandler.handle(err);
		} catch(IOException e) {
			Error err=new Error(this.getClass().getName()+".write", Error.ELevel.ERR, e);
			err.addArg(_archiveFilePath);
			_errHandler.handle(err);
		}
	}
}
