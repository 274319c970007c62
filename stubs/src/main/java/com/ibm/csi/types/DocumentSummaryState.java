// Stand-in for com.ibm.csi.types.DocumentSummaryState of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

import com.ibm.csi.keys.IDocumentKey;

/**
 * The read state of a document as the folder reports it.
 */
public class DocumentSummaryState {

	private final IDocumentKey _documentKey;

	private final boolean _unread;

	public DocumentSummaryState(IDocumentKey documentKey, boolean unread) {
		_documentKey = documentKey;
		_unread = unread;
	}

	public IDocumentKey getDocumentKey() {
		return _documentKey;
	}

	public boolean isUnread() {
		return _unread;
	}
}
