// Stand-in for com.ibm.csi.types.DocumentNotFoundException of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * The document asked for is not in the store.
 */
public class DocumentNotFoundException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public DocumentNotFoundException(String message) {
		super(message);
	}
}
