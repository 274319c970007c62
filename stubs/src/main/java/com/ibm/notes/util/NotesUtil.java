// Stand-in for com.ibm.notes.util.NotesUtil of the mail client's runtime API, which no registry serves; only the
// members this program calls.
package com.ibm.notes.util;

import com.ibm.notes.runtimemap.types.INotesDocumentStore;

/**
 * Helpers over the mail client's document stores.
 */
public final class NotesUtil {

	private NotesUtil() {
	}

	/**
	 * @return the id under which the store's views are owned in the property broker: the store's
	 *         unique id
	 */
	public static String getOwnerID(INotesDocumentStore store) {
		return store.getUniqueId();
	}
}
