// Stand-in for com.ibm.notes.runtimemap.types.INotesDocumentStore of the mail client's runtime API, which no registry serves; only the
// members this program calls.
package com.ibm.notes.runtimemap.types;

import com.ibm.csi.runtime.types.IRuntimeDocumentStore;

/**
 * An open document store that is a database of a mail server (or a local one).
 */
public interface INotesDocumentStore extends IRuntimeDocumentStore {

	String getServerName();

	String getDatabaseName();

	String getReplicaId();
}
