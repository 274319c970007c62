package com.ibm.workplace.noteswc.selection;

/**
 * A document of the mail client as a selection: the notes:// URL that opens it.
 */
public class NotesDocumentSummary {

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
