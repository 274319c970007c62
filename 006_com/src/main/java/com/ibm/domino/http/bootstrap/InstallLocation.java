/*
 * Reads the Notes install paths once, in its constructor, inside a Notes thread and session: the
 * program directory from the notes.binary system property, the data directory from the Notes
 * environment variable Directory, an xsp directory beneath the program directory, and any
 * bootstrap.properties found there. The location counts as valid unless creating the session or
 * reading the environment throws a NotesException.
 */
package com.ibm.domino.http.bootstrap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

public class InstallLocation {
	private boolean isValid;
	private File serverDirectory, dataDirectory, xspDirectory;
	private Properties properties;

	private static final boolean TRACE = false;

	public InstallLocation() {
		isValid = init();
	}

	private boolean init() {
		// Paired with stermThread in the outer finally, which runs on every path.
		NotesThread.sinitThread();

		try {
			Session session = NotesFactory.createSession();

			try {
				// Server directory
				serverDirectory = new File(System.getProperty("notes.binary"));
				try {
					// If canonicalization fails, the uncanonicalized path is kept.
					serverDirectory = serverDirectory.getCanonicalFile();
				} catch (Exception e) {
				}

				// Data directory
				dataDirectory = new File(session.getEnvironmentString("Directory", true));
				xspDirectory = new File(serverDirectory, "xsp");

				properties = new Properties();

				// Load bootstrap.properties file if it exists
				try {
					File file = new File(xspDirectory, "bootstrap.properties");

					// A missing file leaves the properties empty rather than null.
					if (file.exists()) {
						InputStream in = new BufferedInputStream(new FileInputStream(file));
						try {
							properties.load(in);
						} finally {
							in.close();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} finally {
				try {
					session.recycle();
				} catch (Throwable t) {
					// A failure to recycle is only printed and does not change the result.
					handleInitError(t);
				}
			}
		} catch (NotesException e) {
			handleInitError(e);
			return false;
		} finally {
			NotesThread.stermThread();
		}

		return true;
	}

	private void handleInitError(Throwable t) {
		t.printStackTrace();
	}

	public File getServerDirectory() {
		return serverDirectory;
	}

	public File getDataDirectory() {
		return dataDirectory;
	}

	public File getXspDirectory() {
		return xspDirectory;
	}

	public Properties getBootstrapProperties() {
		return properties;
	}

	public boolean isValid() {
		return isValid;
	}
}
