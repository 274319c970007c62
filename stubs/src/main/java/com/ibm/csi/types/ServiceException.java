// Stand-in for com.ibm.csi.types.ServiceException of the document-store client API (com.ibm.csi), which no registry serves;
// only the members this program calls.
package com.ibm.csi.types;

/**
 * A document-store service failed. The error code is the provider's own (0 when it gave none);
 * displayed tells whether the provider already showed the error to the user.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int _errorCode;

	private final boolean _displayed;

	public ServiceException(String message) {
		this(message, null, 0, false);
	}

	public ServiceException(Throwable cause) {
		this(cause == null ? null : cause.getMessage(), cause, 0, false);
	}

	public ServiceException(String message, Throwable cause, int errorCode, boolean displayed) {
		super(message, cause);
		_errorCode = errorCode;
		_displayed = displayed;
	}

	public int getErrorCode() {
		return _errorCode;
	}

	public boolean isDisplayed() {
		return _displayed;
	}
}
