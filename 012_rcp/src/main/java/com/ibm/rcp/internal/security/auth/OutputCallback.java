package com.ibm.rcp.internal.security.auth;

import javax.security.auth.callback.Callback;

/**
 * Passes a text (a help text or a setting such as a form field id) from a login module to its
 * callback handler.
 */
public class OutputCallback implements Callback {

	private String text;

	public OutputCallback(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
