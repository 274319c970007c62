/*
 * Exposes a table caption's align attribute. The caption interface is obtained by casting the held
 * HTML element. Each call passes a native DOMString buffer through the get or set call and frees
 * that buffer on every path, including before throwing on a failed call.
 */
package com.ibm.rcp.dombrowser.dom.html;

import com.ibm.rcp.dombrowser.dom.JDOMException;
import com.ibm.rcp.dombrowser.internal.mozilla.DOMString;
import com.ibm.rcp.dombrowser.internal.mozilla.nsIDOMHTMLTableCaptionElement;
import com.ibm.rcp.dombrowser.internal.nsISupportsWrapper;

import org.w3c.dom.html.HTMLTableCaptionElement;

/**
 * Table caption wrapper. Every call runs checkThreadAccess first, and any nonzero native result
 * code is thrown as a JDOMException carrying that code.
 */
public final class JHTMLTableCaptionElement extends JHTMLElement implements HTMLTableCaptionElement {

	JHTMLTableCaptionElement(nsISupportsWrapper supports) {
		super(supports);
	}

	/**
	 * Casts rather than querying, so getHTMLElement must already return the caption interface
	 * type; otherwise a ClassCastException is thrown.
	 */
	nsIDOMHTMLTableCaptionElement getHTMLTableCaptionElement() {
		return (nsIDOMHTMLTableCaptionElement) getHTMLElement();
	}

	public String getAlign() {
		checkThreadAccess();
		DOMString outString = new DOMString();
		int rc = getHTMLTableCaptionElement().GetAlign(outString.getAddress());
		if (rc != 0) {
			outString.freeMemory();
			throw new JDOMException(rc);
		}
		String result = outString.toString();
		outString.freeMemory();
		return result;
	}

	public void setAlign(String align) {
		checkThreadAccess();
		DOMString nsString = new DOMString(align);
		int rc = getHTMLTableCaptionElement().SetAlign(nsString.getAddress());
		// Freed before the result check, so a failed set still releases the native string.
		nsString.freeMemory();
		if (rc != 0) throw new JDOMException(rc);
	}
}
