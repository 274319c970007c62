package com.ibm.rcp.browser.service;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.html.HTMLDocument;

/**
 * The browser has loaded a document (a frame's, or finally the page's).
 */
public class DocumentCompleteEvent extends TypedEvent {

	private static final long serialVersionUID = 1L;

	private HTMLDocument document;

	private boolean finalComplete;

	public DocumentCompleteEvent(Widget widget) {
		super(widget);
	}

	/**
	 * For an engine's event that answers the document and completion itself; such an event has
	 * no widget.
	 */
	protected DocumentCompleteEvent() {
		super(DocumentCompleteEvent.class);
	}

	/**
	 * @return the DOM of the document, or <code>null</code> when the engine gives no DOM access
	 */
	public HTMLDocument getDocument() {
		return document;
	}

	public void setDocument(HTMLDocument document) {
		this.document = document;
	}

	/**
	 * @return whether the whole page, not only a frame of it, is loaded
	 */
	public boolean isFinalComplete() {
		return finalComplete;
	}

	public void setFinalComplete(boolean finalComplete) {
		this.finalComplete = finalComplete;
	}
}
