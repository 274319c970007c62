/*
 * Holds a URL and a content string set by callers, overriding getUrl so the summary's URL comes
 * from this field.
 */
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;

public abstract class ExternalDocumentSummary extends DocumentSummary {
	private String _url;
	private String _contentAsString;

	public ExternalDocumentSummary() {
		super();
	}

	public void setUrl(String url) {
		_url = url;
	}

	public String getUrl() {
		return _url;
	}
	
	/**
	 * Returns the same value as getUrl unless a subclass overrides either.
	 */
	public String getRuntimeUrl() {
		return getUrl();
	}
 
	public void setContentAsString(String contentAsString) {
		_contentAsString = contentAsString;
	}
	
	public String getContentAsString() {
		return _contentAsString;
	}
}
