/*
 * Reads and writes the compact flag of an HTML menu element through the native menu-element
 * interface, turning a nonzero return code into a JDOMException.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLMenuElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLMenuElement;

public final class JHTMLMenuElement extends JHTMLElement implements HTMLMenuElement {

	JHTMLMenuElement(nsISupportsWrapper aWrapper) {
		super(aWrapper);
	}

	/**
	 * Looks up the menu-element interface on the element. Release has already been called on the
	 * returned pointer, so getCompact and setCompact make no Release call of their own.
	 */
	private nsIDOMHTMLMenuElement getHTMLMenuElement() {
		int result[] = new int[1];
		int rc = getElement().QueryInterface(nsIDOMHTMLMenuElement.NS_IDOMHTMLMENUELEMENT_IID, result);
		nsIDOMHTMLMenuElement htmlMenuElement = new nsIDOMHTMLMenuElement(result[0]);
		if (rc != 0)
			throw new JDOMException(rc);
		htmlMenuElement.Release();
		return htmlMenuElement;
	}

	// HTMLMenuElement

	/**
	 * @inheritDoc
	 */
	public boolean getCompact() {
		checkThreadAccess();
		int result[] = new int[1];
		nsIDOMHTMLMenuElement htmlMenuElement = getHTMLMenuElement();
		int rc = htmlMenuElement.GetCompact(result);
		if (rc != 0)
			throw new JDOMException(rc);
		// Any nonzero int counts as compact, and 0 counts as not compact.
		return result[0] != 0;
	}

	/**
	 * @inheritDoc
	 */
	public void setCompact(boolean aCompact) {
		checkThreadAccess();
		nsIDOMHTMLMenuElement htmlMenuElement = getHTMLMenuElement();
		int rc = htmlMenuElement.SetCompact(aCompact ? 1 : 0);
		if (rc != 0)
			throw new JDOMException(rc);
	}

}
