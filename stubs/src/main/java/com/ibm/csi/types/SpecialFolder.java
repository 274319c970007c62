// Stand-in for com.ibm.csi.types.SpecialFolder of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * Well-known folders of a document store.
 */
public enum SpecialFolder {

	INBOX, CALENDAR, ALL_TODOS, ALL_DOCUMENTS, ALL_CONTACTS, PEOPLE, RECENT_CONTACTS, RECENT_COLLABORATIONS;

	public String getName() {
		return name();
	}
}
