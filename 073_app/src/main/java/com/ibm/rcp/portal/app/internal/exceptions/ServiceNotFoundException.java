package com.ibm.rcp.portal.app.internal.exceptions;

import com.ibm.rcp.portal.app.Messages;
import com.ibm.wps.app.exceptions.CompositeApplicationException;

import java.text.MessageFormat;

/**
 * 	This exception is raised when the service is not found.
 * 
 * 
 */
public class ServiceNotFoundException extends CompositeApplicationException {

	private static final long serialVersionUID = 1L;

	/**
	 * Default constructor
	 * @param c	The class of the service requested
	 */
	public ServiceNotFoundException(Class c) {
		// The message must exist before the super constructor runs, which is why a static helper
		// builds it.
		super(getResourceString(c));
	}

	/**
	 * The class name is put into the localized message, so c must not be null.
	 */
	private static String getResourceString(Class c) {
		Object[] args = new Object[] {new String(c.getName())};
		return MessageFormat.format(Messages.err_servicenotfoundexception_registered_server_not_found, args);
	}
}
