// Stand-in for the mail client's widget catalog and database lifecycle services, which no registry serves: only the members the program calls.
package com.ibm.workplace.notes.dbhandler;

import java.net.URI;

/** Told when the mail client has replicated a database. */
public interface IDbLifecycleListener {
	void dbReplicated(URI uri, String server, String path);
}
