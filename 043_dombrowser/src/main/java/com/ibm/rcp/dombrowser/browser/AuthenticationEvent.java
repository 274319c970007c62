package com.ibm.rcp.dombrowser.browser;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * This class is used as an event data holder between the DomBrowser component and the authentication event external listener
 */
public class AuthenticationEvent extends TypedEvent {

	private static final long serialVersionUID = 5862982070917207860L;

	/**
	 * The user name for the authentication.
	 */
	public String user;
	
	/**
	 * The password for the authentication.
	 */
	public String password;
	
	/**
	 * The location that requests the authentication.
	 */
	 public String location;
	
	/**
	 * A flag indicating whether the browser should proceed with the authentication.
	 */
	public boolean doit = true;
	
	/**
	 * doit starts true, so authentication proceeds unless a listener sets it to false.
	 */
	public AuthenticationEvent(Widget browser) {
		super(browser);
	}
	
	/**
	 * The String representation of the authentication event
	 * @return the string representation of the authentication event
	 */
	public String toString() {
		String string = super.toString();
		// This uses the same brace trimming as AlertEvent. The password value is included in the
		// returned string.
		return string.substring(0, string.length() - 1) +
		" name=" + user + //$NON-NLS-1$
		" password=" + password + //$NON-NLS-1$
		" location=" + location + "}";	 //$NON-NLS-1$//$NON-NLS-2$
	}
}
