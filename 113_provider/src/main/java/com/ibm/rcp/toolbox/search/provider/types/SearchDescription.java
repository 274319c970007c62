package com.ibm.rcp.toolbox.search.provider.types;

/**
 * A way to search a web site found on one of its pages: its title, a line describing it and the
 * URL of the page it was found on.
 */
public abstract class SearchDescription {
	private final String title;
	private final String description;
	private final String url;

	protected SearchDescription(String title, String description, String url) {
		this.title = title;
		this.description = description;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getURL() {
		return url;
	}
}
