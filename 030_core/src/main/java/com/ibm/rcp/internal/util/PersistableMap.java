package com.ibm.rcp.internal.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;

/**
 * A map of strings kept in a file of a plug-in's state location (the file is read when the map is
 * made). put and remove change the map in memory only; {@link #store()} writes it out and
 * {@link #destroy()} deletes the file.
 */
public class PersistableMap extends Properties {

	private static final long serialVersionUID = 1L;

	private static Logger _logger = Logger.getLogger("com.ibm.rcp.internal.util"); //$NON-NLS-1$

	private final File file;

	private final String header;

	/**
	 * @param pluginId the plug-in whose state location holds the file
	 * @param fileName the file name
	 * @param header the comment written at the top of the file
	 */
	public PersistableMap(String pluginId, String fileName, String header) {
		this.header = header;
		// The state location of a plug-in is <instance location>/.metadata/.plugins/<plug-in id>.
		this.file = Platform.getLocation().append(".metadata").append(".plugins") //$NON-NLS-1$ //$NON-NLS-2$
				.append(pluginId).append(fileName).toFile();
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				load(in);
			} catch (IOException e) {
				_logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			} finally {
				close(in);
			}
		}
	}

	/**
	 * Writes the map to its file.
	 */
	public synchronized void store() {
		OutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			store(out, header);
		} catch (IOException e) {
			_logger.log(Level.WARNING, e.getLocalizedMessage(), e);
		} finally {
			close(out);
		}
	}

	/**
	 * Empties the map and deletes its file.
	 */
	public synchronized void destroy() {
		clear();
		file.delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
