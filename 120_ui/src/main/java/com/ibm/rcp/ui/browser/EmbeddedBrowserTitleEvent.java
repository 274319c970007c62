package com.ibm.rcp.ui.browser;

/**
 * The title listener event for the embedded browser view; a listener may change the title.
 */
public class EmbeddedBrowserTitleEvent {

	private String title;

	public EmbeddedBrowserTitleEvent() {

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
