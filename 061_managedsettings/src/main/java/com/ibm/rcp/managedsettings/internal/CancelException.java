package com.ibm.rcp.managedsettings.internal;

/**
 * <p>This exception is thrown when the running job is canceled</p>
 */
public class CancelException extends Exception {
	// this id is for the serializable interface
	private static final long serialVersionUID = 2879529557778417178L;

	/**
	 * Create a CancelException
	 */
	public CancelException() {
		super();
	}

	/**
	 * Create a CancelException with a dependent throwable
	 * 
	 * @param cause
	 *            Throwable causing this exception
	 */
	public CancelException(Throwable cause) {
		// The cause is kept so that the failure that led to the cancel remains available through
		// getCause().
		super(cause);
	}

	/**
	 * Create a CancelException with a message
	 * 
	 * @param msg
	 */
	public CancelException(String msg) {
		// Only a message is given here, so getCause() returns null.
		super(msg);
	}

	/**
	 * Create a CancelException with a message and a dependent throwable
	 * 
	 * @param msg
	 * @param cause
	 *            Throwable causing this exception
	 */
	public CancelException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
