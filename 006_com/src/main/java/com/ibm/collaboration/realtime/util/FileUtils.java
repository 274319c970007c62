package com.ibm.collaboration.realtime.util;

import com.ibm.domino.http.bootstrap.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * File helpers: copying, and removing entries from a properties file while keeping the rest of
 * its lines as they are.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * Copies the stream to the end; neither stream is closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		StreamUtils.copyStream(in, out);
	}

	/**
	 * Copies the file, replacing the destination.
	 */
	public static void copy(File source, File destination) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(destination);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Removes the lines "name=value" of the properties from the file.
	 * 
	 * @param matchValue true to remove a line only when its value is the one given (case does not
	 *            count), false to remove it whatever its value
	 */
	public static void removeProperties(File file, Properties properties, boolean matchValue) throws IOException {
		List<String> kept = new ArrayList<String>();
		boolean changed = false;
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			for (String line; (line = reader.readLine()) != null;) {
				int eq = line.indexOf('=');
				String name = eq < 0 ? line.trim() : line.substring(0, eq).trim();
				String value = eq < 0 ? "" : line.substring(eq + 1).trim(); //$NON-NLS-1$
				String remove = properties.getProperty(name);
				if (remove != null && (!matchValue || remove.equalsIgnoreCase(value))) {
					changed = true;
				} else {
					kept.add(line);
				}
			}
		} finally {
			reader.close();
		}
		if (!changed)
			return;
		Writer writer = new FileWriter(file);
		try {
			for (String line : kept)
				writer.write(line + System.getProperty("line.separator")); //$NON-NLS-1$
		} finally {
			writer.close();
		}
	}
}
