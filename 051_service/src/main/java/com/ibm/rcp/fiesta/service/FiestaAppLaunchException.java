package com.ibm.rcp.fiesta.service;

/**
 * Exception to an error in Fiesta application launch process.
 */
public class FiestaAppLaunchException extends Exception {

	/**
	 * Generated serial version UID
	 */
	private static final long serialVersionUID = -3256916745066371530L;

	/**
	 * Exception to an error in Fiesta application launch process.
	 * 
	 * @param message
	 *            a localized error message
	 */
	public FiestaAppLaunchException(String message) {
		// The message is passed to Exception unchanged and is returned by getMessage().
		super(message);
	}
}
