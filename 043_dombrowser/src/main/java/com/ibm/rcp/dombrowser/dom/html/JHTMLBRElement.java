/*
 * Exposes a line-break element of the native Mozilla DOM through the W3C HTMLBRElement interface.
 * Its one attribute, clear, is read and written as a string through a per-call DOMString buffer
 * after a thread check, and any nonzero native status is thrown as a JDOMException.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLBRElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLBRElement;

public final class JHTMLBRElement extends JHTMLElement implements HTMLBRElement {

	JHTMLBRElement(nsISupportsWrapper supports) {
		super(supports);
	}

	/**
	 * Queries the wrapped element for the line-break interface. A nonzero result throws a
	 * JDOMException.
	 */
	private nsIDOMHTMLBRElement getHTMLBRElement() {
		int[] aResult = new int[1];
		int rc = getElement().QueryInterface(nsIDOMHTMLBRElement.NS_IDOMHTMLBRELEMENT_IID, aResult);
		nsIDOMHTMLBRElement element = new nsIDOMHTMLBRElement(aResult[0]);
		if (rc != 0) {
			throw new JDOMException(rc);
		}
		// Drops the reference that QueryInterface added, so the returned wrapper borrows the
		// element's own reference.
		element.Release();
		return element;
	}

	/* attributes */

	public String getClear() {
		checkThreadAccess();
		DOMString domClear = new DOMString();
		int rc = getHTMLBRElement().GetClear(domClear.getAddress());
		if (rc != 0) {
			// The buffer is freed before the throw, so a failed read does not keep it allocated.
			domClear.freeMemory();
			throw new JDOMException(rc);
		}
		String clear = domClear.toString();
		domClear.freeMemory();
		return clear;
	}

	public void setClear(String clear) {
		checkThreadAccess();
		DOMString domClear = new DOMString(clear);
		int rc = getHTMLBRElement().SetClear(domClear.getAddress());
		// The buffer is freed before the status is checked, so it is released on both outcomes.
		domClear.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

}
