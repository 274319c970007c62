package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * The page changed the status text of the browser.
 */
public class StatusTextEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private String text;

	public StatusTextEvent(Widget widget) {
		super(widget);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
