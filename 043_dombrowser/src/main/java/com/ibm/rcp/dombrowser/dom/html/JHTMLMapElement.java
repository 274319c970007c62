/*
 * Provides an HTML map element's name and its area collection through the W3C HTMLMapElement
 * interface, with each call first resolving the native map-element interface through
 * getHTMLMapElement. getAreas wraps the returned native collection in a JHTMLCollection built from
 * this element's wrapper, and getName and setName pass strings through DOMString buffers that are
 * freed on every path.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLCollection;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLMapElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLMapElement;

public final class JHTMLMapElement extends JHTMLElement implements HTMLMapElement {

	JHTMLMapElement(nsISupportsWrapper aWrapper) {
		super(aWrapper);
	}

	/**
	 * Queries the element for the map-element interface and throws a JDOMException on a nonzero
	 * code. It calls Release on the result before returning it, so the callers here do not release
	 * it themselves.
	 */
	private nsIDOMHTMLMapElement getHTMLMapElement() {
		int result[] = new int[1];
		int rc = getElement().QueryInterface(nsIDOMHTMLMapElement.NS_IDOMHTMLMAPELEMENT_IID, result);
		nsIDOMHTMLMapElement htmlMapElement = new nsIDOMHTMLMapElement(result[0]);
		if (rc != 0)
			throw new JDOMException(rc);
		htmlMapElement.Release();
		return htmlMapElement;
	}

	// HTMLMapElement

	/**
	 * @inheritDoc
	 */
	public HTMLCollection getAreas() {
		checkThreadAccess();
		int result[] = new int[1];
		nsIDOMHTMLMapElement htmlMapElement = getHTMLMapElement();
		int rc = htmlMapElement.GetAreas(result);
		if (rc != 0)
			throw new JDOMException(rc);
		// A zero pointer returned with a success code yields null rather than an empty collection.
		if (result[0] == 0)
			return null;
		nsIDOMHTMLCollection htmlCollection = new nsIDOMHTMLCollection(result[0]);
		JHTMLCollection rslt = new JHTMLCollection(new nsISupportsWrapper(wrapper,htmlCollection));
		htmlCollection.Release();
		return rslt;
	}

	/**
	 * @inheritDoc
	 */
	public String getName() {
		checkThreadAccess();
		DOMString domString = new DOMString();
		nsIDOMHTMLMapElement htmlMapElement = getHTMLMapElement();
		int rc = htmlMapElement.GetName(domString.getAddress());
		if (rc != 0) {
			domString.freeMemory();
			throw new JDOMException(rc);
		}
		String name = domString.toString();
		domString.freeMemory();
		return name;
	}

	/**
	 * @inheritDoc
	 */
	public void setName(String aName) {
		checkThreadAccess();
		DOMString name = new DOMString(aName);
		nsIDOMHTMLMapElement htmlMapElement = getHTMLMapElement();
		int rc = htmlMapElement.SetName(name.getAddress());
		name.freeMemory();
		if (rc != 0)
			throw new JDOMException(rc);
	}

}
