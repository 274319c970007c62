// Stand-in for com.ibm.csi.types.ServerUnavailableException of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * The server of the document store cannot be reached.
 */
public class ServerUnavailableException extends ServiceException {

	private static final long serialVersionUID = 1L;

	public ServerUnavailableException(String message) {
		super(message);
	}
}
