// Stand-in for com.ibm.csi.runtime.types.RuntimeDocumentCaret of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.runtime.types;

import com.ibm.csi.keys.IDocumentKey;
import com.ibm.csi.types.CollectionPosition;

/**
 * The caret of a folder when it stands on a document: the document and its position.
 */
public class RuntimeDocumentCaret {

	private final IDocumentKey _documentKey;

	private final CollectionPosition _position;

	public RuntimeDocumentCaret(IDocumentKey documentKey, CollectionPosition position) {
		_documentKey = documentKey;
		_position = position;
	}

	public IDocumentKey getDocumentKey() {
		return _documentKey;
	}

	public CollectionPosition getPosition() {
		return _position;
	}

	public String toString() {
		return "RuntimeDocumentCaret[" + _documentKey + "," + _position + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
