// Stand-in for the mail client's widget catalog and database lifecycle services, which no registry serves: only the members the program calls.
package com.ibm.notes.toolbox.admin.utils;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.Session;

/** Finds the widget catalog database. */
public class NotesCatalogUtils {
	/** The catalog server, as the mail client's settings name it. */
	private static final String CATALOG_SERVER = "WidgetCatalogServer"; //$NON-NLS-1$
	private static final String CATALOG_DB = "toolbox.nsf"; //$NON-NLS-1$

	/** The catalog's database path: the same on every server and in the local replica. */
	public static String getCatalogDatabaseName(String server) {
		return CATALOG_DB;
	}

	/**
	 * Opens the catalog on the configured catalog server; null when none is configured.
	 */
	public static Database OpenCatalogDatabase(Session session, boolean local, boolean create) throws NotesException {
		String server = local ? "" : session.getEnvironmentString(CATALOG_SERVER, true); //$NON-NLS-1$
		if (server == null || (!local && server.length() == 0)) {
			return null;
		}
		return session.getDatabase(server, getCatalogDatabaseName(server), create);
	}
}
