package com.ibm.domino.internal.protocol.osginsf;

import com.ibm.domino.http.bootstrap.ResourceHandler;
import com.ibm.domino.http.bootstrap.osgi.NotesConstants;
import com.ibm.domino.http.bootstrap.utils.NotesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.EmbeddedObject;
import lotus.domino.NotesFactory;
import lotus.domino.Session;
import lotus.notes.NotesThread;

/**
 * OSGi URI connection to NSF attachment
 */
class OSGiNSFUrlConnection extends URLConnection implements NotesConstants {
	private String dbPath;

	private String docUNID;

	private String attachmentName;

	private final static Logger logger = Logger.getLogger(OSGiNSFUrlConnection.class
			.getName());

	public OSGiNSFUrlConnection(URL url) {
		super(url);
	}

	/**
	 * Only parses the URL and does not touch the database. For "/a/x.nsf/ABC/b.jar", dbPath is
	 * "/a/x.nsf", docUNID is "ABC" and attachmentName is "b.jar".
	 */
	@Override
	public void connect() throws IOException {

		if (connected) {
			return;
		}

		try {
			URL u = getURL();
			if (u == null) {
				throw new IOException(ResourceHandler.getString("OSGiNSFUrlConnection." + "URLnotset"));
			}
			String path = u.getPath();
			if (path == null) {
				throw new IOException(
						ResourceHandler.getString("OSGiNSFUrlConnection." + "Invalidurlnopathspecified"));
			}

			// Check for the existance of .nsf as required by Notes
			// for a database name.
			int index = path.indexOf(".nsf");
			// Splits at the first ".nsf" in the path.
			if (index == -1) {
				throw new IOException(
						ResourceHandler.getString("OSGiNSFUrlConnection." + "Invalidurlnsfdbnotspecified"));
			}
			dbPath = path.substring(0, index + 4);

			path = path.substring(index + 4);

			String[] pathParts = null;

			if (path.startsWith("/")) {
				path = path.substring(1);
			}
			if (path.length() != 0) {
				pathParts = path.split("/");
			}

			// Needs at least two segments after the database. Segments after the second are
			// ignored.
			if (pathParts == null || pathParts.length < 2) {
				throw new IOException(
						ResourceHandler.getString("OSGiNSFUrlConnection." + "InvalidurldocumentUNIDnotspecifie"));
			}

			// Document UNID and attachment name
			docUNID = pathParts[0];
			attachmentName = pathParts[1];

			connected = true;
		} catch (Throwable e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public InputStream getInputStream() throws IOException {
		if (!connected) {
			connect();
		}

		long startTime = new Date().getTime();

		String loggingMessage = null;

		// Initialize the thread for Domino calls
		NotesThread.sinitThread();

		Session s = null;
		Database db = null;
		Document doc = null;
		EmbeddedObject attachment = null;

		try {
			s = NotesFactory.createSession();

			// An empty server name opens the database locally.
			db = s.getDatabase("", dbPath, false);

			if (db == null) {
				throw new IOException(
						MessageFormat.format(ResourceHandler.getString("OSGiNSFUrlConnection." + "Unabletoopendatabase0"), dbPath));
			}

			doc = db.getDocumentByUNID(docUNID);

			attachment = doc.getAttachment(attachmentName);

			// A missing attachment falls through, after the cleanup, to the error thrown below.
			if (attachment != null) {
				// Write warning about loading a bundle from the Database in the log
				loggingMessage = MessageFormat.format(
						ResourceHandler.getLoggingString("warn.OSGiNSFUrlConnection."
								+ "Installingbundlefromdb01"), db.getFilePath(), attachmentName);

				return attachment.getInputStream();
			}
		} catch (Throwable t) {
			logger.severe(t.getMessage());
			throw new IOException(t.getMessage());
		} finally {
			// Recycles from child to parent before terminating the thread.
			NotesUtils.recycle(attachment); // Recycle the attachment
			NotesUtils.recycle(doc); // Recycle the document
			NotesUtils.recycle(db); // Recycle the database
			NotesUtils.recycle(s); // Recycle the session object

			// Terminate the NotesThread initialized in the beginning
			// of the method
			NotesThread.stermThread();

			// The warning is logged only when an attachment was found. Elapsed milliseconds are
			// appended to it.
			if (loggingMessage != null) {
				loggingMessage += MessageFormat.format(" ({0} ms)", new Date().getTime() - startTime); //$NON-NLS-1$

				// If there is a log message - write it to the log
				logger.warning(loggingMessage);
			}
		}

		loggingMessage = MessageFormat.format(
				ResourceHandler.getLoggingString("err.OSGiNSFUrlConnection." + "Unabletoinstallbundlefromurl0"), getURL());

		logger.severe(loggingMessage);

		throw new IOException(loggingMessage);
	}
}
