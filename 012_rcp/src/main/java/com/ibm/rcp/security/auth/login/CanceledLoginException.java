package com.ibm.rcp.security.auth.login;

import javax.security.auth.login.LoginException;

/**
 * Exception to be thrown when a user cancels the login panels
 * 
 */
public class CanceledLoginException extends LoginException {
	//  Serial Version UID
	private static final long serialVersionUID = 6712961266175126035L;

	/**
	 * Creates an instance of this Exception with the specified detail message
	 * 
	 * @param msg
	 *            The reason why the Exception was thrown
	 */
	public CanceledLoginException(String msg) {
		// AbstractLoginService.login stops retrying when it finds this type, either thrown
		// directly or as the cause of a cause.
		super(msg);
	}

	/**
	 * Creates an instance of this Exception 
	 */
	public CanceledLoginException() {
		super();
	}

}
