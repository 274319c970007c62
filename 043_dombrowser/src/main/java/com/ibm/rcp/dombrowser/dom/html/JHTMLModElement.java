/*
 * Exposes the cite and date-time attributes of an HTML modification element through the native
 * mod-element interface. Each accessor checks thread access, makes one native call, throws a
 * JDOMException on a nonzero code, and frees its DOMString buffer on every path.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLModElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLModElement;

public final class JHTMLModElement extends JHTMLElement implements HTMLModElement {

	JHTMLModElement(nsISupportsWrapper aWrapper) {
		super(aWrapper);
	}

	/**
	 * Casts the object returned by getHTMLElement instead of querying an interface, so no
	 * reference is added or released here. The cast throws ClassCastException if that object is
	 * not an nsIDOMHTMLModElement.
	 */
	private nsIDOMHTMLModElement getHTMLModElement() {
		return (nsIDOMHTMLModElement) getHTMLElement();
	}

	// HTMLModElement

	/**
	 * @inheritDoc
	 */
	public String getCite() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLModElement htmlModElement = getHTMLModElement();
		int rc = htmlModElement.GetCite(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String cite = domString.toString();
		domString.freeMemory();
		return cite;
	}

	/**
	 * @inheritDoc
	 */
	public void setCite(String aCite) {
		checkThreadAccess();
		DOMString cite = new DOMString(aCite);
		nsIDOMHTMLModElement htmlModElement = getHTMLModElement();
		int rc = htmlModElement.SetCite(cite.getAddress());
		cite.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

	/**
	 * @inheritDoc
	 */
	public String getDateTime() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLModElement htmlModElement = getHTMLModElement();
		// The date-time text is returned as the native side gives it, with no parsing into a Java
		// date.
		int rc = htmlModElement.GetDateTime(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String dateTime = domString.toString();
		domString.freeMemory();
		return dateTime;
	}

	/**
	 * @inheritDoc
	 */
	public void setDateTime(String aDateTime) {
		checkThreadAccess();
		DOMString dateTime = new DOMString(aDateTime);
		nsIDOMHTMLModElement htmlModElement = getHTMLModElement();
		int rc = htmlModElement.SetDateTime(dateTime.getAddress());
		dateTime.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

}
