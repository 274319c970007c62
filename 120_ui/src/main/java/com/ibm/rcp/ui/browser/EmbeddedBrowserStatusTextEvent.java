package com.ibm.rcp.ui.browser;

/**
 * The status text listener event for the embedded browser view
 */
public class EmbeddedBrowserStatusTextEvent {

	private String text;

	public EmbeddedBrowserStatusTextEvent() {

	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
