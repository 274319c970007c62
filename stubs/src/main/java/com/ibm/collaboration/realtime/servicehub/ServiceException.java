// Stand-in for the realtime (chat) client API: a service of the service hub is not available.
package com.ibm.collaboration.realtime.servicehub;

public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServiceException(String message) {
		super(message);
	}
}
