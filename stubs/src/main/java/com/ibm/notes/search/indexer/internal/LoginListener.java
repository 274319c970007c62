// Stand-in for com.ibm.notes.search.indexer.internal.LoginListener of the mail client's search indexer (the indexer of
// the mail client's databases, a host that is not present here), which no registry serves; only the members this
// program calls.
package com.ibm.notes.search.indexer.internal;

/**
 * Starts the indexing of the mail client's databases once the user is logged in to the mail client. Without the
 * mail client there are no databases to index, so nothing is started.
 */
public class LoginListener {

	public static void enable() {
	}
}
