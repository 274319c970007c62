package com.ibm.rcp.dombrowser.browser;

import org.w3c.dom.html.HTMLElement;

/**
 * Classes which implement this interface provide a method that deals
 * with initializing DOM.
 */
public interface ContainerWindow {
	/**
	 * This takes an HTMLElement, not a Document, despite the parameter name newDoc.
	 */
	public void initialize(HTMLElement newDoc);
}
