// Stand-in for com.ibm.csi.types.AuthorizationException of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * The user may not open or change the document store.
 */
public class AuthorizationException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public AuthorizationException(String message) {
		super(message);
	}
}
