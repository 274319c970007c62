package com.ibm.rcp.dombrowser.dom;

import com.ibm.rcp.dombrowser.internal.mozilla.XPCOM;

import org.w3c.dom.DOMException;

/**
 * JDOMException class is the JAVA wrapper of DOM DOMException interface.
 * <p>
 * DOMException are thrown if an operation on a Node is not allowed for some reason.
 * <p>
 * 
 */
public final class JDOMException extends DOMException {
	/**
	 * jdom exception version id
	 */
	private static final long serialVersionUID = -5227195414739840521L;

	/**
	 * Stays NS_ERROR_FAILURE when the exception is built from a DOM code rather than an XPCOM
	 * code.
	 */
	public static final int NS_OK = XPCOM.NS_OK;

	private int xpcomError = XPCOM.NS_ERROR_FAILURE;
	
	/**
	 * DOMException constructor.
	 * 
	 * @param code the DOM error code
	 * @param msg the description of error
	 */
	public JDOMException(int code, String msg) {
		// DOM codes are shorts, so larger values are truncated by the cast.
		super((short) code, msg);
	}

	/**
	 * DOMException constructor.
	 * 
	 * @param code the XPCOM error code
	 */
	public JDOMException(int code) {
		// Every XPCOM failure is reported as INVALID_STATE_ERR; code 5 gives the message "XPCOM
		// error number 5 !!!".
		this(DOMException.INVALID_STATE_ERR, "XPCOM error number " + String.valueOf(code) + " !!!"); //$NON-NLS-1$ //$NON-NLS-2$
		xpcomError = code;
	}

	/**
	 * @return The mozilla error code that caused this exception
	 */
	public int getXPCOMError() {
		return xpcomError;
	}
}
