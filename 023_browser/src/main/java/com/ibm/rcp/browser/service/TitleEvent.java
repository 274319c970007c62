/*
 * Carries a changed page title to a platform TitleListener. WebBrowser copies the engine's title
 * into it and sets the widget to itself before passing it on.
 */
package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * The title of the page changed.
 */
public class TitleEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private String title;

	public TitleEvent(Widget widget) {
		super(widget);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
