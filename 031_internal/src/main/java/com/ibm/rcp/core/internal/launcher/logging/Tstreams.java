package com.ibm.rcp.core.internal.launcher.logging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Helper to allow PrintStream and PrintWriter to write to a file.
 * 
 */
public class Tstreams {
	
	/**
	 * Constructor
	 * 
	 */
	public Tstreams() {
		super();
	}
	
	/**
	 * Initialize a FileOutputStream for the specified file name.
	 * 
	 * @param fname the file name to initialize
	 * @return FileOutputStream
	 * @throws IOException if unable to create the FileOutputStream
	 */
	public FileOutputStream setOutputFile(String fname) throws IOException {
		// An empty or null name is rejected before any File is built.
		if (fname == null || fname.length() < 1)
			throw new IOException("Invalid file name. Null or zero length");

		return setOutputFile(new File(fname));
	}
	
	/**
	 * Initialize a FileOutputStream for the specified file.
	 * 
	 * @param file the file to initialize
	 * @return FileOutputStream
	 * @throws IOException if unable to create the FileOutputStream
	 */
	public FileOutputStream setOutputFile(File file) throws IOException {
		FileOutputStream fout = null;
		if (file == null) throw new IOException("Invalid file -- Null");
		// Creating the file first means canWrite() checks a real file, since it reports false for
		// a file that does not exist.
		if (!file.exists())
			file.createNewFile();
		if (file.canWrite()) {
			try {
				// Append mode keeps earlier contents; the caller owns and must close the returned
				// stream.
				fout = new FileOutputStream(file, true);
			} catch (FileNotFoundException fe) {
				throw fe;
			}
		} else {
			throw new IOException("Unable to write to file "+file.getCanonicalPath());
		}
		return fout;
	}
}
