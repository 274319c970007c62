package com.ibm.rcp.portal.catalog.ui.internal.exceptions;

/**
 * Thrown when a CDOVO action of some sort fails, and we are not sure what 
 * happened exactly...
 */
public class CdoActionException extends Exception
{
	/**
	 * Checked, so callers of provider actions must catch or declare it.
	 */
	public CdoActionException() {
		super();
	}

	public CdoActionException(String msg) {
		super(msg);
	}

	public CdoActionException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public CdoActionException(Throwable cause) {
		super(cause);
	}
}
