/*
 * Reads and writes Properties state files that are stored gzip-compressed with every byte
 * complemented, so they are not plain text on disk. Writing passes Properties.store output through
 * GZIPOutputStream, then InvertedFilterOutputStream, then a buffered file stream. Reading builds
 * the mirror chain, so the complement is undone before the data is gunzipped. Both methods report
 * failure through their boolean result and a warning log rather than by throwing the I/O
 * exception.
 */
package com.ibm.rcp.managedsettings.internal.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.eclipse.osgi.util.NLS;

public class FileUtils {
	private static final String CLAZZ_NAME = FileUtils.class.getName();
	private static Logger _logger = Logger.getLogger("com.ibm.rcp.managedsettings"); //$NON-NLS-1$

	/**
	 * Returns true both after a successful load and when the file does not exist, in which case
	 * props is left unchanged; only a read or decompression error gives false.
	 */
	public static boolean loadStatePropsFile(Properties props, File statePropsFile) {
		String ENTER = "loadStatePropsFile"; //$NON-NLS-1$
		boolean success = true;
		if (props == null || statePropsFile == null)
			throw new IllegalArgumentException();
		InputStream inStream, inBuffStream = null, inGzipStream = null;
		try {
			inBuffStream = new BufferedInputStream(new FileInputStream(statePropsFile));
			inStream = new InvertedFilterInputStream(inBuffStream);
			inGzipStream = new GZIPInputStream(inStream);
			props.load(inGzipStream);
		} catch (FileNotFoundException fnfe) {
			// A missing state file leaves the properties empty
		} catch (IOException ioe) {
			success = false;
			_logger.logp(Level.WARNING, CLAZZ_NAME, ENTER, NLS.bind(Messages.warning_cant_read_state_file, statePropsFile.getPath()), ioe);
		} finally {
			// Closing the gzip stream closes the whole chain; if it was never built, the buffered
			// file stream is closed directly so the file handle is released.
			try {
				if (inGzipStream != null)
					inGzipStream.close();
				else if (inBuffStream != null)
					inBuffStream.close();
			} catch (IOException ioe) {
				if(_logger.isLoggable(Level.FINEST)) _logger.logp(Level.FINEST, CLAZZ_NAME, ENTER, "Error closing input stream", ioe); //$NON-NLS-1$
			}
		}
		return success;
	}

	/**
	 * Returns false if opening, compressing or closing fails; a failed close also counts because
	 * GZIPOutputStream writes its trailer on close.
	 */
	public static boolean writeStatePropsFile(Properties props, File statePropsFile) {
		String ENTER = "writeStatePropsFile"; //$NON-NLS-1$
		boolean success = true;
		OutputStream outStream = null, outBuffStream = null, outGzipStream = null;
		try {
			outBuffStream = new BufferedOutputStream(new FileOutputStream(statePropsFile));
			outStream = new InvertedFilterOutputStream(outBuffStream);
			outGzipStream = new GZIPOutputStream(outStream);
			props.store(outGzipStream, ""); //$NON-NLS-1$
		} catch (IOException ioe) {
			success = false;
			_logger.logp(Level.WARNING, CLAZZ_NAME, ENTER, NLS.bind(Messages.warning_cant_write_state_file, statePropsFile.getPath()), ioe);
		} finally {
			try {
				if (outGzipStream != null)
					outGzipStream.close();
				else if (outStream != null)
					outStream.close();
			} catch (IOException ioe) {
				success = false;
				_logger.logp(Level.WARNING, CLAZZ_NAME, ENTER, NLS.bind(Messages.warning_cant_write_state_file, statePropsFile.getPath()), ioe);
			}
		}
		return success;
	}
}
