package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLBRElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLBRElement;

/**
 * Exposes a line-break element through the W3C HTMLBRElement interface.
 */
public final class JHTMLBRElement extends JHTMLElement implements HTMLBRElement {

	JHTMLBRElement(nsISupportsWrapper supports) {
		super(supports);
	}

	/**
	 * A plain cast of the superclass's HTML element with no QueryInterface. A ClassCastException
	 * results if that object is not an nsIDOMHTMLBRElement.
	 */
	private nsIDOMHTMLBRElement getHTMLBRElement() {
		return (nsIDOMHTMLBRElement) getHTMLElement();
	}

	/* attributes */

	public String getClear() {
		checkThreadAccess();
		DOMString domClear = new DOMString();
		int rc = getHTMLBRElement().GetClear(domClear.getAddress());
		if (rc != 0) {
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
		domClear.freeMemory();
		if (rc != 0) {
			throw new JDOMException(rc);
		}
	}

}
