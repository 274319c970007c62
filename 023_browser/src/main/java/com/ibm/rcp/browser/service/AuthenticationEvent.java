/*
 * Carries one credential request between the engine and a platform listener. WebBrowser fills in
 * the location, calls the listener, then copies user, password and doit back onto the engine's
 * event.
 */
package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * A server challenges the browser for credentials. The listener sets user and password, or
 * clears doit to cancel.
 */
public class AuthenticationEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private String location;

	private String user;

	private String password;

	/**
	 * Starts true, so a listener that only sets user and password lets the request go ahead.
	 */
	private boolean doit = true;

	public AuthenticationEvent(Widget widget) {
		super(widget);
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getDoit() {
		return doit;
	}

	/**
	 * Reads the same field as getDoit.
	 */
	public boolean isDoit() {
		return doit;
	}

	public void setDoit(boolean doit) {
		this.doit = doit;
	}
}
